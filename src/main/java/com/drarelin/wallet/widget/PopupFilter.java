/*
 * Bottom popup that builds one ProductItemLayout for each ParamClassify in the product config held
 * by UserSession, and lets the user reset or commit the selections. Commit gathers each item's
 * selection, in config order, into the shared selected list, hands it to the FilterCallback and
 * closes; the back button just closes. The config is read once at construction, so later changes
 * to it are not shown.
 */
package com.drarelin.wallet.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarelin.wallet.R;
import com.drarelin.wallet.UserSession;
import com.drarelin.wallet.entity.ProductConfig;

import java.util.ArrayList;
import java.util.List;

import org.zalvoria.widget.NsBottomPopupView;

public class PopupFilter extends NsBottomPopupView {

    private TextView backButton;
    private TextView titleText;
    private ProductConfig productConfig;
    private LinearLayout container;
    private FilterCallback filterCallback;

    /**
     * Runs parallel to productConfig.getDatas(): entry i renders classify i.
     */
    private List<ProductItemLayout> itemLayouts = new ArrayList<>();
    /**
     * This list is reused across commits and returned as is by getSelected, so a held reference
     * changes on the next commit.
     */
    private List<ProductConfig.ParamClassify> selected = new ArrayList<>();

    public PopupFilter(Context context) {
        super(context, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initView(context);
    }

    private void initView(Context context) {
        setBackgroundColor(Color.parseColor("#00000000"));
        setCanceledOnTouchOutside(false); // 点击内容（popupview）以外的区域不关闭窗口
        setDuration(200);
        setContentView(R.layout.popup_filter_layout);

        backButton = (TextView) findViewById(R.id.bnt_back);
        titleText = (TextView) findViewById(R.id.top_center_txt);
        container = (LinearLayout) findViewById(R.id.container);
        productConfig = UserSession.getInstance().getProductConfig();

        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.bnt_reset:
                        // 重置
                        for (ProductItemLayout item : itemLayouts) {
                            item.clearSelection();
                        }
                        break;
                    case R.id.bnt_commit:
                        // 确认
                        selected.clear();
                        // selected was cleared first, so repeated commits do not append, and it
                        // ends with exactly one entry per item layout.
                        for (ProductItemLayout item : itemLayouts) {
                            selected.add(item.getSelected());
                        }
                        if(filterCallback != null ){
                            filterCallback.onFilter(selected);
                        }
                        // The callback runs before dismissal; with no callback set, commit still
                        // fills selected and closes.
                        onDismiss();
                        break;
                    // Only the back button reaches here, since it, reset and commit are the only
                    // views given this listener.
                    default:
                        onDismiss();
                        break;
                }
            }
        };

        backButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_bnt_back), null, null, null);
        backButton.setText("返回");
        backButton.setOnClickListener(listener);
        titleText.setText("筛选条件");

        findViewById(R.id.bnt_reset).setOnClickListener(listener);
        findViewById(R.id.bnt_commit).setOnClickListener(listener);

        // 动态生成组件
        itemLayouts.clear();
        // Clearing both lists makes the rebuild start empty. UserSession must already hold a
        // config here, because getDatas is iterated without a null check.
        container.removeAllViews();

        for (ProductConfig.ParamClassify classify : productConfig.getDatas()) {
            ProductItemLayout layout = new ProductItemLayout(context);
            layout.setClassify(classify);
            itemLayouts.add(layout);
            container.addView(layout);
        }
    }


    public List<ProductConfig.ParamClassify> getSelected() {
        return selected;
    }

    public void setFilterCallback(FilterCallback filterCallback) {
        this.filterCallback = filterCallback;
    }

    /**
     * 筛选回调
     */
    public interface FilterCallback{
        // 执行筛选
       void onFilter(List<ProductConfig.ParamClassify> selected);
    }
}
