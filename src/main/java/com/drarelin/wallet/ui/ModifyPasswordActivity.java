/*
 * Runs the find-password or change-password screen. A valid phone number, whether typed or
 * confirmed by the request button, schedules requestCode, which passes the register and validate
 * URLs and captchaListener to the geetest manager. When that listener's b(String) sees a "success"
 * status, it reveals the code and password fields, sets codeSent and starts a 60-second countdown
 * on the request button. Commit then checks the phone, password and SMS code and calls
 * WalletApi.findPassword, closing the screen on success. One Handler carries both the delayed
 * request and the countdown.
 */
package com.drarelin.wallet.ui;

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

import com.geetest.sdk.Bind.b;
import com.geetest.sdk.Bind.c;
import com.umeng.analytics.MobclickAgent;
import com.drarelin.wallet.R;
import com.drarelin.wallet.UserSession;
import com.drarelin.wallet.api.ProgressTaskListener;
import com.drarelin.wallet.api.WalletApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.zalvoria.lib.rxjava.DataCallback;
import org.zw.android.framework.util.StringUtils;

public class ModifyPasswordActivity extends BaseStackActivity {

    /**
     * Both URLs are built once, when the class is first initialized, from the base URL that
     * UserSession holds at that moment.
     */
    private static final String registerUrl = UserSession.getInstance()
            .getBaseUrl() +"/api/gt/register";
    private static final String validateUrl = UserSession.getInstance()
            .getBaseUrl() +"/api/gt/validate";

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
    @Bind(R.id.rl_ed_code)
    RelativeLayout RlEdCode;
    @Bind(R.id.rl_ed_password)
    RelativeLayout RlEdPassword;

    private c geetestManager;

    int type;

