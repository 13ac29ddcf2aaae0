/*
 * Registers each instance with NsActivityManager when created and passes it to
 * NsActivityManager.finishActivity when destroyed, so NsActivityManager.finishAllActivity can
 * close these screens together.
 */
package com.drarelin.wallet.ui;

import android.os.Bundle;

import org.zalvoria.util.NsActivityManager;

public class BaseStackActivity extends BaseWithTopBarActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    NsActivityManager.addActivity(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    NsActivityManager.finishActivity(this);
  }
}
