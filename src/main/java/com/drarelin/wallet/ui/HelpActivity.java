/*
 * Shows the fixed help layout under a set top-bar title, with a back icon and no right-hand text.
 */
package com.drarelin.wallet.ui;

import android.os.Bundle;

import com.drarelin.wallet.R;

public class HelpActivity extends BaseWithTopBarActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ac_help);
    setTopTitle("帮助");
    setBackIcon(R.mipmap.ic_bnt_back);
    hideRightText();
  }
}
