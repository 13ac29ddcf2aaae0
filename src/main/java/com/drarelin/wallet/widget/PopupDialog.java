/*
 * Bottom popup with a message, an OK button and an exit button; both buttons dismiss it, and only
 * OK then runs the listener passed to setConfirmClick. setExitPrompt and setText change the shown
 * text after construction.
 */
package com.drarelin.wallet.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarelin.wallet.R;

import org.zalvoria.widget.NsBottomPopupView;

/**
 * 底部弹出对话框
 */
public class PopupDialog extends NsBottomPopupView {

    private ImageView imageView;
    private TextView messageText;
    private Button confirmButton;
    private OnClickListener confirmClick;

    public PopupDialog(Context context) {
        super(context, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initView(context);
    }

    private void initView(Context context) {
        setBackgroundColor(Color.parseColor("#00000000"));
        setCanceledOnTouchOutside(false); // 点击内容（popupview）以外的区域不关闭窗口
        setDuration(200);
        setContentView(R.layout.popup_layout);

        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissal happens first, so confirmClick runs while the popup is closing; with
                // no listener set, OK only closes it.
                onDismiss();
                if (v.getId() == R.id.bnt_ok && confirmClick != null) {
                    confirmClick.onClick(v);
                }
            }
        };

        // These lookups need popup_layout to contain bnt_ok, bnt_exit and txt_dialog, because the
        // results are used without null checks.
        confirmButton = (Button) findViewById(R.id.bnt_ok);
        findViewById(R.id.bnt_exit).setOnClickListener(listener);
        confirmButton.setOnClickListener(listener);

        imageView = (ImageView) findViewById(R.id.img_dialog);
        messageText = (TextView) findViewById(R.id.txt_dialog);


    }

    /**
     * Overwrites the button label and the message; a later setText call replaces the message
     * again.
     */
    public void setExitPrompt() {
        confirmButton.setText("确认");
        messageText.setText("确认退出当前程序?");
    }

    public void setConfirmClick(OnClickListener confirmClick) {
        this.confirmClick = confirmClick;
    }

    public void setText(String text) {
        messageText.setText(text);
    }

}
