/*
 * Lets the user pick images from the device's albums in a three-column grid, with an optional
 * camera tile and an optional square crop, and returns the chosen path or paths to the caller
 * through setResult. Launch extras are read into fields by initParameter, then a background task
 * loads the album list; its first album fills the grid, and each album picked from the sliding
 * panel replaces it. The selection itself lives in the static PhotoSelector, shared with the
 * preview screen, so onResume re-syncs the checked marks and the preview count. Camera and crop
 * results arrive in onActivityResult, which may chain camera into crop before finishing through
 * setChooseResult.
 */
package org.zalvoria.img.selector;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.zalvoria.img.PhotoActivity;
import org.zalvoria.img.PhotoBean;
import org.zalvoria.img.PhotoDirectory;
import org.zalvoria.img.PhotoSelector;
import org.zalvoria.img.PhotoUtil;
import org.zalvoria.img.R;
import org.zalvoria.img.recyclerview.BaseViewHolder;
import org.zalvoria.img.recyclerview.DividerGridItemDecoration;
import org.zalvoria.img.recyclerview.DividerItemDecoration;
import org.zalvoria.img.recyclerview.OnRecyclerItemClickListener;
import com.soundcloud.android.crop.Crop;

/**
 * 图像选择器
 */
public class PhotoSelectorActivity extends PhotoActivity implements View.OnClickListener
{
    /*--- Input keys ---*/
    public static final String KEY_HAS_CAMERA = "_has_camera";
    /**
     * Holds a SelectionMode int; this activity's own checks compare only against MULTI, so any
     * other value behaves as single selection here.
     */
    public static final String KEY_SELECT_MODE = "_select_mode";
    /**
     * Passed to PhotoSelector.setMaxSelected; defaults to 5 when extras exist but lack this key.
     */
    public static final String KEY_MAX_SELECT = "_max_select";
    /**
     * Crop is used only in single mode (onSingle) and after a camera shot.
     */
    public static final String KEY_HAS_CLIP = "_has_clip";
    /**
     * Width and height both default to 240 and cap the square crop's size.
     */
    public static final String KEY_CLIP_WIDTH = "_clip_width";
    public static final String KEY_CLIP_HEIGHT = "_clip_height";
    /*--- output keys ---*/
    public static final String KEY_OUT_SELECTOR = "_out_selector";

    /**
     * Request code for the camera intent, matched again in onActivityResult.
     */
    protected static int RESULT_CODE_TAKE_PICTURE = 120;


    /**
     * SOURCE retention keeps the annotation out of the compiled class; the modes stay plain ints
     * compared with ==.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SelectionMode
    {
        int SINGLE = 0, MULTI = 1;
    }



    //region View
    private RelativeLayout dirLayoutAl;
    /**
     * previewText shows either "预览" or "预览(n)", where n is the current selection count.
     */
    private TextView previewText, dirTitle, dirText;

    //endregion

    private Handler mHandler = new Handler();
    /**
     * Uri of cameraImagePath, handed to the camera app as its output target.
     */
    private Uri cameraImageUri;
    /**
     * cameraImagePath is where the camera writes and newFile is the crop output; both are saved in
     * onSaveInstanceState because this screen can be recreated while another app is in front.
     */
    private File cameraImagePath, newFile;
    /**
     * Replaced by a timestamped name on each camera launch; also used as the gallery title in
     * updatePhotos.
     */
    private String cameraImageName = "feline-from-camera";
    /**
     * Photos of the album currently in the grid; onResume re-marks them against the shared
     * selection.
     */
    private List<PhotoBean> tempPhotos;
    /**
     * Collects photos from every album opened, deduplicated with contains, so it relies on
     * PhotoBean equality.
     */
    private List<PhotoBean> allData = new ArrayList<>();

    /**
     * Read only when building the grid adapter.
     */
    private boolean hasCamera = false; //是否显示摄像头
    private boolean hasClip = false; //是否有剪切功能

