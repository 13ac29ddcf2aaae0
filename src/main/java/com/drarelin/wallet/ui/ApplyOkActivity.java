/*
 * Stacked confirmation screen whose only button switches MainActivity to its first tab, then
 * finishes every activity NsActivityManager is tracking, which includes this one through
 * BaseStackActivity.
 */
package com.drarelin.wallet.ui;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.drarelin.wallet.R;

import org.zalvoria.util.NsActivityManager;

public class ApplyOkActivity extends BaseStackActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ac_apply_ok);
    ButterKnife.bind(this);
    setTopTitle("快速借款");
    setBackIcon(R.mipmap.ic_bnt_back);
    setBackText("返回");
    hideRightText();

    findViewById(R.id.bnt_look).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MainActivity.selectFirstTab();
        NsActivityManager.finishAllActivity();
      }
    });
  }
}
