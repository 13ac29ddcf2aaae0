/*
 * Wraps every subclass screen in a shared top bar. onCreate inflates ac_with_topbar_layout, keeps
 * its title, back and right-side views and makes the back button finish the activity; the
 * overridden setContentView(int) then inflates the subclass layout into root_container. Subclasses
 * must call super.onCreate before setContentView or any of the bar setters, since the inflater and
 * views are null until then.
 */
package com.drarelin.wallet.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarelin.wallet.R;

public class BaseWithTopBarActivity extends BaseActivity {

  private TextView backButton;
  private TextView titleText;
  private TextView rightText;

  private RelativeLayout topBgLayout;
  private LayoutInflater inflater;
  private FrameLayout rootContainer;

  public void setBackIcon(int iconRes) {
    backButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(iconRes), null, null, null);
  }

  /**
   * Clears any text so only the icon, drawn at the end of the view, shows.
   */
  public void setRightIcon(int iconRes, View.OnClickListener listener) {
    rightText.setVisibility(View.VISIBLE);
    rightText.setText("");
    rightText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(iconRes), null);
    rightText.setOnClickListener(listener);
  }

  public void setTopTitle(String title) {
    titleText.setText(title);
  }

  public void setBackText(String text) {
    backButton.setText(text);
  }

  public void hideRightText() {
    // INVISIBLE still takes up its space in the bar; the listener is removed as well so the hidden
    // area ignores taps.
    rightText.setVisibility(View.INVISIBLE);
    rightText.setOnClickListener(null);
  }

  public void hideBackButton() {
    backButton.setVisibility(View.INVISIBLE);
    backButton.setOnClickListener(null);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    inflater = LayoutInflater.from(this);
    View view = inflater.inflate(R.layout.ac_with_topbar_layout, null);

    rootContainer = (FrameLayout) view.findViewById(R.id.root_container);
    titleText = (TextView) view.findViewById(R.id.top_center_txt);
    backButton = (TextView) view.findViewById(R.id.bnt_back);
    rightText = (TextView) view.findViewById(R.id.top_right_txt);
    topBgLayout = (RelativeLayout) view.findViewById(R.id.top_bg_layout);

    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });
    // This goes to the View overload, not the int override below, so the bar layout itself becomes
    // the window content.
    setContentView(view);
  }

  @Override
  public void setContentView(int layoutResId) {
    // Inflated without a parent, so the layout root's layout_ attributes are not applied when it
    // is added to the container.
    View view = inflater.inflate(layoutResId, null);
    rootContainer.addView(view);
  }
}
