/*
 * Tests the photo picker, the previewer and PhotoUtil against a small media store that setUp
 * builds from three real JPEG files and four image rows, one row too small to list. The picker is
 * started through Robolectric with intent extras for mode, maximum, crop and camera, and its
 * result is read back from ShadowActivity as the _out_selector extra. AsyncTask work runs in place
 * and the main looper is idled, so asynchronous loading finishes before the assertions. Two tests
 * recreate the picker to show that the selection and a pending camera file outlive the activity
 * instance, and PhotoSelector's static selection is cleared before the previewer test.
 */
package org.zalvoria.img;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.drarelin.wallet.AppTestCase;
import com.soundcloud.android.crop.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.zalvoria.img.preview.PhotoPreviewActivity;
import org.zalvoria.img.preview.UImagePreviewPager;
import org.zalvoria.img.preview.UImagePreviewer;
import org.zalvoria.img.preview.UltraImageViewTest;
import org.zalvoria.img.selector.PhotoSelectorActivity;

/** The picker and the previewer over image rows put into the media store through the ContentResolver. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPickerTest {

    /** Robolectric has no media provider: this one keeps the inserted rows and answers every query with them. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Rows are kept in insertion order, and that is the only order query ever returns.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The new row's id is the list size after adding, so the first insert gets id 1.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The selection, its arguments and the sort order are all ignored: every row comes
            // back with just the requested columns, and a column a row lacks reads as null.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < values.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }
    }

    /**
     * Under the JVM temp directory; the files are rewritten before every test and nothing here
     * deletes them.
     */
    private static final File DIR = new File(System.getProperty("java.io.tmpdir"), "wallet-media");
    private static final String A = new File(DIR, "a.jpg").getPath(), B = new File(DIR, "b.jpg").getPath(), C = new File(DIR, "c.jpg").getPath();

    @Before
    public void setUp() throws Exception {
        // real 300 x 200 pictures for the cropper and the previewer
        DIR.mkdirs();
        for (String path : new String[] {A, B, C}) {
            Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.RED);
            try (FileOutputStream out = new FileOutputStream(path)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // Registered under the "media" authority, so inserts to
        // MediaStore.Images.Media.EXTERNAL_CONTENT_URI and the picker's queries both land in this
        // provider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // newest first, as the picker asks; the 5000-byte one is below the size limit
        image(A, "Camera", 30000);
        image(B, "Camera", 20000);
        image(C, "Screenshots", 40000);
        // tiny.jpg has a row but no file on disk; its size keeps it out of every photo grid below.
        image(new File(DIR, "tiny.jpg").getPath(), "Camera", 5000);
        // the album query runs in place; its result is posted to the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static void image(String path, String bucket, long size) {
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("bucket_display_name", bucket);
        // Every row has the same date_added and the provider ignores sort order, so the picker
        // sees the rows in insertion order: A, B, C, then tiny.
        values.put("date_added", 1700000000L);
        values.put("_size", size);
        values.put("mime_type", "image/jpeg");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static PhotoSelectorActivity picker(Intent intent) {
        // setClass keeps the caller's extras and only points the intent at the picker.
        PhotoSelectorActivity activity = Robolectric.buildActivity(PhotoSelectorActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), PhotoSelectorActivity.class)).setup().get();
        // Idling delivers the album query result posted to the main looper, so the lists are
        // filled when this returns.
        idle();
        return activity;
    }

    private static void idle() {
        // Advances the paused main looper's clock by 500 ms and runs everything due in that span,
        // delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static RecyclerView list(Activity activity, int id) {
        return (RecyclerView) activity.findViewById(id);
    }

    private static void clickCheck(RecyclerView grid, int position) {
        // The holder must already be laid out; a position with no holder makes this throw.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.uoko_lib__photo_dir_item_ck_box).performClick();
    }

    @Test
    public void multiSelectListsFoldersAndReturnsUpToTheMax() {
        PhotoSelectorActivity activity = picker(new Intent().putExtra("_select_mode", 1).putExtra("_max_select", 2));
        RecyclerView grid = list(activity, R.id.item_photo_item_recycler_view);
        // Three albums: the all-photos entry plus the Camera and Screenshots buckets. Three
        // photos, because tiny.jpg is under the size limit.
        assertEquals(3, list(activity, R.id.lv_ablum_ar).getAdapter().getItemCount());
        assertEquals(3, grid.getAdapter().getItemCount());

        clickCheck(grid, 0);
        clickCheck(grid, 1);
        // The third tick goes past the maximum of 2: it is refused with a toast and its box stays
        // unchecked.
        clickCheck(grid, 2);
        assertEquals("最多能选择2张图片", ShadowToast.getTextOfLatestToast());
        CheckBox third = grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.uoko_lib__photo_dir_item_ck_box);
        assertFalse(third.isChecked());
        assertEquals("预览(2)", ((TextView) activity.findViewById(R.id.tv_preview_ar)).getText().toString());

        // the album panel opens ("全部" first, buckets in no fixed order); picking "Camera" shows its two files
        activity.findViewById(R.id.label).performClick();
        idle();
        RecyclerView dirs = list(activity, R.id.lv_ablum_ar);
        // Bucket order is not fixed, so the Camera row is found by name at position 1, else taken
        // to be 2.
        int camera = "Camera".equals(((TextView) dirs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_name_la)).getText()) ? 1 : 2;
        dirs.findViewHolderForAdapterPosition(camera).itemView.performClick();
        idle();
        assertEquals("Camera", ((TextView) activity.findViewById(R.id.tv_title_lh)).getText().toString());
        // Camera holds A, B and tiny.jpg; tiny is still left out, giving 2.
        assertEquals(2, grid.getAdapter().getItemCount());

        activity.findViewById(R.id.ac_photo_selector_confirm).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result is the two ticked paths, A then B, as a string ArrayList extra.
        assertEquals(Arrays.asList(A, B), shadow.getResultIntent().getStringArrayListExtra("_out_selector"));
    }

    @Test
    public void singleSelectWithClipCropsSquareAndReturnsTheCrop() throws Exception {
        PhotoSelectorActivity activity = picker(new Intent().putExtra("_select_mode", 0).putExtra("_has_clip", true)
                .putExtra("_clip_width", 200).putExtra("_clip_height", 200));
        list(activity, R.id.item_photo_item_recycler_view).findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.uoko_lib__photo_dir_item_ultra_img).performClick();

        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(6709, crop.requestCode);
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(Uri.fromFile(new File(B)), crop.intent.getData());
        // A 200 x 200 clip asks for a 1:1 aspect and a 200 px maximum each way.
        assertEquals(1, crop.intent.getIntExtra("aspect_x", 0));
        assertEquals(1, crop.intent.getIntExtra("aspect_y", 0));
        assertEquals(200, crop.intent.getIntExtra("max_x", 0));
        assertEquals(200, crop.intent.getIntExtra("max_y", 0));

        // the cropper crops the picture square, within 200 x 200, and writes it; the picker hands that path back
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        View done = cropper.findViewById(com.soundcloud.android.crop.R.id.btn_done);
        // waitFor repeats the click on each poll until the cropper is finishing, because the first
        // click may not finish it.
        assertTrue(AppTestCase.waitFor(() -> done.performClick() && cropper.isFinishing()));
        File out = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Bitmap cropped = BitmapFactory.decodeFile(out.getPath());
        // The output is square and at most 200 px wide, though the source is 300 x 200.
        assertEquals(cropped.getWidth(), cropped.getHeight());
        assertTrue(cropped.getWidth() > 0 && cropped.getWidth() <= 200);
        // The cropper's result is passed back by hand, as the request for result would deliver it;
        // the picker answers with the crop's file path.
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertEquals(out.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("_out_selector"));
    }

    @Test
    public void previewerPagesFromTheIndexAndChecksThroughPhotoSelector() {
        // The selection lives in static state that every test shares, so it is emptied first.
        PhotoSelector.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPreviewActivity.class)
                .putStringArrayListExtra("_pre_photos", new ArrayList<>(Arrays.asList(A, B, C)))
                .putExtra("_pre_photos_index", 1).putExtra("_pre_photos_check", true);
        PhotoPreviewActivity activity = Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup().get();
        UImagePreviewPager pager = activity.findViewById(R.id.uoko_lib__photo_preview_pager);
        TextView title = activity.findViewById(R.id.uoko_lib__photo_preview_title);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The title is the one-based position over the count: index 1 of 3 reads 2/3.
        assertEquals("2/3", title.getText().toString());
        // every page shows its local picture
        assertTrue(AppTestCase.waitFor(() -> IntStream.range(0, pager.getChildCount()).allMatch(
                i -> UltraImageViewTest.shownBitmap(((UImagePreviewer) pager.getChildAt(i)).getPhotoView()) != null)));

        pager.setCurrentItem(2);
        assertEquals("3/3", title.getText().toString());
        // Ticking on page 2 adds that page's path, C, to PhotoSelector's shared selection.
        activity.findViewById(R.id.uoko_lib__photo_preview_ck_box).performClick();
        assertTrue(PhotoSelector.contains(C));

        activity.findViewById(R.id.uoko_lib__photo_preview_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void cameraPhotoComesBackAfterThePickerIsRecreated() throws Exception {
        ActivityController<PhotoSelectorActivity> controller = Robolectric.buildActivity(PhotoSelectorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoSelectorActivity.class).putExtra("_select_mode", 0).putExtra("_has_camera", true)).setup();
        idle();
        list(controller.get(), R.id.item_photo_item_recycler_view).findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult capture = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The file the camera app is to write into, read from the capture intent's EXTRA_OUTPUT.
        File photo = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());

        // the screen turns while the camera app takes the picture
        controller.recreate();
        idle();
        // The picture is written only after recreation, reusing A's pixels, as the camera app
        // would do it.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            BitmapFactory.decodeFile(A).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Result data is null, so the returned path can only come from the picker's own record of
        // the file, which must survive the recreation.
        shadowOf(controller.get()).callOnActivityResult(capture.requestCode, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        assertEquals(photo.getAbsolutePath(), shadowOf(controller.get()).getResultIntent().getStringExtra("_out_selector"));
    }

    @Test
    public void selectionOutlivesTheRecreatedPicker() {
        ActivityController<PhotoSelectorActivity> controller = Robolectric.buildActivity(PhotoSelectorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoSelectorActivity.class).putExtra("_select_mode", 1)).setup();
        idle();
        // Ticks A and B before the picker is torn down and rebuilt.
        clickCheck(list(controller.get(), R.id.item_photo_item_recycler_view), 0);
        clickCheck(list(controller.get(), R.id.item_photo_item_recycler_view), 1);
        controller.recreate();
        idle();
        // The new instance shows the same two ticks and returns them on confirm.
        assertEquals("预览(2)", ((TextView) controller.get().findViewById(R.id.tv_preview_ar)).getText().toString());
        controller.get().findViewById(R.id.ac_photo_selector_confirm).performClick();
        assertEquals(Arrays.asList(A, B), shadowOf(controller.get()).getResultIntent().getStringArrayListExtra("_out_selector"));
    }

    @Test
    public void previewerPagesOnAfterItsListenerIsCleared() {
        // A pager used with no window or activity around it.
        UImagePreviewPager pager = new UImagePreviewPager(RuntimeEnvironment.getApplication());
        pager.loadDatas(new String[] {A, B, C});
        List<Integer> selected = new ArrayList<>();
        // Setting the listener reports the current page, 0, straight away; after it is cleared,
        // moving to page 2 reports nothing and doesn't fail.
        pager.setOnImagePageSelectedListener((url, position) -> selected.add(position));
        pager.setOnImagePageSelectedListener(null);
        pager.setCurrentItem(2);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(Arrays.asList(0), selected);
    }

    @Test
    public void cropBitmapKeepsAPictureAlreadyInShapeAndLeavesTheInputAlone() {
        Bitmap picture = BitmapFactory.decodeFile(A);
        // Asking for the picture's own 300 x 200 gives back that size, and asking for 150 x 100
        // gives a result 150 wide; in neither case is the input bitmap recycled.
        Bitmap same = PhotoUtil.cropBitmap(picture, 300, 200);
        assertEquals(300, same.getWidth());
        assertEquals(200, same.getHeight());
        Bitmap half = PhotoUtil.cropBitmap(picture, 150, 100);
        assertEquals(150, half.getWidth());
        assertFalse(picture.isRecycled());
    }

    @Test
    public void previewRefusesAnIndexEqualToTheCount() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An index of 3 for three paths is out of range; the preview still starts, with request
        // code 15, but at index 0.
        PhotoSelector.callPreviewActivity(new ArrayList<>(Arrays.asList(A, B, C)), 3, true, activity);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(15, started.requestCode);
        assertEquals(0, started.intent.getIntExtra("_pre_photos_index", -1));
    }
}
