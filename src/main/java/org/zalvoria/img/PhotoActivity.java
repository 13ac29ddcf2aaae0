/*
 * Stores the screen width in pixels in a shared static on each create, and converts dp to pixels
 * using the system density.
 */
package org.zalvoria.img;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;

/**
 * Base of the picker screens: keeps the screen width for the grid cell size.
 */
public class PhotoActivity extends Activity {

    public static int SCR_WIDTH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SCR_WIDTH = getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(int dp) {
        // Adding 0.5 before truncating rounds the result: 10dp at density 2.75 is 27.5, which
        // gives 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
