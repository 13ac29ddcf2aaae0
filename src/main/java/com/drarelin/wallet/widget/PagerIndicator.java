/*
 * Custom view that draws one dot per page and highlights the current page, sized from attributes
 * read once in the constructor. In style 0 the current page is a pill two dots wide and the rest
 * are filled dots; in any other style the current page is a filled dot and the rest are outlined
 * rings. setCount triggers a new measure and setCurrentIndex a redraw, and onDraw walks left to
 * right, moving offsetX forward after each item.
 */
package com.drarelin.wallet.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.drarelin.wallet.R;

public class PagerIndicator extends View {

    private Paint paint;
    private RectF bounds;
    private Path path;

    // 个数
    private int count;
    private int currentIndex;
    // 半径
    private int radius;
    private int strokeWidth; // 仅圆形样式有效
    // 每个槽的宽度
    private int slotWidth;

    private int indicatorStyle;

    public PagerIndicator(Context context) {
        this(context, null);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Defaults when an attribute is absent: 4dp radius, white, 3 items, style 0 and a 1dp
        // stroke.
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.PagerIndicator, defStyleAttr, 0);
        radius = a.getDimensionPixelSize(R.styleable.PagerIndicator_indicatorRadius, dpToPx(4));
        int indicatorColor = a.getColor(R.styleable.PagerIndicator_indicatorColor, Color.WHITE);
        count = a.getInteger(R.styleable.PagerIndicator_indicatorCount, 3);
        indicatorStyle = a.getInteger(R.styleable.PagerIndicator_indicatorStyle, 0);
        strokeWidth = a.getDimensionPixelSize(R.styleable.PagerIndicator_indicatorStrokeWidth, dpToPx(1));
        a.recycle();

        // slotWidth is the diameter of one dot; the spacing and the measured size are multiples of
        // it.
        slotWidth = radius * 2;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(indicatorColor);

        bounds = new RectF();
        path = new Path();
    }

    private int dpToPx(int dip) {
        // Uses the system display metrics and truncates the result, so 4dp at density 2.0 gives
        // 8px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, Resources.getSystem().getDisplayMetrics());
    }


    public int getCount() {
        return count;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With zero or one item nothing is drawn; a currentIndex outside 0..count-1 leaves every
        // item as a plain dot.
        if (count > 1) {
            float offsetX = radius; // 初始偏移X坐标
            float offsetY = getHeight() / 2f; // 初始偏移Y坐标

            for (int i = 0; i < count; i++) {
                if (indicatorStyle == 0) { // 外观为圆柱时绘制
                    if (i == currentIndex) {
                        // Trace with radius 4 (slotWidth 8) and offsetX 4: bounds spans x 8..16
                        // and the top arc sweeps round the right end centred at 12; the line goes
                        // back to x 4, and the shifted bounds 0..8 give the left end. The pill
                        // covers x 0..16 and y 0..8, and offsetX then jumps to 28, leaving an 8px
                        // gap before the next dot.
                        bounds.set(offsetX + radius, 0, offsetX + radius + slotWidth, slotWidth);
                        path.reset();
                        path.moveTo(offsetX + slotWidth, 0);
                        path.arcTo(bounds, 270, 180);
                        path.rLineTo(-slotWidth, 0);
                        bounds.offset(-slotWidth, 0);
                        path.arcTo(bounds, 90, 180);
                        path.close();
                        canvas.drawPath(path, paint);
                        offsetX += slotWidth * 3;
                    } else {
                        canvas.drawCircle(offsetX, offsetY, radius, paint);
                        offsetX += slotWidth * 2;
                    }
                } else { // 外观为圆形时绘制
                    if (i == currentIndex) {
                        paint.setStyle(Paint.Style.FILL);
                        canvas.drawCircle(offsetX, offsetY, radius, paint);
                    } else {
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(strokeWidth);
                        // Shrinking the radius by half the stroke keeps the ring's outer edge at
                        // radius.
                        canvas.drawCircle(offsetX, offsetY, radius - strokeWidth / 2f, paint);
                    }
                    offsetX += slotWidth * 2;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Ignores the measure specs. The width is 4 radii per item, so 3 items of radius 4 give
        // 48px, exactly one pill plus two dots and their gaps. The height is one dot diameter, and
        // the pill's y 0..slotWidth lines up with the centred dots only at this height.
        int width = slotWidth * count * 2;
        int height = slotWidth;
        setMeasuredDimension(width, height);
    }

    public void setCount(int count) {
        this.count = count;
        requestLayout();
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        invalidate();
    }
}
