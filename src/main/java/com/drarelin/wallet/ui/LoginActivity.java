/*
 * Builds both login fragments up front and keeps them in one container, switching between them by
 * showing one and hiding the other. The selected state of the two tab views always mirrors which
 * fragment is visible.
 */
package com.drarelin.wallet.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.drarelin.wallet.R;
import com.drarelin.wallet.widget.Login1Fragment;
import com.drarelin.wallet.widget.Login2Fragment;

/**
 * Login screen: password login (shown first) and SMS-code login, switched by two tabs.
 */
public class LoginActivity extends BaseStackActivity implements View.OnClickListener {

  private Fragment passwordLogin = new Login2Fragment();
  private Fragment codeLogin = new Login1Fragment();

  public static void start(Context context) {
    context.startActivity(new Intent(context, LoginActivity.class));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ac_login);
    setTopTitle("登录");
    setBackIcon(R.mipmap.ic_bnt_back);
    hideRightText();
    findViewById(R.id.tab_login_pwd).setOnClickListener(this);
    findViewById(R.id.tab_login_code).setOnClickListener(this);
    // Both fragments are added once and the code one is hidden, so switching tabs never recreates
    // a fragment and input typed into either one survives.
    getSupportFragmentManager().beginTransaction()
            .add(R.id.login_container, passwordLogin)
            .add(R.id.login_container, codeLogin)
            .hide(codeLogin)
            .commit();
    findViewById(R.id.tab_login_pwd).setSelected(true);
  }

  @Override
  public void onClick(View v) {
    // Only the two tabs have this listener, so any click that is not on the password tab means the
    // code tab.
    boolean byPassword = v.getId() == R.id.tab_login_pwd;
    getSupportFragmentManager().beginTransaction()
            .show(byPassword ? passwordLogin : codeLogin)
            .hide(byPassword ? codeLogin : passwordLogin)
            .commit();
    findViewById(R.id.tab_login_pwd).setSelected(byPassword);
    findViewById(R.id.tab_login_code).setSelected(!byPassword);
  }
}
