/*
 * Drives phone-number registration in three stages. A valid phone number, from typing or from the
 * request button, posts startCaptchaVerify after 200 ms. A success status in the result string
 * given to the captcha callback reveals the code and password rows and starts a 60-second resend
 * countdown. The register button then submits phone, password and SMS code. The handler, both
 * runnables and the fields phoneNumber, captchaPassed and lastCodeSentTime are shared by the click
 * handler, the text watcher and the callback, and setupPhoneWatcher must run in onCreate after
 * binding.
 */
package com.drarelin.wallet.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.drarelin.wallet.R;
import com.drarelin.wallet.api.ProgressTaskListener;
import com.drarelin.wallet.api.WalletApi;
import com.drarelin.wallet.UserSession;
import com.drarelin.wallet.entity.UserEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.zalvoria.lib.rxjava.DataCallback;
import org.zalvoria.util.NsActivityManager;
import org.zw.android.framework.util.StringUtils;

public class RegisterActivity extends BaseStackActivity {

    @Bind(R.id.ed_phone)
    EditText edPhone;

    @Bind(R.id.ed_password)
    EditText edPassword;

    @Bind(R.id.ed_code)
    EditText edCode;

    @Bind(R.id.bnt_open_pwd)
    ImageButton bntOpenPwd;

    @Bind(R.id.bnt_request_code)
    Button bntRequest;

    /**
     * 验证码布局
     */
    @Bind(R.id.rl_ed_code)
    RelativeLayout RlEdCode;

    /**
     * 密码布局
     */
    @Bind(R.id.rl_ed_password)
    RelativeLayout RlEdPassword;


    Handler handler = new Handler();
    boolean passwordVisible;
    /**
     * Wall-clock milliseconds of the last success result; countdownRunnable measures the 60-second
     * resend lock from this value.
     */
    long lastCodeSentTime;

    /**
     * Written by the request-code click and by the captcha parameter map. The register branch
     * checks this stored value, not the current text of edPhone.
     */
    String phoneNumber;


    @OnClick({R.id.bnt_open_pwd, R.id.bnt_request_code, R.id.bnt_register, R.id.bnt_protocol})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bnt_open_pwd:
                passwordVisible = !passwordVisible;
                edPassword.setTransformationMethod(passwordVisible ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
                bntOpenPwd.setImageResource(passwordVisible ? R.mipmap.ic_bnt_open_pwd : R.mipmap.ic_bnt_close_pwd);
                break;

            case R.id.bnt_request_code:
                phoneNumber = getInputText(edPhone);
                if (!StringUtils.isPhone(phoneNumber)) {
                    showToast("请输入正确的手机号码");
                } else {
                    // Posts the same sendCodeRunnable that the text watcher uses, so a phone edit
                    // within 200 ms removes this pending run as well.
                    handler.postDelayed(sendCodeRunnable, 200);
                }
                break;

            case R.id.bnt_register:
                // While captchaPassed is still false, a click with a valid number does nothing, so
                // registration needs an earlier success result.
                if (!StringUtils.isPhone(phoneNumber)) {
                    showToast("请输入正确的手机号码");
                } else if (captchaPassed) {//表明已经验证成功，调用注册接口
                    String pwd = getInputText(edPassword);
                    // Passwords shorter than 6 characters stop here before the SMS code is
                    // checked; for example, "12345" has length 5 and is rejected.
                    if (pwd.length() < 6) {
                        showToast(getString(R.string.h_pwd));
                        return;
                    }

                    String code = getInputText(edCode);
                    if (StringUtils.isEmpty(code)) {
                        showToast("请输入短信验证码");
                        return;
                    }
                    WalletApi.register(phoneNumber, pwd, code)
                            .setTaskListener(ProgressTaskListener.create(this))
                            .setDataCallback(new DataCallback() {
                                @Override
                                public void callback(Object result) {
                                    // Clears the captcha gate and saves the returned user before
                                    // the other activities are finished and MainActivity is
                                    // started again.
                                    captchaPassed = false;
                                    UserSession.getInstance().saveUser((UserEntity) result);
                                    showToast("恭喜你，注册成功");
                                    NsActivityManager.finishAllActivity();
                                    MainActivity.finishMain();
                                    startActivityFor(MainActivity.class);
                                }
                            }).execute();
                }
                break;

            case R.id.bnt_protocol:
                startActivityFor(ProtocolActivity.class);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_register);
        ButterKnife.bind(this);
        setTopTitle("注册");
        setBackIcon(R.mipmap.ic_bnt_back);
        setBackText("返回");
        hideRightText();

