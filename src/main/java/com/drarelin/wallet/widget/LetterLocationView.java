/*
 * Draws a vertical strip of letters and reports which letter the finger is over.
 * dispatchTouchEvent maps the touch height to an index, notifies the listener and updates an
 * optional overlay TextView whenever the index changes. On release it clears both. onDraw paints
 * each letter centred in equal rows, highlighting the selected one.
 */
package com.drarelin.wallet.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.drarelin.wallet.R;

import org.zw.android.framework.util.PixelUtil;

/**
 * <p>字母定位条</p>
 */
public final class LetterLocationView extends View {

	public static final String[] LETTERS = new String[] { "A", "B", "C", "D",
			"E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
			"R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private String[] letters = LETTERS;
	/**
	 * -1 means nothing is selected; onDraw highlights the row whose index equals this value.
	 */
	private int selectedIndex = -1;
	private Paint paint = new Paint();
	private TextView textView;
	private OnLetterChangedListener listener;

	public LetterLocationView(Context context) {
		super(context);
	}

	public LetterLocationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LetterLocationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public interface OnLetterChangedListener {
		public void onLetterChanged(String word);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldSelectedIndex = selectedIndex;
		final OnLetterChangedListener changedListener = listener;
		// The index is y as a share of the view's height, times the letter count: height 540, 27
		// letters and y 100 give 5, so F. A slightly negative y such as -10 truncates to 0 and
		// still selects A.
		final int selectedIndex = (int) (y / getHeight() * letters.length);
		switch (action) {
		// ACTION_UP and ACTION_CANCEL clear the highlight and hide the overlay. Every other action
		// is handled as a move.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			this.selectedIndex = -1;
			invalidate();
			if (textView != null) {
				textView.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			if (oldSelectedIndex != selectedIndex) {
				// Indexes outside the array, from dragging well past either end, are ignored and
				// the previous selection stays.
				if (selectedIndex >= 0 && selectedIndex < letters.length) {
					if (changedListener != null) {
						changedListener.onLetterChanged(letters[selectedIndex]);
					}
					if (textView != null) {
						textView.setText(letters[selectedIndex]);
						textView.setVisibility(View.VISIBLE);
					}

					this.selectedIndex = selectedIndex;
					invalidate();
				}
			}
			break;
		}
		// Every event is consumed, so the view keeps receiving the whole gesture.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (letters.length > 0) {
			int height = getHeight();
			int width = getWidth();
			// Integer division: 540 px over 27 letters gives 20 px rows, and letter i sits on
			// baseline 20 * (i + 1).
			int singleHeight = height / letters.length;

			for (int i = 0; i < letters.length; i++) {
				paint.setColor(getResources().getColor(R.color.col_txt_3));
				paint.setTypeface(Typeface.DEFAULT_BOLD);
				paint.setAntiAlias(true);
				paint.setTextSize(PixelUtil.sp2px(12.0F));
				if (i == selectedIndex) {
					paint.setColor(Color.parseColor("#3399ff"));
					paint.setFakeBoldText(true);
				}
				float xPos = width / 2 - paint.measureText(letters[i]) / 2;
				float yPos = singleHeight * i + singleHeight;
				canvas.drawText(letters[i], xPos, yPos, paint);
				// Reset on each pass so the highlight colour and fake bold never carry over to the
				// next letter.
				paint.reset();
			}
		}
	}

	public void setOnTouchingLetterChangedListener(
			OnLetterChangedListener onLetterChangedListener) {
		this.listener = onLetterChangedListener;
	}

	public void setTextView(TextView textView) {
		setTextView(null, textView);
	}

	/**
	 * A null array restores the default A to Z plus # set, so the single-argument overload always
	 * resets to it.
	 */
	public void setTextView(String[] strings, TextView textView) {
		this.textView = textView;
		if (strings != null) {
			this.letters = strings;
		}else{
			this.letters = LETTERS;
		}
	}

}
