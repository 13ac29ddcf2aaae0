/*
 * A full-window overlay that slides content up from the bottom over a dimmed backdrop. onShow
 * attaches the view to the WindowManager when it has no parent, fades in the inner BackgroundView
 * and slides in the content container. onDismiss fades the backdrop out and runs onClose, whose
 * animation end hides the container, removes the view from the window and calls the onAnimEnd
 * hook. mShowing and mDissmissing track that cycle, and setContentView places a single child in
 * the container, replacing any earlier one.
 */
package org.zalvoria.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

/**
 * 南山 框架
 *
 */
public class NsBottomPopupView extends RelativeLayout {

    /**
     * Static, so shared by every instance; setDuration on one popup changes the animation time of
     * all of them.
     */
    static int DURATION = 200;

    public static interface MaskListener {
        public void onHide();
        public void onShow();
    }


    /**
     * Backdrop layer under the content that dims the window and, when mCanCancel is set, dismisses
     * the popup on a tap.
     */
    private final class BackgroundView extends RelativeLayout {
        protected boolean isShowing;

        protected MaskListener maskListener;

        public BackgroundView(Context context) {
            super(context);
            initialize();
        }

        void hide() {
            // The isShowing guard makes repeated hide calls no-ops; visibility drops to GONE only
            // when the fade ends, so the fade stays visible.
            if (isShowing) {
                isShowing = false;
                clearAnimation();
                AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
                anim.setDuration(DURATION);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                        BackgroundView.this.setVisibility(View.GONE);
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                    }
                });
                startAnimation(anim);
            }
        }

        void initialize() {
            setBackgroundColor(0x88000000);
            // Starts hidden; show makes it visible before fading it in.
            setVisibility(View.GONE);
            setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    if (mCanCancel) {
                        onDismiss();
                    }
                }
            });
        }

        void show() {
            if (isShowing == false) {
                isShowing = true;
                clearAnimation();
                setVisibility(View.VISIBLE);
                AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                animation.setDuration(DURATION);
                startAnimation(animation);
                // maskListener is notified only on show, after the fade has started.
                if (maskListener != null) {
                    maskListener.onShow();
                }
            }
        }
    }

    protected LayoutInflater mLayoutInflater;
    private BackgroundView mBackgroundView;

    private boolean mCanCancel;
    protected Context mContext;
    private RelativeLayout mRootContainer;
    private WindowManager mWindowManager;
    private boolean mShowing;

    private boolean mDissmissing;

    public NsBottomPopupView(Context context) {
        super(context);
        // The default placement pins the content container to the bottom edge at its content
        // height.
        LayoutParams bottomRule = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottomRule.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        init(context, bottomRule);
    }

    public NsBottomPopupView(Context context, LayoutParams mLayoutParams) {
        super(context);
        init(context, mLayoutParams);
    }


    private void init(Context context, LayoutParams mLayoutParams) {
        this.mContext = context;
        mShowing = false;
        mCanCancel = false;

        mLayoutInflater = LayoutInflater.from(context);

        // The backdrop is added first, so the content container added next draws above it and gets
        // first claim on touches in its own area.
        this.mBackgroundView = new BackgroundView(context);
        LayoutParams backgroundLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mBackgroundView, backgroundLayoutParams);

        this.mRootContainer = new RelativeLayout(context);
        this.mRootContainer.setBackgroundColor(Color.TRANSPARENT);
        this.mRootContainer.setVisibility(View.GONE);
        addView(mRootContainer, mLayoutParams);

        // onShow and the close animation use this window service to attach and detach the view.
        mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        // The view needs focus so that the key listener receives the back key.
        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnKeyListener(new View.OnKeyListener() {

            public  boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                // Back always dismisses, whatever setCanceledOnTouchOutside set; only the key-down
                // event is consumed.
                if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    onDismiss();
                    result = true;
                }
                return result;
            }
        });
    }


    private void onClose() {
        mDissmissing = true;
        mRootContainer.clearAnimation();
        // Moves the container from its place to one full height of itself lower, off the bottom
        // edge.
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        anim.setDuration(DURATION);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mDissmissing = false;
                mShowing = false;
                mRootContainer.setVisibility(View.GONE);
                // removeView runs only while the view is still attached to a window.
                if (getParent() != null)
                    mWindowManager.removeView(NsBottomPopupView.this);
                // Subclasses can override onAnimEnd to react once the popup is fully gone.
                onAnimEnd();
            }
        });

        mDissmissing = true;
        mRootContainer.startAnimation(anim);
    }

    public boolean isDissmissing() {
        return mDissmissing;
    }

    public boolean isShow() {
        return mShowing;
    }

    /**
     * 动画结束
     */
    public void onAnimEnd() {
    }

    public void onDismiss() {
        mBackgroundView.hide();
        onClose();
    }

    public void onShow() {
        if (!mShowing) {
            // A closed popup was removed from the window, so it is added again here; a view that
            // is already attached is not added twice.
            if (getParent() == null) {
                WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
                localLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                localLayoutParams.format = PixelFormat.TRANSPARENT;
                localLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                localLayoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
                localLayoutParams.height = WindowManager.LayoutParams.FILL_PARENT;
                mWindowManager.addView(this, localLayoutParams);
            }
            mBackgroundView.show();
            mRootContainer.setVisibility(View.VISIBLE);
            mRootContainer.clearAnimation();
            TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                    0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            anim.setDuration(DURATION);
            mRootContainer.startAnimation(anim);


            // mShowing is set before the slide-in finishes, so isShow is already true during the
            // animation.
            mShowing = true;
        }
    }

    public void setBackViewColor(int color) {
        mBackgroundView.setBackgroundColor(color);
    }
    public void setCanceledOnTouchOutside(boolean touchOutside ) {
        mCanCancel = touchOutside;
    }

    public final void setContentView(int resId) {
        setContentView(mLayoutInflater.inflate(resId, null));
    }

    public final void setContentView(View contentView) {
        if (contentView != null) {
            LayoutParams bottomRule = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            bottomRule.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            setContentView(contentView, bottomRule);
        }
    }

    public final void setContentView(View contentView, LayoutParams mLayoutParams) {
        if (contentView != null) {
            // A negative id, such as View.NO_ID, is replaced with 0 before the view is added.
            if (contentView.getId() < 0)
                contentView.setId(0);
            // The container holds one content view at a time; a new one replaces the previous one.
            this.mRootContainer.removeAllViews();
            this.mRootContainer.addView(contentView, mLayoutParams);
        }
    }

    public final void setDuration(int time) {
        // Takes effect on the next show or dismiss, since each animation reads the value when it
        // is created.
        DURATION = time;
    }


    /**
     * 设置可视内容的背景颜色
     * @param color
     */
    public void setRootBackgroundColor(int color) {
        this.mRootContainer.setBackgroundColor(color);
    }
}
