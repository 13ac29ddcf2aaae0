/*
 * Guide of three full-screen image pages shown in a ViewPager. The last page shows an enter
 * button, and repeated resting scroll callbacks on that page also count as leaving; both paths go
 * through enterApp, which opens login or main, finishes the guide and stores true under
 * "_version". guideBitmaps decodes the same three images, its length fixes which index is the last
 * page, and onDestroy recycles them.
 */
package com.drarelin.wallet.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarelin.wallet.R;
import com.drarelin.wallet.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

import org.zw.android.framework.app.AppPreferences;

public final class GuideActivity extends BaseActivity {

  ViewPager viewPager;
  TextView enterButton;

  List<View> pageViews = new ArrayList<View>();

  /**
   * Its length 3 also fixes the last page index at 2 for both the scroll and selection listeners.
   */
  final Bitmap[] guideBitmaps = new Bitmap[3];
  /**
   * Counts consecutive resting scroll callbacks on the last page and is reset whenever the pager
   * is elsewhere or mid-scroll.
   */
  int overScrollCount;

  private void onPageIndexChanged(int position) {

  }

  private void enterApp() {
    // isLoggedOut is true when no user id is stored, which sends the user to login.
    if (isLoggedOut())
      startActivityAndFinish(LoginActivity.class);
    else
      startActivityAndFinish(MainActivity.class);

    // Written after startActivityAndFinish; finish only schedules the close, so this line still
    // runs.
    AppPreferences.getPreferences().putBoolean("_version", true);
    System.gc();
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.ac_guide_layout);

    enterButton = (TextView) findViewById(R.id.bnt_enter);
    viewPager = (ViewPager) findViewById(R.id.view_pager);


    guideBitmaps[0] = BitmapUtil.decodeResource(GuideActivity.this, R.mipmap.ic_g_1);
    guideBitmaps[1] = BitmapUtil.decodeResource(GuideActivity.this, R.mipmap.ic_g_2);
    guideBitmaps[2] = BitmapUtil.decodeResource(GuideActivity.this, R.mipmap.ic_g_3);


    ImageView bannerImageView_1 = (ImageView) getLayoutInflater().inflate(R.layout.view_guide_layout, null);
    bannerImageView_1.setBackgroundResource(R.mipmap.ic_g_1);
    pageViews.add(bannerImageView_1);

    ImageView bannerImageView_2 = (ImageView) getLayoutInflater().inflate(R.layout.view_guide_layout, null);
    bannerImageView_2.setBackgroundResource(R.mipmap.ic_g_2);
    pageViews.add(bannerImageView_2);

    ImageView bannerImageView_3 = (ImageView) getLayoutInflater().inflate(R.layout.view_guide_layout, null);
    bannerImageView_3.setBackgroundResource(R.mipmap.ic_g_3);
    pageViews.add(bannerImageView_3);

    viewPager.setAdapter(new PagerAdapter() {
      @Override
      public int getCount() {
        return pageViews.size();
      }

      @Override
      public boolean isViewFromObject(View view, Object object) {
        return view == object;
      }

      // Removes the same cached view that instantiateItem added, so each page view is reused
      // rather than rebuilt.
      @Override
      public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(pageViews.get(position));

      }

      // Insert index 0 only affects child order; the page is matched again through
      // isViewFromObject, which compares it with the returned view.
      @Override
      public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(pageViews.get(position), 0);
        return pageViews.get(position);
      }
    });


    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrollStateChanged(int state) {

      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // several scroll callbacks at rest on the last page count as an attempt to swipe past it
        if (position == guideBitmaps.length - 1 && 0 == positionOffset) {

          if (0 == positionOffset) {
            overScrollCount++;
          }

          // Needs three resting callbacks in a row: counts 1 and 2 do nothing, count 3 resets to 0
          // and calls enterApp.
          if (overScrollCount > 2) {
            overScrollCount = 0;
            enterApp();
          }
        } else {
          overScrollCount = 0;
        }
      }

      @Override
      public void onPageSelected(int position) {
        onPageIndexChanged(position);
        // Only index 2, the last of three pages, shows the button.
        if (position == guideBitmaps.length - 1) {
          enterButton.setVisibility(View.VISIBLE);
        } else {
          enterButton.setVisibility(View.INVISIBLE);
        }
      }
    });

    // The hook is called once for the starting page, since onPageSelected isn't fired for it.
    onPageIndexChanged(0);

    enterButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        enterApp();
      }
    });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Each decoded bitmap is recycled here; the page views draw from setBackgroundResource
    // instead.
    for (Bitmap bm : guideBitmaps) {
      BitmapUtil.recycle(bm);
    }
  }

}