        setupPhoneWatcher();
    }

    /**
     * Shared instance, so that the request button and the text watcher can post it and cancel it
     * through the same handler.
     */
    private Runnable sendCodeRunnable = new Runnable() {

        @Override
        public void run() {
            startCaptchaVerify();
        }
    };

    /**
     * Reposts itself every second until 60000 ms have passed since lastCodeSentTime and keeps the
     * button unclickable meanwhile. For example, delta 500 gives (60000-500)/1000 = 59 and shows
     * "59s", delta 55200 gives 4 and shows "04s", and delta 60000 re-enables the button.
     */
    private Runnable countdownRunnable = new Runnable() {

        @Override
        public void run() {
            long delta = System.currentTimeMillis() - lastCodeSentTime;
            if (delta >= 60000) {
                bntRequest.setClickable(true);
                bntRequest.setText("获取验证码");
            } else {
                bntRequest.setClickable(false);
                int seconds = (int) ((60000 - delta) / 1000);
                bntRequest.setText((seconds > 9 ? String.valueOf(seconds) : "0" + seconds) + "s");
                handler.postDelayed(this, 1000);
            }
        }
    };

    /*****************************极验功能******************************/
    private static final String registerUrl
            = UserSession.getInstance().getBaseUrl() + "/api/gt/register";
    /**
     * Both URLs are built once, at class initialization, from the base URL UserSession holds at
     * that moment.
     */
    private static final String validateUrl
            = UserSession.getInstance().getBaseUrl() + "/api/gt/validate";

    private com.geetest.sdk.Bind.c geetestHelper;
    /**
     * Set only by a success status in the captcha result and reset after a successful
     * registration.
     */
    private boolean captchaPassed = false;

    private void setupPhoneWatcher() {
        // Created here, so the later uses of geetestHelper in onConfigurationChanged and onDestroy
        // rely on onCreate having called this method.
        geetestHelper = new com.geetest.sdk.Bind.c(this);


        edPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit cancels any pending run, so only a number that stays valid for 200 ms
                // reaches startCaptchaVerify. An edit that makes the text invalid only cancels.
                if (sendCodeRunnable != null) {
                    handler.removeCallbacks(sendCodeRunnable);
                }

                if (!StringUtils.isPhone(s.toString())) {
                    return;
                } else {
                    handler.postDelayed(sendCodeRunnable, 200);
                }
            }
        });
    }

    /**
     * 开启极验验证码
     */
    private void startCaptchaVerify() {
        geetestHelper.a(this, registerUrl, validateUrl, null, new com.geetest.sdk.Bind.b() {

            @Override
            public void a() {
            }

            @Override
            public void a(boolean status, String message) {
            }

            @Override
            public Map<String, String> b() {
                return new HashMap<>();
            }

            @Override
            public Map<String, String> d() {
                // Re-reads edPhone into phoneNumber, so the register branch later uses the number
                // that was present when this map was built.
                Map<String, String> map = new HashMap<>();
                phoneNumber = getInputText(edPhone);
                map.put("phone", phoneNumber);
                map.put("smsType", "1");
                return map;
            }

            @Override
            public void a(JSONObject jsonObject) {
            }

            @Override
            public void b(JSONObject jsonObject) {
            }

            @Override
            public void a(int num) {
            }

            @Override
            public void a(String result) {
            }

            @Override
            public boolean c() {
                return false;
            }

            @Override
            public void c(String result) {
                Log.i("dsd", "gt3DialogOnError-->" + result);
            }

            @Override
            public void b(String result) {
                // An empty result, a non-JSON string, a missing status key or any status other
                // than "success" all leave captchaPassed false. A JSONException is only printed.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");

                        if (status.equals("success")) {
                            captchaPassed = true;
                            geetestHelper.d();
                            RlEdCode.setVisibility(View.VISIBLE);
                            RlEdPassword.setVisibility(View.VISIBLE);
                            showToast("验证码已经发送，请注意查收");
                            lastCodeSentTime = System.currentTimeMillis();
                            handler.postDelayed(countdownRunnable, 100);
                        } else {
                            geetestHelper.e();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    geetestHelper.e();
                }
            }
        });

        geetestHelper.a(true);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        geetestHelper.b();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        geetestHelper.h();
        // Removes both runnables so that neither of them touches the views after destruction.
        if (handler != null) {
            handler.removeCallbacks(sendCodeRunnable);
            handler.removeCallbacks(countdownRunnable);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports pause and resume to the Umeng analytics agent.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
