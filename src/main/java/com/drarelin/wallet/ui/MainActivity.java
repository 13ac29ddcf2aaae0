/*
 * Hosts the tab1 and tab3 fragments in one container and toggles them through showTab. It keeps a
 * static reference to the current instance, so other code can switch to the first tab or close the
 * screen without holding the activity. On creation it also checks for a newer version through
 * WalletApi and initializes push messaging with PonyIntentService.
 */
package com.drarelin.wallet.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.drarelin.wallet.PonyApplication;
import com.drarelin.wallet.R;
import com.drarelin.wallet.api.WalletApi;
import com.drarelin.wallet.entity.VersionBean;
import com.drarelin.wallet.getui.PonyIntentService;
import com.drarelin.wallet.utils.ApkDownloader;
import com.drarelin.wallet.widget.DownloadDialog;
import com.drarelin.wallet.widget.Tab1Fragment;
import com.drarelin.wallet.widget.Tab3Fragment;
import com.igexin.sdk.PushManager;

import org.zalvoria.lib.rxjava.DataCallback;
import org.zw.android.framework.app.AppPreferences;

/**
 * Main screen: the home tab and the profile tab. The live instance is reached through the static
 * calls.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Set in onCreate and cleared in onDestroy only while it still points at this instance; the
   * static calls do nothing while it is null.
   */
  private static MainActivity instance;

  private Tab1Fragment tab1 = new Tab1Fragment();
  private Tab3Fragment tab3 = new Tab3Fragment();

  public static void selectFirstTab() {
    if (instance != null) {
      instance.showTab(0);
    }
  }

  public static void finishMain() {
    if (instance != null) {
      instance.finish();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ac_main);
    instance = this;
    findViewById(R.id.tab_home).setOnClickListener(this);
    findViewById(R.id.tab_mine).setOnClickListener(this);
    getSupportFragmentManager().beginTransaction()
            .add(R.id.main_container, tab1)
            .add(R.id.main_container, tab3)
            .commit();
    showTab(0);
    checkNewVersion();
    PushManager.getInstance().initialize(getApplicationContext());
    PushManager.getInstance().registerPushIntentService(getApplicationContext(), PonyIntentService.class);
  }

  @Override
  public void onClick(View v) {
    showTab(v.getId() == R.id.tab_home ? 0 : 1);
  }

  /**
   * Both fragments stay added and only their visibility changes. commitAllowingStateLoss lets the
   * static selectFirstTab run even after the activity's state was saved, where a plain commit
   * would throw.
   */
  void showTab(int index) {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    if (index == 0) {
      transaction.show(tab1).hide(tab3);
    } else {
      transaction.show(tab3).hide(tab1);
    }
    transaction.commitAllowingStateLoss();
    findViewById(R.id.tab_home).setSelected(index == 0);
    findViewById(R.id.tab_mine).setSelected(index == 1);
  }

  private void checkNewVersion() {
    WalletApi.checkNewVersion(getVersionCode(), PonyApplication.getChannel())
            .setDataCallback(new DataCallback<VersionBean>() {
              @Override
              public void callback(VersionBean version) {
                // A download starts only when the reported version code is higher than the
                // installed one; a null answer does nothing.
                if (version != null && version.getVersionCode() > getVersionCode()) {
                  long id = ApkDownloader.enqueueDownload(activity, version.getDownloadUrl(),
                          "application/vnd.android.package-archive");
                  // The download id is stored under download_id so it outlives this callback.
                  AppPreferences.getPreferences().putLong("download_id", id);
                  new DownloadDialog(activity, id).onShow();
                }
              }
            }).execute();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // A newer MainActivity may already have replaced the reference; clearing it without this check
    // would cut that one off.
    if (instance == this) {
      instance = null;
    }
  }
}
