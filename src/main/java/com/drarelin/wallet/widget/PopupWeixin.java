/*
 * Bottom popup that copies a fixed account name to the clipboard and shows a toast every time it
 * appears; its OK and exit buttons both dismiss it, and OK then runs the listener from
 * setConfirmClick.
 */
package com.drarelin.wallet.widget;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.drarelin.wallet.R;

import org.zalvoria.widget.NsBottomPopupView;

public class PopupWeixin extends NsBottomPopupView {

    private OnClickListener confirmClick;

    public PopupWeixin(Context context) {
        super(context, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initView(context);
    }

    private void initView(Context context) {
        setBackgroundColor(Color.parseColor("#00000000"));
        setCanceledOnTouchOutside(false); // 点击内容（popupview）以外的区域不关闭窗口
        setDuration(200);
        setContentView(R.layout.popup_weixin);

        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissing first means confirmClick runs while the popup is closing; with no
                // listener, OK just closes it.
                onDismiss();
                if (v.getId() == R.id.bnt_ok && confirmClick != null) {
                    confirmClick.onClick(v);
                }
            }
        };

        findViewById(R.id.bnt_ok).setOnClickListener(listener);
        findViewById(R.id.bnt_exit).setOnClickListener(listener);

        findViewById(R.id.weixin_tv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public void onShow() {
        // super.onShow runs before the copy, so the popup starts showing first; the copy and the
        // toast repeat on every show and replace whatever was on the clipboard.
        super.onShow();
        // 复制微信号
        ClipboardManager manager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setText("example_account");
        Toast.makeText(getContext(),"复制成功",Toast.LENGTH_SHORT).show();
    }

    public void setConfirmClick(OnClickListener confirmClick) {
        this.confirmClick = confirmClick;
    }

}
