/*
 * Reads the photo list, start index and check flag from the intent and fills a preview pager. The
 * pager's callback keeps the title counter and the check box in step with each selected page.
 * Check-box clicks write straight into PhotoSelector's shared selection, so a change holds whether
 * the screen ends by confirm or by back.
 */
package org.zalvoria.img.preview;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

import org.zalvoria.img.PhotoActivity;
import org.zalvoria.img.PhotoSelector;
import org.zalvoria.img.R;

/**
 * 图片预览: pages through the photos PhotoSelector.callPreviewActivity hands over, from the given
 * index. With the check extra set, each photo can be checked or unchecked in PhotoSelector. The
 * confirm button answers RESULT_OK, and the picker then returns its selection.
 */
public class PhotoPreviewActivity extends PhotoActivity implements View.OnClickListener {

    private ArrayList<String> mPhotos;
    private TextView mTitle;
    private CheckBox mCheckBox;
    private String mCurrent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView; calling it after the content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uoko_lib__activity_photo_preview);

        // A copy: the list handed over may be PhotoSelector's own, which unchecking shortens.
        mPhotos = new ArrayList<>(getIntent().getStringArrayListExtra("_pre_photos"));
        int index = getIntent().getIntExtra("_pre_photos_index", 0);
        boolean check = getIntent().getBooleanExtra("_pre_photos_check", false);

        mTitle = (TextView) findViewById(R.id.uoko_lib__photo_preview_title);
        mCheckBox = (CheckBox) findViewById(R.id.uoko_lib__photo_preview_ck_box);
        mCheckBox.setVisibility(check ? View.VISIBLE : View.GONE);
        mCheckBox.setOnClickListener(this);
        findViewById(R.id.uoko_lib__photo_preview_back).setOnClickListener(this);
        findViewById(R.id.uoko_lib__photo_preview_confirm).setOnClickListener(this);

        UImagePreviewPager pager = (UImagePreviewPager) findViewById(R.id.uoko_lib__photo_preview_pager);
        pager.loadDatas(mPhotos, index);
        pager.setOnImagePageSelectedListener(new UImagePreviewPager.OnImagePageSelectedListener() {
            @Override
            public void onPageSelected(String url, int position) {
                // mCurrent is the only link between the visible page and the check box, so check
                // clicks act on whichever page last fired this callback.
                mCurrent = url;
                // position is 0-based, so the first of five photos reads 1/5.
                mTitle.setText((position + 1) + "/" + mPhotos.size());
                mCheckBox.setChecked(PhotoSelector.contains(url));
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.uoko_lib__photo_preview_ck_box) {
            // A full selection refuses the photo, and the box goes back to unchecked.
            if (mCheckBox.isChecked()) {
                mCheckBox.setChecked(PhotoSelector.addPhotoItem(mCurrent, this));
            } else {
                // Unchecking removes the photo at once; the preview list is a copy, so the pager
                // keeps showing it.
                PhotoSelector.remove(mCurrent);
            }
        } else if (id == R.id.uoko_lib__photo_preview_confirm) {
            // Only confirm sets RESULT_OK; back leaves the result as cancelled, though any
            // selection changes made here remain.
            setResult(RESULT_OK);
            finish();
        } else if (id == R.id.uoko_lib__photo_preview_back) {
            finish();
        }
    }
}
