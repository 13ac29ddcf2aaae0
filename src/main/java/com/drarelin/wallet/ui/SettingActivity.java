/*
 * Runs the settings screen. One item opens ModifyPasswordActivity, and the other shows a
 * confirmation PopupDialog for logout. Confirming starts the logout request, clears the stored
 * user, calls MainActivity.finishMain and replaces this screen with LoginActivity.
 */
package com.drarelin.wallet.ui;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.drarelin.wallet.R;
import com.drarelin.wallet.UserSession;
import com.drarelin.wallet.api.WalletApi;
import com.drarelin.wallet.widget.PopupDialog;

public class SettingActivity extends BaseStackActivity {


    @OnClick({R.id.item_modify, R.id.item_logout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_modify:
                startActivityFor(ModifyPasswordActivity.class);
                break;

            case R.id.item_logout:
                // The dialog and its confirm listener are built on the first logout click only and
                // then reused.
                if (logoutDialog == null) {
                    logoutDialog = new PopupDialog(this);
                    logoutDialog.setConfirmClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // No listener or callback is attached to the logout request before the
                            // local user is cleared.
                            WalletApi.logout().execute();
                            UserSession.getInstance().clearUser();

                            MainActivity.finishMain();
                            startActivityAndFinish(LoginActivity.class);
                        }
                    });
                }

                // The isShow check stops repeated clicks from showing the dialog again while it is
                // already up.
                if (!logoutDialog.isShow()) {

                    logoutDialog.onShow();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_setting);
        ButterKnife.bind(this);
        setTopTitle("设置");
        setBackIcon(R.mipmap.ic_bnt_back);
        setBackText("返回");
        hideRightText();
    }

    PopupDialog logoutDialog;

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
