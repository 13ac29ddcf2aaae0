/*
 * Common base for the app's activities: onCreate wraps the launching intent in an AppBundleUtil
 * and keeps a self reference for inner classes, and the class offers helpers for navigation,
 * toasts, trimmed input and the installed version code. Login state is read from UserSession,
 * where an empty user id means logged out, and checkLogin sends the user to LoginActivity in that
 * case. Permission results arrive through onRequestPermissionsResult, which calls the overridable
 * onPermissionsGranted hook.
 */
package com.drarelin.wallet.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.Toast;

import com.drarelin.wallet.UserSession;

import org.zw.android.framework.app.AppBundleUtil;
import org.zw.android.framework.util.StringUtils;

public class BaseActivity extends AppCompatActivity {

  protected AppBundleUtil bundleUtil;

  /**
   * Same object as this, set in onCreate so anonymous listeners and inner adapters can pass the
   * activity as a context.
   */
  protected BaseActivity activity;

  public static void startActivityOf(Context context, Class<?> klass) {
    context.startActivity(new Intent(context, klass));
  }

  public static final String[] LOCATION_PERMISSIONS = {
          Manifest.permission.ACCESS_COARSE_LOCATION,
          Manifest.permission.ACCESS_FINE_LOCATION};

  public void onPermissionsGranted() {

  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Only request code 1001 is handled, and only when every permission was granted.
    if (requestCode == 1001 && grantResults.length > 0) {
      // One denied entry returns before the hook; an empty grantResults, as when the request is
      // interrupted, never reaches this loop.
      for (int result : grantResults) {
        if (result != PackageManager.PERMISSION_GRANTED) {
          return;
        }
      }
      onPermissionsGranted();
    }
  }

  public String getInputText(EditText edit) {
    return edit.getText().toString().trim();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    bundleUtil = AppBundleUtil.attach(getIntent());
    activity = this;
  }

  public void startActivityFor(Class<?> klass) {
    startActivity(new Intent(this, klass));
  }

  public void showToast(String hint) {
    Toast.makeText(this, hint, Toast.LENGTH_SHORT).show();
  }

  /**
   * 未保存用户 id 时返回 true
   */
  public final boolean isLoggedOut() {
    return StringUtils.isEmpty(UserSession.getInstance().getUserId());
  }

  /**
   * Falls back to 0 when the package lookup throws, so callers cannot tell a failed lookup from a
   * real version code of 0.
   */
  public final int getVersionCode() {
    int versionCode = 0;
    try {
      versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return versionCode;
  }

  public void startActivityAndFinish(Class<?> klass) {
    startActivity(new Intent(this, klass));
    finish();
  }

  /**
   * 检查登录，未登录时跳转到登录页面
   */
  public boolean checkLogin() {
    if (isLoggedOut()) {
      LoginActivity.start(this);
      // false tells the caller to stop, since LoginActivity has already been started.
      return false;
    }
    return true;
  }
}