    /**
     * Flipped by each eye-button click, which picks the transformation applied to the password
     * field.
     */
    boolean passwordVisible;
    /**
     * Set from the phone field by the request button and by the listener's d(); commit checks this
     * saved copy, not the field's current text.
     */
    String phone;
    long lastCodeSentTime;
    final Handler handler = new Handler();
    /**
     * Becomes true only after a "success" result and false again after a successful change; commit
     * does nothing while it is false.
     */
    private boolean codeSent = false;
    /**
     * Kept as one instance so the phone watcher can cancel a pending run with removeCallbacks
     * before posting again.
     */
    private Runnable requestCodeTask = new Runnable() {
        @Override
        public void run() {
            requestCode();
        }
    };
    private b captchaListener = new b() {
        @Override
        public void a() {
        }

        @Override
        public boolean c() {
            return false;
        }

        @Override
        public void a(int gt3ErrorCode) {
        }

        @Override
        public void a(String errorStatus) {
        }

        @Override
        public void a(boolean isSuccess, String message) {
        }

        @Override
        public void a(JSONObject result) {
        }

        // Parses the result as JSON: a "status" of "success" takes the sent-code path, while any
        // other status or an empty result calls geetestManager.e(). A result that is not JSON, or
        // has no "status", throws JSONException, which is only printed, so the screen stays as it
        // was.
        @Override
        public void b(String result) {
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject jobject = new JSONObject(result);

                    if (jobject.getString("status")
                            .equals("success")) {

                        codeSent = true;
                        geetestManager.d();
                        RlEdCode.setVisibility(View.VISIBLE);
                        RlEdPassword.setVisibility(View.VISIBLE);

                        showToast("验证码已经发送，请注意查收");
                        lastCodeSentTime = System.currentTimeMillis();
                        // Starts the countdown after 100 ms; countdownTask then reschedules itself
                        // every second.
                        handler.postDelayed(countdownTask, 100);


                    } else {
                        geetestManager.e();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                geetestManager.e();
            }
        }

        @Override
        public void b(JSONObject result) {
        }

        @Override
        public void c(String s) {
            Log.i("dsd", "gt3DialogOnError");
        }

        @Override
        public Map<String, String> b() {
            return new HashMap<String, String>();
        }

        @Override
        public Map<String, String> d() {
            // Supplies the request parameters: the phone as read from the field at this moment,
            // plus smsType.
            phone = getInputText(edPhone);
            Map<String, String> params = new HashMap<>();
            params.put("phone", phone);
            params.put("smsType", "2");

            return params;
        }
    };
    // 60秒倒计时，结束后可重新获取验证码
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Example: 2500 ms after sending, the remaining 57500 ms gives 57 by integer division,
            // so the label reads "57s"; at 5 seconds it reads "05s". Once diff reaches 60000, the
            // button becomes clickable again and the task stops posting itself.
            long diff = System.currentTimeMillis() - lastCodeSentTime;
            if (diff >= 60000) {
                bntRequest.setClickable(true);
                bntRequest.setText("获取验证码");
            } else {
                bntRequest.setClickable(false);
                int seconds = (int) ((60000 - diff) / 1000);
                bntRequest.setText((seconds > 9 ? String.valueOf(seconds) : "0" + seconds) + "s");

                handler.postDelayed(countdownTask, 1000);

            }
        }
    };

    private void requestCode() {
        geetestManager.a(this, registerUrl, validateUrl,null , captchaListener);
        geetestManager.a(true);
    }

    private void initViews() {
        geetestManager = new c(this);

        edPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit cancels any pending request and posts a fresh one 200 ms later only if
                // StringUtils.isPhone accepts the text, so typing a full number sends one request
                // once edits pause for 200 ms.
                if (requestCodeTask != null) {
                    handler.removeCallbacks(requestCodeTask);
                }

                String phone = s.toString();
                if (StringUtils.isPhone(phone)) {
                    handler.postDelayed(requestCodeTask, 200);
                }
            }
        });
    }

    @OnClick({R.id.bnt_commit, R.id.bnt_open_pwd, R.id.bnt_request_code})
    public void onClick(View view) {

        switch (view.getId()) {
            // Rechecks the typed number and schedules the same delayed request the watcher uses;
            // an invalid number only shows a toast.
            case R.id.bnt_request_code: {
                phone = getInputText(edPhone);
                if (!StringUtils.isPhone(phone)) {
                    showToast("请输入正确的手机号码");
                    return;
                }

                handler.postDelayed(requestCodeTask, 200);
                break;
            }
            case R.id.bnt_commit: {
                if (!StringUtils.isPhone(phone)) {
                    showToast("请输入正确的手机号码");
                    return;
                }

                if (codeSent) {

                    final String pwd = getInputText(edPassword);
                    // Passwords shorter than 6 characters are rejected with the R.string.h_pwd
                    // message; an empty SMS code is rejected next.
                    if (pwd.length() < 6) {
                        showToast(getString(R.string.h_pwd));
                        return;
                    }

                    final String code = getInputText(edCode);
                    if (StringUtils.isEmpty(code)) {
                        showToast("请输入短信验证码");
                        return;
                    }

                    // Runs with a progress listener from ProgressTaskListener.create; only the
                    // success callback is handled here, resetting codeSent before the activity
                    // finishes.
                    WalletApi.findPassword(phone, pwd, code).setTaskListener(ProgressTaskListener.create(this)).setDataCallback(new DataCallback() {
                        @Override
                        public void callback(Object obj) {
                            codeSent = false;
                            showToast("密码修改成功");
                            finish();
                        }
                    }).execute();
                }

                break;
            }

            case R.id.bnt_open_pwd: {
                // HideReturnsTransformationMethod shows the characters as typed,
                // PasswordTransformationMethod masks them, and the icon switches to match.
                passwordVisible = !passwordVisible;
                edPassword.setTransformationMethod(passwordVisible ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                bntOpenPwd.setImageResource(passwordVisible ? R.mipmap.ic_bnt_open_pwd : R.mipmap.ic_bnt_close_pwd);
                break;
            }

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_modify_password);
        // Views must be bound before initViews, which adds a watcher to edPhone.
        ButterKnife.bind(this);
        setBackIcon(R.mipmap.ic_bnt_back);
        setBackText("返回");
        initViews();
        // Type 1 titles the screen for recovering a password; any other value titles it for
        // changing one, and both branches hide the right-hand text.
        type = bundleUtil.findInteger("type");
        if (type == 1){
            setTopTitle("找回密码");
            hideRightText();
        }else{
            setTopTitle("修改密码");
            hideRightText();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing both tasks keeps a pending request or countdown tick from touching views after
        // the activity is gone.
        geetestManager.h();
        if (handler != null) {
            handler.removeCallbacks(requestCodeTask);
            handler.removeCallbacks(countdownTask);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume so Umeng analytics tracks the time this page is
        // visible.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
