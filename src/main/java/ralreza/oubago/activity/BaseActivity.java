/*
 * Base screen for the app's activities: it removes the window title, manages a single blocking
 * progress dialog, and drives a moving focus border for remote-control navigation. A subclass
 * calls initFocusView with its MainUpView and root layout. That registers this class as the global
 * focus listener, and from then on every focus change moves the border to the new view, scaled
 * according to what kind of view gained focus.
 */
package ralreza.oubago.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.open.androidtvwidget.bridge.EffectNoDrawBridge;
import com.open.androidtvwidget.view.MainUpView;
import com.socks.library.KLog;

import ralreza.oubago.R;

/**
 * Suppresses the lint warning that this activity is not declared in the manifest; it is only used
 * as a superclass.
 */
@SuppressLint("Registered")
public class BaseActivity extends FragmentActivity implements ViewTreeObserver.OnGlobalFocusChangeListener {

    private static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Holds at most one dialog; showProgressDialog dismisses any earlier one before creating a new
     * one.
     */
    protected ProgressDialog mProgressDialog;

    private MainUpView mainUpView;

    private EffectNoDrawBridge mEffectNoDrawBridge;

    /**
     * The last view that took the scaled border. It is passed to setFocusView as the previous view
     * and is cleared when focus lands on a radio, personal or cart control.
     */
    private View oldView;
    private View newView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this runs before
        // subclasses call setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); //去除title
        super.onCreate(savedInstanceState);
    }

    /**
     * 带边框的焦点框
     * @param mainUpView 移动边框view
     * @param content 监听焦点变化的布局
     * @return 是否已注册焦点监听
     */
    public boolean initFocusView(MainUpView mainUpView, View content) {
        this.mainUpView = mainUpView;
        final float mDensity = getResources().getDisplayMetrics().density;
        mEffectNoDrawBridge = new EffectNoDrawBridge();
        this.mainUpView.setEffectBridge(mEffectNoDrawBridge);
        // The padding is the tv_3px dimension multiplied by density and truncated; for example 3.0
        // at density 2.0 gives 6 pixels.
        mEffectNoDrawBridge.setDrawUpRectPadding((int) (getResources()
                .getDimension(R.dimen.tv_3px) * mDensity));
        this.mainUpView.setUpRectResource(R.drawable.test_rectangle);

        // The listener is registered only here, so onGlobalFocusChanged can rely on the border
        // view and bridge set above. A null content sets up the border but returns false.
        if (content != null) {
            content.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
            return true;
        }
        return false;
    }

    public void showProgressDialog(String msg) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.customized_progressbar, null);
        TextView title = (TextView) v.findViewById(R.id.tv_title);
        // A null or empty message hides the title, leaving just the progress layout.
        if (!TextUtils.isEmpty(msg))
            title.setText(msg);
        else
            title.setVisibility(View.GONE);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // Neither touch nor back closes the dialog; only dismissProgressDialog does.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        // Set after show() because the dialog builds its default layout when first shown; setting
        // the content afterwards replaces that layout.
        mProgressDialog.setContentView(v);
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    //焦点框获得焦点时候.
    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {

        // A null new focus, such as focus leaving the window, is ignored and the border stays
        // where it was.
        if (newFocus != null) {
            float scale = 1.0f;
            // Tab-like controls get an unscaled border and clear oldView. For example, focus going
            // from grid item B to a RadioButton calls setFocusView(radio, B, 1.0), after which
            // oldView is null.
            if (newFocus instanceof RadioButton || newFocus instanceof RadioGroup || newFocus.getId() == R.id.personal || newFocus.getId() == R.id.cart) {

                KLog.i(TAG, "RadioButton");

                newView = null;
                mEffectNoDrawBridge.setVisibleWidget(true);
                mainUpView.setFocusView(newFocus, oldView, scale);
                oldView = null;

            } else {
                KLog.i(TAG, "NOT RadioButton");
                // Other views grow by 10%; item1 grows by only 3%, and video views are not scaled.
                scale = 1.1f;
                if (newFocus.getId() == R.id.item1) {
                    scale = 1.03f;
                }
                if (newFocus.getId() == R.id.video_rl || newFocus.getId() == R.id.video_view) {
                    scale = 1.0f;
                }
                newView = newFocus;

                mainUpView.setFocusView(newFocus, oldView, scale);


                mEffectNoDrawBridge.setVisibleWidget(false);
                oldView = newFocus;
            }
        }
    }

}
