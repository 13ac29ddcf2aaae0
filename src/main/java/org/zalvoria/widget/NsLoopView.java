package org.zalvoria.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滚轮选择器, with only what HwOneLoopSelector uses: the selected row (none while no rows are given).
 */
public class NsLoopView extends View {

    /**
     * 滚轮的一行
     */
    public static interface LoopViewData {
    }

    private Object selectedObject;

    public NsLoopView(Context context) {
        this(context, null);
    }

    public NsLoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Object getSelectedObject() {
        return selectedObject;
    }
}
