/*
 * About screen inside the shared top bar: it shows the version name from UserSession, copies a
 * fixed account name to the clipboard when the copy row is tapped, and reports pause and resume to
 * the Umeng analytics agent.
 */
package com.drarelin.wallet.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.drarelin.wallet.R;
import com.drarelin.wallet.UserSession;

public class AboutActivity extends BaseWithTopBarActivity {

  @Bind(R.id.version_tv)
  TextView tv;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ac_about);
    // Binding has to follow setContentView, because the top-bar base only inserts this layout into
    // its container there and tv could not be found before it.
    ButterKnife.bind(this);
    setTopTitle("关于我们");
    setBackIcon(R.mipmap.ic_bnt_back);
    setBackText("返回");
    hideRightText();

    tv.setText("当前版本: v" + UserSession.getInstance().getVersionName());

    findViewById(R.id.qq_copy_layout).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText("demo_account");
        showToast("公众号复制成功");
      }
    });
  }

  @Override
  public void onPause() {
    super.onPause();
    // Paired with MobclickAgent.onResume below so the agent sees each visit to this screen begin
    // and end.
    MobclickAgent.onPause(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
  }
}
