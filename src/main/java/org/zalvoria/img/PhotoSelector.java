/*
 * Keeps the current picture selection as process-wide static state: a list of paths capped by
 * MaxSize, which starts at 5. addPhotoItem and remove change the list, while contains, size and
 * getData read it. checkPhotoCheck copies membership onto each PhotoBean's check flag, so a shown
 * list of photos matches the selection. callPreviewActivity opens the preview screen with the
 * photo list, start index and check flag as extras, under request code 15.
 */
package org.zalvoria.img;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.zalvoria.img.preview.PhotoPreviewActivity;

public final class PhotoSelector {
    private static ArrayList<String> Data = new ArrayList<String>();
    private static int MaxSize = 5;

    public static boolean addPhotoItem(String path, Context context) {
        boolean result;
        // A path that is already selected counts as success and is not added twice, even when the
        // list is full.
        if (Data.contains(path)) {
            result = true;
        } else {
            // With MaxSize 5 and five paths held, 5 + 1 > 5, so the toast shows the limit and the
            // sixth path is refused.
            if (Data.size() + 1 > MaxSize) {
                Toast.makeText(context, "最多能选择" + MaxSize + "张图片", Toast.LENGTH_SHORT).show();
                return false;
            }

            Data.add(path);
            result = true;
        }

        return result;
    }

    public static void callPreviewActivity(ArrayList<String> photos, int index, boolean check, Activity activity) {
        if (photos != null && !photos.isEmpty()) {
            Intent intent = new Intent();
            intent.setClass(activity, PhotoPreviewActivity.class);

            // An index outside the list falls back to the first photo.
            if (index < 0 || index >= photos.size()) {
                index = 0;
            }

            intent.putExtra("_pre_photos_index", index);
            intent.putStringArrayListExtra("_pre_photos", photos);
            intent.putExtra("_pre_photos_check", check);
            activity.startActivityForResult(intent, 15);
        }

    }

    public static void checkPhotoCheck(List<PhotoBean> photos) {
        if (photos != null) {
            Iterator<PhotoBean> iterator = photos.iterator();

            while (iterator.hasNext()) {
                PhotoBean photo = iterator.next();
                photo.setCheck(Data.contains(photo.getPath()));
            }
        }

    }

    public static void clear() {
        Data.clear();
    }

    public static boolean contains(String path) {
        boolean contained = false;
        if (path != null) {
            contained = Data.contains(path);
        }

        return contained;
    }

    public static ArrayList<String> getData() {
        return Data;
    }

    public static int maxSize() {
        return MaxSize;
    }

    public static void remove(String path) {
        Data.remove(path);
    }

    /**
     * Changes the cap only; paths already held beyond a smaller cap stay selected.
     */
    public static void setMaxSelected(int maxSelected) {
        MaxSize = maxSelected;
    }

    public static int size() {
        return Data.size();
    }
}
