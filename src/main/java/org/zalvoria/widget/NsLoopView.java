/*
 * Keeps the rows, the selected index and a pixel offset, and redraws from them. Each touch
 * recomputes the selection from the drag distance since the down event, and onDraw places every
 * row relative to the middle line. Row height is 36dp and text size 16sp, both fixed at
 * construction.
 */
package org.zalvoria.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器: the rows are stacked around the middle line, a vertical drag moves them one row
 * per row height, and the row on the middle line is the selected one.
 */
public class NsLoopView extends View {

    /**
     * 滚轮的一行
     */
    public static interface LoopViewData {
        public String getText();
    }

    private List<? extends LoopViewData> mItems = new ArrayList<LoopViewData>();
    private int mSelectedIndex;
    private int mDownIndex;
    private float mDownY;
    private float mOffset;
    private final int mItemHeight;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NsLoopView(Context context) {
        this(context, null);
    }

    public NsLoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<? extends LoopViewData> items) {
        mItems = items != null ? items : new ArrayList<LoopViewData>();
        // Always restarts at the first row, so the index stays in range for the new list.
        mSelectedIndex = 0;
        invalidate();
    }

    /**
     * @return the row on the middle line, or null while there are no rows
     */
    public Object getSelectedObject() {
        return mItems.isEmpty() ? null : mItems.get(mSelectedIndex);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
            // Down records the start point; later moves are measured from here, not from the
            // previous event.
            mDownIndex = mSelectedIndex;
            return true;
        }
        // Example with 100px rows, down on row 2, drag up 130px: dy is -130, index is 2 -
        // round(-1.3) = 3, and the offset is -130 + 100 = -30, so row 3 sits 30px above the middle
        // line.
        float dy = event.getY() - mDownY;
        // Dragging up by one row height moves the next row onto the middle line.
        int index = mDownIndex - Math.round(dy / mItemHeight);
        // Clamps to the rows present; with no rows the upper bound is -1, and max(0, -1) keeps the
        // index at 0.
        mSelectedIndex = Math.max(0, Math.min(index, mItems.size() - 1));
        // Between rows the wheel follows the finger; on release it snaps to the selected row.
        mOffset = event.getAction() == MotionEvent.ACTION_MOVE ? dy - (mDownIndex - mSelectedIndex) * mItemHeight : 0;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = 0; i < mItems.size(); i++) {
            float y = centerY + (i - mSelectedIndex) * mItemHeight + mOffset;
            // Rows more than one row height outside the view are skipped; the others are drawn
            // even if partly clipped.
            if (y < -mItemHeight || y > getHeight() + mItemHeight) {
                continue;
            }
            mPaint.setColor(i == mSelectedIndex ? Color.parseColor("#333333") : Color.parseColor("#AAAAAA"));
            // Subtracting half of ascent plus descent centres the text vertically on y, since
            // ascent is negative.
            canvas.drawText(mItems.get(i).getText(), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, mPaint);
        }
        // The two lines that frame the middle row.
        mPaint.setColor(Color.parseColor("#DDDDDD"));
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mPaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mPaint);
    }
}
