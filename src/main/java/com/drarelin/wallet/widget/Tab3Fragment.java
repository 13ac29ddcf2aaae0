/*
 * Shows the account tab. The layout is inflated and bound in onCreateView, and onResume re-reads
 * the current user from UserSession. That user decides between a signed-in view, with the masked
 * phone, the real name and the apply and setting entries visible, and a signed-out prompt. Clicks
 * on the five bound items go through onClick, which opens the matching screen, and pause and
 * resume are reported to Umeng analytics.
 */
package com.drarelin.wallet.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.drarelin.wallet.R;
import com.drarelin.wallet.UserSession;
import com.drarelin.wallet.entity.UserEntity;
import com.drarelin.wallet.ui.AboutActivity;
import com.drarelin.wallet.ui.ApplyRecordActivity;
import com.drarelin.wallet.ui.BaseActivity;
import com.drarelin.wallet.ui.HelpActivity;
import com.drarelin.wallet.ui.LoginActivity;
import com.drarelin.wallet.ui.SettingActivity;

import org.zw.android.framework.util.StringUtils;

public class Tab3Fragment extends BaseFragment {

    @Bind(R.id.item_apply)
    TextView itemApply;

    @Bind(R.id.item_setting)
    TextView itemSetting;

    @Bind(R.id.user_phone)
    TextView userPhone;

    @Bind(R.id.user_desc)
    TextView userDesc;

    @Bind(R.id.icon_user)
    ImageView userHeader;

    /**
     * Refreshed on every onResume, and null means no one is signed in. onClick reads it to decide
     * whether tapping the user area opens login.
     */
    UserEntity user;

    /**
     * Keeps the first three and last four characters of an 11-character number, e.g. "12345678901"
     * becomes "123 **** 8901". Null or any other length yields an empty string.
     */
    private String maskPhone(String phone) {
        if (phone == null || phone.length() != 11) {
            return "";
        }

        return phone.substring(0, 3) + " **** " + phone.substring(7);
    }

    @OnClick({R.id.item_about, R.id.item_help, R.id.item_apply, R.id.item_setting, R.id.user_info_layout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_apply:
                BaseActivity.startActivityOf(getContext(), ApplyRecordActivity.class);
                break;
            case R.id.item_about:
                BaseActivity.startActivityOf(getContext(), AboutActivity.class);
                break;
            case R.id.item_help:
                BaseActivity.startActivityOf(getContext(), HelpActivity.class);
                break;
            case R.id.item_setting:
                BaseActivity.startActivityOf(getContext(), SettingActivity.class);
                break;
            // Tapping the user area while signed in does nothing.
            case R.id.user_info_layout:
                if (user == null) {
                    LoginActivity.start(getActivity());
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fg_tab_3, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();

        // The session is read on each resume rather than once at creation, so a login or logout
        // done in another screen shows up when this tab returns.
        user = UserSession.getInstance().getUser();

        if (user != null) {

            itemApply.setVisibility(View.VISIBLE);
            itemSetting.setVisibility(View.VISIBLE);

            userPhone.setText(maskPhone(user.getPhone()));
            // An empty real name falls back to a fixed greeting.
            userDesc.setText(StringUtils.isEmpty(user.getRealName()) ? "欢迎登录" : user.getRealName());
            userHeader.setImageResource(R.mipmap.ic_def_user_header);

        } else {
            itemApply.setVisibility(View.GONE);
            itemSetting.setVisibility(View.GONE);

            userPhone.setText("请登录/注册");
            userDesc.setText("有你更精彩");
            userHeader.setImageResource(R.mipmap.ic_def_user_header);

        }

        MobclickAgent.onResume(getActivity());

    }
}
