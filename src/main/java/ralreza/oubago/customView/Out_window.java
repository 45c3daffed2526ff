/*
 * Full-screen confirmation popup. Both the cancel and the confirm buttons call the same
 * caller-supplied listener, which tells them apart by view id. Nothing here closes the popup on a
 * click, so the listener must call dismissOutSelector.
 */
package ralreza.oubago.customView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import ralreza.oubago.R;

/**
 * 退出确认弹窗
 */
public class Out_window {
    private PopupWindow popupWindow;

    public Out_window(Context context, View contentView, View.OnClickListener listener) {
        contentView.findViewById(R.id.cancel_btn).setOnClickListener(listener);
        contentView.findViewById(R.id.sure_btn).setOnClickListener(listener);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showOutSelector(View anchor) {
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public void dismissOutSelector() {
        popupWindow.dismiss();
    }
}
