/*
 * Cycles a list of strings through a TextSwitcher, sliding each new line in while the old one
 * slides out. setTexts fills the list and shows the first entry. startScrolling sets the running
 * flag and queues a delayed message on the handler. Its handleMessage advances the index, switches
 * the text and requeues itself every interval milliseconds while running holds. Both switch
 * animations are ScrollAnimation instances built once in the constructor, and the switcher's child
 * views come from makeView.
 */
package com.drarelin.wallet.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import com.drarelin.wallet.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>自动垂直TextView</p>
 */
public class AutoVerticalScrollTextView extends TextSwitcher
		implements
		ViewSwitcher.ViewFactory {
	/**
	 * Delay in milliseconds between text switches, used both for the first message and for each
	 * requeue.
	 */
	private final int interval = 3000;
	/** [条目列表] */
	private List<String> texts = new ArrayList<String>();
	/** [出场动画] */
	private ScrollAnimation inAnimation;
	/** [离场动画] */
	private ScrollAnimation outAnimation;
	/** [上下文] */
	private Context context;
	/** [当前索引] */
	private int currentIndex = 0;
	/** [是否执行中] */
	private boolean running;

	public AutoVerticalScrollTextView(Context context) {
		this(context, null);
	}

	public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setupAnimations();
	}

	/**
	 * Each animation lasts 300 ms with an accelerating interpolator; fillAfter is off so the final
	 * offset is not kept once the animation ends.
	 */
	private ScrollAnimation createAnimation(boolean entering, boolean upward) {
		ScrollAnimation animation = new ScrollAnimation(entering, upward);
		animation.setDuration(300);
		animation.setFillAfter(false);
		animation.setInterpolator(new AccelerateInterpolator());
		return animation;
	}

	private void setupAnimations() {
		setFactory(this);
		inAnimation = createAnimation(true, true);
		outAnimation = createAnimation(false, true);
		setInAnimation(inAnimation);
		setOutAnimation(outAnimation);
	}

	/**
	 * <p>开始播放</p>
	 */
	public void startScrolling() {
		running = true;
		// Message code 10 is the only one handleMessage acts on. Each handled message queues the
		// next one while running stays true; one already queued is dropped, so only one runs.
		handler.removeMessages(10);
		handler.sendEmptyMessageDelayed(10, interval);
	}

	/**
	 * <p>设置条目</p>
	 * @param list [条目列表]
	 */
	public void setTexts(List<String> list) {
		texts.clear();
		texts.addAll(list);
		// The index restarts at zero, so the next tick shows the second entry; an empty list keeps
		// whatever text is already on screen.
		currentIndex = 0;
		if (!texts.isEmpty()) {
			setText(texts.get(currentIndex));
		}
	}

	/**
	 * <p>停止播放</p>
	 */
	public void stopScrolling() {
		// Only the flag is cleared: a message already queued still runs once, switching the text
		// one more time, and then does not requeue.
		running = false;
	}

	class ScrollAnimation extends Animation {
		private float pivotX;
		private float pivotY;
		private final boolean entering;
		private final boolean upward;
		private Camera camera;

		public ScrollAnimation(boolean entering, boolean upward) {
			this.entering = entering;
			this.upward = upward;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			float pivotX = this.pivotX;
			float pivotY = this.pivotY;
			final Camera camera = this.camera;
			int direction = upward ? 1 : -1;
			final Matrix matrix = t.getMatrix();
			camera.save();
			if (entering) {
				// Offsets scale with the view's height: entering goes from -height at time 0 to 0
				// at time 1, leaving from 0 to +height, both multiplied by direction.
				camera.translate(0.0F, direction * this.pivotY * (interpolatedTime - 1.0F), 0.0F);
			} else {
				camera.translate(0.0F, direction * this.pivotY * interpolatedTime, 0.0F);
			}
			camera.getMatrix(matrix);
			camera.restore();

			matrix.preTranslate(-pivotX, -pivotY);
			matrix.postTranslate(pivotX, pivotY);
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			camera = new Camera();
			pivotY = getHeight();
			pivotX = getWidth();
		}
	}

	@Override
	public View makeView() {
		return LayoutInflater.from(context).inflate(R.layout.tv, null);
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 10) {
				if (texts.size() > 0) {
					// With 3 texts and index 2, the increment gives 3 and 3 % 3 wraps back to 0.
					currentIndex = (++currentIndex) % texts.size();
					AutoVerticalScrollTextView.this.setText(texts.get(currentIndex));
				}
				if (running) {
					handler.sendEmptyMessageDelayed(10, interval);
				}
			}
		};
	};
}
