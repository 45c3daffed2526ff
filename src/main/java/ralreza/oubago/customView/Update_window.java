package ralreza.oubago.customView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Map;

import ralreza.oubago.R;

/**
 * 版本更新弹窗
 */
public class Update_window {
    private PopupWindow popupWindow;

    public Update_window(Context context, View contentView, Map<String, String> versionInfo, View.OnClickListener listener) {
        ((TextView) contentView.findViewById(R.id.update_version)).setText(versionInfo.get("versionName"));
        ((TextView) contentView.findViewById(R.id.update_comment)).setText(versionInfo.get("comment"));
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