    /*选择模式*/
    private int mMode = SelectionMode.MULTI;
    /**
     * Zero until initParameter sets them from extras or to 240.
     */
    private int clipWidth = 0, clipHeight = 0;

    //region Adapter
    private PhotoDirAdapter dirAdapter;
    private PhotoDirItemAdapter dirItemAdapter;
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uoko_lib__activity_photo_selector);


        // Must run before the adapters are built, because PhotoDirItemAdapter takes mMode and
        // hasCamera in its constructor; moving it later would build the grid with the field
        // defaults.
        initParameter();

        // The camera app and the cropper write to these files while this screen may be recreated;
        // a recreated screen keeps the selection that initParameter has just emptied.
        if (savedInstanceState != null)
        {
            PhotoSelector.getData().addAll(savedInstanceState.getStringArrayList("_selected"));
            cameraImagePath = (File) savedInstanceState.getSerializable("_camera_path");
            // Restored so a camera result arriving after recreation is inserted into the gallery
            // under the same name.
            cameraImageName = savedInstanceState.getString("_camera_name");
            newFile = (File) savedInstanceState.getSerializable("_crop_path");
        }

        ImageButton backBtn = (ImageButton) findViewById(R.id.btn_back_app);
        TextView confirmTv = (TextView) findViewById(R.id.ac_photo_selector_confirm);
        LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.uoko_lib__selector_bottom_layout);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.item_photo_item_recycler_view);
        previewText = (TextView) findViewById(R.id.tv_preview_ar);
        dirTitle = (TextView) findViewById(R.id.tv_title_lh);
        dirText = (TextView) findViewById(R.id.tv_album_ar);
        RecyclerView dirRecyclerView = (RecyclerView) findViewById(R.id.lv_ablum_ar);
        dirLayoutAl = (RelativeLayout) findViewById(R.id.layout_album_ar);
        View labelView = findViewById(R.id.label);


        assert dirRecyclerView != null;
        // The album list is vertical, one directory per row.
        dirRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        dirRecyclerView.addItemDecoration(new DividerItemDecoration(this));
        dirRecyclerView.setHasFixedSize(true);
        dirAdapter = new PhotoDirAdapter();
        dirRecyclerView.setAdapter(dirAdapter);

        assert recyclerView != null;
        // Photo grid with three columns.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new DividerGridItemDecoration(this));
        dirRecyclerView.setHasFixedSize(true);
        // Mode and camera flag are fixed here, so later changes to those fields do not reach the
        // adapter.
        dirItemAdapter = new PhotoDirItemAdapter(this, mMode, hasCamera);
        recyclerView.setAdapter(dirItemAdapter);

        assert bottomLayout != null;
        // Preview and confirm live in the bottom bar, which only multi mode shows.
        bottomLayout.setVisibility(mMode == SelectionMode.MULTI ? View.VISIBLE : View.GONE);
        initListeners();

        // Both labels show PhotoUtil.RecentName until the first album is loaded.
        dirText.setText(PhotoUtil.RecentName);
        dirTitle.setText(PhotoUtil.RecentName);

        assert labelView != null;
        labelView.setOnClickListener(this);
        dirText.setOnClickListener(this);
        previewText.setOnClickListener(this);
        assert confirmTv != null;
        confirmTv.setOnClickListener(this);
        assert backBtn != null;
        backBtn.setOnClickListener(this);

        //获取图片目录信息
        mQueryAllPhotoTask = new QueryAllPhotoTask();
        // The album query runs off the UI thread; its result comes back in onPostExecute.
        mQueryAllPhotoTask.execute();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Keys must match the ones read back in onCreate.
        outState.putSerializable("_camera_path", cameraImagePath);
        outState.putString("_camera_name", cameraImageName);
        outState.putSerializable("_crop_path", newFile);
        // Copied into an ArrayList because putStringArrayList takes that type; this stores a
        // snapshot of the selection.
        outState.putStringArrayList("_selected", new ArrayList<>(PhotoSelector.getData()));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cancelling keeps an unfinished query from calling onPostExecute and touching views of a
        // destroyed screen.
        if (mQueryAllPhotoTask != null && mQueryAllPhotoTask.getStatus() != AsyncTask.Status.FINISHED)
        {
            mQueryAllPhotoTask.cancel(true);
            mQueryAllPhotoTask = null;
        }

        if (tempPhotos != null && !tempPhotos.isEmpty())
        {
            tempPhotos.clear();
            tempPhotos = null;
        }

        if (allData != null && !allData.isEmpty())
        {
            allData.clear();
            allData = null;
        }

        // Drops the pending 300 ms album switch so it cannot run after destruction.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The preview screen may have changed the shared selection, so the count is rebuilt on
        // every return.
        previewText.setText(PhotoSelector.size() > 0 ? "预览(" + PhotoSelector.size() + ")" : "预览");
        PhotoSelector.checkPhotoCheck(tempPhotos);
        // Redraws the grid with the re-marked beans.
        dirItemAdapter.notifyDataSetChanged();
    }


    private void initParameter()
    {
        // The selection held by PhotoSelector is emptied on every launch, so a new screen never
        // shows picks from an earlier one; onCreate puts back a recreated screen's own.
        PhotoSelector.clear();
        // Example: extras holding only KEY_HAS_CAMERA give max 5, multi mode, no clip and a
        // 240×240 crop size.
        Bundle extras = getIntent().getExtras();

        if (extras != null)
        {
            PhotoSelector.setMaxSelected(extras.getInt(KEY_MAX_SELECT, 5));
            hasCamera = extras.getBoolean(KEY_HAS_CAMERA, false);
            hasClip = extras.getBoolean(KEY_HAS_CLIP, false);
            mMode = extras.getInt(KEY_SELECT_MODE, SelectionMode.MULTI);
            clipWidth = extras.getInt(KEY_CLIP_WIDTH, 240);
            clipHeight = extras.getInt(KEY_CLIP_HEIGHT, 240);
        }
        else
        {
            // Without extras, hasCamera and mMode keep their field defaults and the maximum
            // selection is left unchanged.
            clipWidth = clipHeight = 240;
            hasClip = false;
        }
        allData.clear();
    }

    private void initListeners()
    {

        dirItemAdapter.setPhotoSelector(new PhotoDirItemAdapter.OnPhotoItemSelector()
        {

            @Override
            public void onCamera()
            {
                // A timestamp gives each shot a fresh file, so an earlier photo is not
                // overwritten.
                cameraImageName = "feline-from-camera-" + System.currentTimeMillis() + ".jpg";
                cameraImagePath = PhotoUtil.getImgFilePath(PhotoSelectorActivity.this,cameraImageName);
                cameraImageUri = Uri.fromFile(cameraImagePath);

                try
                {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                    // Starting the intent can throw, for example when no camera app handles it;
                    // that case only shows a toast.
                    startActivityForResult(intent, RESULT_CODE_TAKE_PICTURE);
                } catch (Exception e)
                {
                    Toast.makeText(PhotoSelectorActivity.this, "照相机打开失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPreview(ArrayList<String> data, int current)
            {
                // Opens the preview with the given paths, starting at index current.
                PhotoSelector.callPreviewActivity(data,current,true,PhotoSelectorActivity.this);
            }

            @Override
            public boolean onSelector(boolean isAdd, String photoPath)
            {
                // A removal always reports true; only an add can come back false, and that answer
                // goes back to the adapter.
                boolean isSuccess = true;

                if (isAdd)
                {
                    isSuccess = PhotoSelector.addPhotoItem(photoPath,getApplicationContext());
                }
                else
                {
                    PhotoSelector.remove(photoPath);
                }

                previewText.setText(PhotoSelector.size() > 0 ? "预览(" + PhotoSelector.size() + ")" : "预览");
                return isSuccess;
            }

            @Override
            public void onSingle(String path)
            {
                // In single mode a tap ends the screen at once, going through the cropper first
                // when clipping is on.
                if (hasClip)
                {
                    cropImage(path);
                }
                else
                {
                    PhotoSelectorActivity.this.setChooseResult(path);
                }
            }
        });

        dirAdapter.setOnRecyclerItemClickListener(new OnRecyclerItemClickListener<PhotoDirectory>()
        {
            @Override
            public void onItemClick(BaseViewHolder holder, int position, final PhotoDirectory data)
            {
                // The highlight moves at once, while the album switch and panel close wait 300 ms
                // so the new highlight is seen before the panel slides away.
                dirAdapter.updateCheckedChange(position);
                mHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        PhotoSelectorActivity.this.onSelectPhotoDir(data);
                        PhotoSelectorActivity.this.togglePhotoDir();
                    }
                }, 300);
            }
        });
    }


    //选择目录
    private void onSelectPhotoDir(PhotoDirectory data)
    {
        dirTitle.setText(data.getName());
        dirText.setText(data.getName());

        // The grid uses the directory's own list, and onResume marks that same list.
        tempPhotos = data.getFiles();
        PhotoSelector.checkPhotoCheck(tempPhotos);//选中过的，需要修改下选中状态

        // Each bean is added to allData only once, however often its album is opened.
        for (PhotoBean photoBean : tempPhotos)
        {
            if (!allData.contains(photoBean))
            {
                allData.add(photoBean);
            }
        }

        dirItemAdapter.setData(tempPhotos);
    }

    //设置选择结果
    private void setChooseResult(String filePath)
    {
        // Multi mode returns the whole shared selection and ignores filePath; single mode returns
        // only filePath, which can be null.
        if (mMode == SelectionMode.MULTI)
        {
            Intent intent = new Intent();
            intent.putExtra(KEY_OUT_SELECTOR, PhotoSelector.getData());
            setResult(RESULT_OK, intent);
        }
        else
        {
            Intent intent = new Intent();
            intent.putExtra(KEY_OUT_SELECTOR, filePath);
            setResult(RESULT_OK, intent);
        }
        finish();
    }


    private void togglePhotoDir()
    {
        // Stops a running slide so that a quick second toggle starts cleanly.
        dirLayoutAl.clearAnimation();
        Animation animation;

        // Showing makes the panel visible before sliding up. Hiding keeps it visible until the
        // slide ends, so onBackPressed still sees VISIBLE during a hide.
        if (dirLayoutAl.getVisibility() == View.GONE)
        {
            dirLayoutAl.setVisibility(View.VISIBLE);
            animation = AnimationUtils.loadAnimation(PhotoSelectorActivity.this, R.anim.translate_up_current);
            animation.setDuration(200);
            animation.setAnimationListener(new AnimationCallback()
            {
                @Override
                public void onAnimationEnd(Animation animation)
                {
                    dirLayoutAl.setVisibility(View.VISIBLE);
                }
            });
        }
        else
        {
            animation = AnimationUtils.loadAnimation(PhotoSelectorActivity.this, R.anim.translate_down);
            animation.setDuration(200);
            animation.setAnimationListener(new AnimationCallback()
            {
                @Override
                public void onAnimationEnd(Animation animation)
                {
                    dirLayoutAl.setVisibility(View.GONE);
                }
            });
        }
        dirLayoutAl.startAnimation(animation);
    }

    //刷新媒体库
    private void updatePhotos()
    {
        // Gallery insertion does file I/O, so it runs on a plain thread. Errors are only printed,
        // so a failed insert does not stop the result flow.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    String imgPath = cameraImagePath.getAbsolutePath();
                    MediaStore.Images.Media.insertImage(getContentResolver(), imgPath, cameraImageName, "image/jpeg");
                    Log.e("Camera-->", imgPath);
                    // Asks the media scanner to index the file at its camera path.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(new File(imgPath))));
                } catch (Throwable e)
                {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    private void cropImage(String inputUri)
    {
        // Each crop gets a fresh timestamped output, kept in newFile so onActivityResult can check
        // that it exists.
        newFile = PhotoUtil.getImgFilePath(this,"cut-" + "feline-" + System.currentTimeMillis());
        Uri outputUri = Uri.fromFile(newFile);
        Uri uri = Uri.fromFile(new File(inputUri));
        // Requests a square crop no larger than clipWidth×clipHeight, 240×240 by default; the
        // result returns with Crop.REQUEST_CROP.
        new Crop(uri).output(outputUri).withMaxSize(clipWidth, clipHeight).asSquare().start(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result)
    {
        super.onActivityResult(requestCode, resultCode, result);
        // A non-OK result, such as a cancel, changes nothing and leaves the screen open.
        if (resultCode == RESULT_OK)
        {
            // The existence check skips a camera that reports OK without writing the file.
            if (requestCode == RESULT_CODE_TAKE_PICTURE && cameraImagePath != null && cameraImagePath.exists())
            {
                updatePhotos();

                if (hasClip)
                {
                    // The cropper's result then lands in the REQUEST_CROP branch below, which
                    // finishes the screen.
                    cropImage(cameraImagePath.getAbsolutePath());
                }
                else
                {
                    if (mMode == SelectionMode.MULTI)
                    {
                        // The selection is replaced by the single new photo, so the caller
                        // receives only that path.
                        PhotoSelector.clear();
                        PhotoSelector.addPhotoItem(cameraImagePath.getAbsolutePath(),this);
                    }
                    setChooseResult(cameraImagePath.getAbsolutePath());
                }
            }
            else if (requestCode == Crop.REQUEST_CROP && newFile != null && newFile.exists())
            {   //剪切
                // Same replacement as after the camera, here with the cropped file.
                if (mMode == SelectionMode.MULTI)
                {
                    PhotoSelector.clear();
                    PhotoSelector.addPhotoItem(newFile.getAbsolutePath(),this);
                }
                setChooseResult(newFile.getAbsolutePath());
            }
            else if (requestCode == 15)
            {
                // Request code 15 finishes with the current selection in multi mode; in single
                // mode the extra is null.
                setChooseResult(null);
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back closes an open album panel before it leaves the screen.
        if (dirLayoutAl.getVisibility() == View.VISIBLE)
        {
            togglePhotoDir();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        //图片确定
        if (id == R.id.ac_photo_selector_confirm)
        {
            //多选时发送结果
            if (mMode == SelectionMode.MULTI)
            {
                // Confirm does nothing in single mode, where taps finish through onSingle instead.
                setChooseResult(null);
            }
        }
        else if (id == R.id.tv_preview_ar) //去预览
        {
            // Previews the current selection, starting at its first item.
            PhotoSelector.callPreviewActivity(PhotoSelector.getData(),0,true,this);
        }
        else if (id == R.id.label || id == R.id.tv_album_ar)
        {
            togglePhotoDir();
        }
        else if (id == R.id.btn_back_app)
        {
            finish();
        }
    }



    //region Class & Function

    //加载相册
    private QueryAllPhotoTask mQueryAllPhotoTask;

    /**
     * Loads every photo directory in the background and shows the first one when done.
     */
    private class QueryAllPhotoTask extends AsyncTask<Void, Void, List<PhotoDirectory>>
    {

        @Override
        protected List<PhotoDirectory> doInBackground(Void... params)
        {
            // Uses the application context, so the query holds no reference to the activity's
            // context.
            return PhotoUtil.queryAllPhotoDir(getApplicationContext());
        }

        @Override
        protected void onPostExecute(List<PhotoDirectory> result)
        {
            super.onPostExecute(result);
            dirAdapter.setData(result);

            // With no directories the grid stays empty and the labels keep RecentName.
            if (!result.isEmpty())
            {
                PhotoSelectorActivity.this.onSelectPhotoDir(result.get(0));
            }
        }
    }

    /**
     * Leaves start and repeat empty, so each use only has to supply onAnimationEnd.
     */
    private abstract class AnimationCallback implements Animation.AnimationListener
    {
        @Override
        public void onAnimationStart(Animation animation)
        {
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {

        }
    }
    //endregion
}
