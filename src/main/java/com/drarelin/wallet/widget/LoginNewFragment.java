/*
 * Login screen with no credential remembering. onClick checks the phone and password, calls
 * WalletApi.login and on success swaps to a new MainActivity; it also handles the password
 * visibility toggle, registration and the find-password screen. onCreateView only inflates
 * fg_login_2 and binds the views, so no form state is restored between visits.
 */
package com.drarelin.wallet.widget;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drarelin.wallet.R;
import com.drarelin.wallet.api.ProgressTaskListener;
import com.drarelin.wallet.api.WalletApi;
import com.drarelin.wallet.entity.UserEntity;
import com.drarelin.wallet.ui.BaseActivity;
import com.drarelin.wallet.ui.MainActivity;
import com.drarelin.wallet.ui.ModifyPasswordActivity;
import com.drarelin.wallet.ui.RegisterActivity;

import org.zalvoria.lib.rxjava.DataCallback;
import org.zw.android.framework.util.StringUtils;
import org.zw.android.framework.util.Util;

public class LoginNewFragment extends BaseFragment {

    @Bind(R.id.ed_phone)
    EditText edPhone;
    @Bind(R.id.ed_password)
    EditText edPassword;
    @Bind(R.id.bnt_open_pwd)
    ImageButton bntOpenPwd;

    @OnClick({R.id.bnt_login, R.id.bnt_register, R.id.bnt_find_pwd, R.id.bnt_open_pwd})
    public void onClick(View view) {
        // These are locals here, unlike in Login2Fragment, so their values never outlive one
        // click.
        String phone, password;
        switch (view.getId()) {
            case R.id.bnt_login:
                // 登录
                phone = getInputText(edPhone);
                password = getInputText(edPassword);
                // Order matters: an invalid phone returns before the password length check, and
                // any password shorter than 6 characters stops the request before the keypad is
                // hidden.
                if (!StringUtils.isPhone(phone)) {
                    showToast("请输入正确的手机号码");
                    return;
                }
                if (password.length() < 6) {
                    showToast(getString(R.string.h_pwd));
                    return;
                }

                Util.hideVirtualKeyPad(getActivity(), edPhone);
                // The success path calls MainActivity.finishMain, then starts MainActivity and
                // finishes the host, which is cast to BaseActivity and must be one.
                WalletApi.login(phone, password,1)
                        .setTaskListener(ProgressTaskListener.create(getActivity(), "正在登录,请稍等..."))
                        .setDataCallback(new DataCallback<UserEntity>() {
                            @Override
                            public void callback(UserEntity data) {
                                onLoginSuccess(data);
                            }

                            private void onLoginSuccess(UserEntity userEntity) {
                                MainActivity.finishMain();
                                ((BaseActivity) getActivity()).startActivityAndFinish(MainActivity.class);

                            }
                        })
                        .execute();


                break;
            case R.id.bnt_open_pwd:
                // 显示密码
                passwordVisible = !passwordVisible;
                // The field starts false, so the first tap reveals the text and shows the open
                // icon; field and icon flip together on every tap.
                edPassword.setTransformationMethod(passwordVisible ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
                bntOpenPwd.setImageResource(passwordVisible ? R.mipmap.ic_bnt_open_pwd : R.mipmap.ic_bnt_close_pwd);
                break;
            case R.id.bnt_register:
                navigateTo(RegisterActivity.class);
                break;
            case R.id.bnt_find_pwd:
                Intent intent = new Intent(getActivity(),
                        ModifyPasswordActivity.class);
                // Passes the same type extra of 1 that Login2Fragment uses when opening
                // ModifyPasswordActivity.
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
        }
    }

    /**
     * Not reset in onCreateView, so if the view is recreated this keeps its last value.
     */
    boolean passwordVisible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fg_login_2, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }
}
