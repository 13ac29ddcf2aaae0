/*
 * Shows the service agreement page from the ac_protocol layout with a titled top bar and back
 * button, and reports pause and resume to Umeng analytics.
 */
package com.drarelin.wallet.ui;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.drarelin.wallet.R;

public class ProtocolActivity extends BaseWithTopBarActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_protocol);
        // The class declares no bound fields or click handlers, so binding has nothing to fill.
        ButterKnife.bind(this);

        setTopTitle("服务协议");
        hideRightText();
        setBackIcon(R.mipmap.ic_bnt_back);
        setBackText("返回");


    }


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
