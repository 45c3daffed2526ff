// Stand-in for the androidtvwidget moving focus frame, written from this app's calls.
package com.open.androidtvwidget.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.open.androidtvwidget.bridge.EffectNoDrawBridge;

public class MainUpView extends View {
    private EffectNoDrawBridge mBridge = new EffectNoDrawBridge();
    private Drawable mUpRect;
    private View mFocusView;
    private final int[] mSelfLoc = new int[2];
    private final int[] mViewLoc = new int[2];

    public MainUpView(Context context) {
        super(context);
    }

    public MainUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainUpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEffectBridge(EffectNoDrawBridge bridge) {
        mBridge = bridge;
        invalidate();
    }

    public EffectNoDrawBridge getEffectBridge() {
        return mBridge;
    }

    public void setUpRectResource(int resId) {
        mUpRect = getContext().getResources().getDrawable(resId);
        invalidate();
    }

    public void setDrawUpRectPadding(int padding) {
        mBridge.setDrawUpRectPadding(padding);
        invalidate();
    }

    /** Scales newView up to scale, puts oldView back to 1 and moves the frame onto newView. */
    public void setFocusView(View newView, View oldView, float scale) {
        int duration = mBridge.getTranDurAnimTime();
        if (oldView != null && oldView != newView) {
            oldView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(duration).start();
        }
        mFocusView = newView;
        if (newView != null) {
            newView.animate().scaleX(scale).scaleY(scale).setDuration(duration)
                    .setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            invalidate();
                        }
                    }).start();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View v = mFocusView;
        if (v == null || mUpRect == null || mBridge.isWidgetHidden() || !v.isShown()) {
            return;
        }
        getLocationInWindow(mSelfLoc);
        v.getLocationInWindow(mViewLoc);
        // the window location already includes the view's own scale about its centre
        int left = mViewLoc[0] - mSelfLoc[0];
        int top = mViewLoc[1] - mSelfLoc[1];
        int pad = mBridge.getDrawUpRectPadding();
        mUpRect.setBounds(left - pad, top - pad, left + (int) (v.getWidth() * v.getScaleX()) + pad,
                top + (int) (v.getHeight() * v.getScaleY()) + pad);
        mUpRect.draw(canvas);
    }
}
