/*
 * Runs a phone number and SMS code login. Tapping the request button stores the typed phone,
 * checks it and starts the geetest flow. When that flow's final result reports success,
 * requestTime is recorded and countdownTask keeps the button disabled with a seconds label for 60
 * seconds. Tapping login checks the stored phone and the typed code, calls WalletApi.login and on
 * success replaces MainActivity with a fresh one.
 */
package com.drarelin.wallet.widget;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.geetest.sdk.Bind.b;
import com.geetest.sdk.Bind.c;
import com.drarelin.wallet.R;
import com.drarelin.wallet.UserSession;
import com.drarelin.wallet.api.ProgressTaskListener;
import com.drarelin.wallet.api.WalletApi;
import com.drarelin.wallet.entity.UserEntity;
import com.drarelin.wallet.ui.BaseActivity;
import com.drarelin.wallet.ui.MainActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.zalvoria.lib.rxjava.DataCallback;
import org.zw.android.framework.util.StringUtils;
import org.zw.android.framework.util.Util;

/**
 * <p>登录1</p>
 */

public class Login1Fragment extends BaseFragment {
	@Bind(R.id.ed_phone)
	EditText edPhone;
	@Bind(R.id.ed_code)
	EditText edCode;
	@Bind(R.id.bnt_request_code)
	Button bntRequest;
	
	/**
	 * Set only when the request button is tapped; login validates this stored value, not the
	 * current text of the input field.
	 */
	String phone;
	
    @OnClick({ R.id.bnt_login, R.id.bnt_request_code })
    public void onClick(View v) {
        switch (v.getId()) {
		case R.id.bnt_request_code:
			phone = getInputText(edPhone);
			if (!StringUtils.isPhone(phone)) {
				showToast("请输入正确的手机号码");
			} else {
				requestCode();
			}
			break;
		case R.id.bnt_login:
			if (!StringUtils.isPhone(phone)) {
				showToast("请输入正确的手机号码");
			} else {
				String code = getInputText(edCode);
				if (StringUtils.isEmpty(code)) {
					showToast("请输入短信验证码");
				} else {
					Util.hideVirtualKeyPad(getActivity(), edPhone);
					WalletApi.login(phone, code, 3)
					.setTaskListener(ProgressTaskListener.create(getActivity(), "正在登录,请稍等..."))
					.setDataCallback(new DataCallback() {
						// Finishes the existing main screen, then starts a new one and finishes
						// this host, which must be a BaseActivity for the cast.
						public void onLoginSuccess(final UserEntity user) {
							MainActivity.finishMain();
							((BaseActivity) getActivity()).startActivityAndFinish(MainActivity.class);
						}

						@Override
						public void callback(Object o) {
							onLoginSuccess((UserEntity) o);
						}
					})
					.execute();
				}
			}
			break;
		default:
			break;
		}
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fg_login_1, container, false);
		ButterKnife.bind(this, view);
		return view;
	}
	
	/**
	 * Bound to the looper of the thread that creates the fragment; countdownTask runs on it.
	 */
	final Handler handler = new Handler();
	
	private Runnable countdownTask = new Runnable() {
		@Override
		public void run() {
			// Remaining time is derived from requestTime on each tick rather than counted down,
			// e.g. 15,500 ms elapsed gives (60,000 - 15,500) / 1000 = 44 and the label 44s; 5 s
			// left shows 05s.
			long span = System.currentTimeMillis() - requestTime;
			if (span < 60 * 1000) {
				bntRequest.setClickable(false);
				int second = (int) ((60 * 1000 - span) / 1000);
				bntRequest.setText((second > 9 ? String.valueOf(second) : "0" + second) + "s");
				// Reschedules itself every second until 60 s have passed, then re-enables the
				// button.
				handler.postDelayed(countdownTask, 1000);
			} else {
				bntRequest.setClickable(true);
				bntRequest.setText("获取验证码");
			}
		}
	};
	
	long requestTime;
	
	private c geetestManager;
	
	/**
	 * <p>极验验证通过后由服务器发送短信验证码</p>
	 */
	private void requestCode() {
		geetestManager = new c(getActivity());
		geetestManager.a(getActivity(), UserSession.getInstance().getBaseUrl() + "/api/gt/register",
				UserSession.getInstance().getBaseUrl() + "/api/gt/validate", null, new b() {
			@Override
			public void a() {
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
			
			@Override
			public void b(JSONObject result) {
			}
			
			@Override
			public boolean c() {
				return false;
			}
			
			@Override
			public void c(String error) {
			}
			
			@Override
			public Map<String, String> b() {
				return new HashMap<String, String>();
			}
			
			@Override
			public Map<String, String> d() {
				// Returns the stored phone and smsType 2 as parameters for the flow.
				Map<String, String> params = new HashMap<>();
				params.put("phone", phone);
				params.put("smsType", "2");
				return params;
			}
			
			@Override
			public void b(String result) {
				try {
					// A missing or empty result, or a status other than success, takes the else
					// branch; JSON that fails to parse or lacks status is only printed.
					if (!TextUtils.isEmpty(result) && new JSONObject(result).getString("status").equals("success")) {
						geetestManager.d();
						showToast("验证码已经发送，请注意查收");
						requestTime = System.currentTimeMillis();
						handler.postDelayed(countdownTask, 100);
					} else {
						geetestManager.e();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		geetestManager.a(true);
	}
}
