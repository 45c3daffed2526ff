/*
 * Update prompt that reuses the confirmation popup's buttons and listener. It fills in the version
 * name and the change notes from the versionInfo map; a missing key yields null, which shows as
 * empty text.
 */
package ralreza.oubago.customView;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.Map;

import ralreza.oubago.R;

/**
 * 版本更新弹窗：退出弹窗的取消、确定按钮，加上版本号和更新说明
 */
public class Update_window extends Out_window {

    public Update_window(Context context, View contentView, Map<String, String> versionInfo, View.OnClickListener listener) {
        super(context, contentView, listener);
        ((TextView) contentView.findViewById(R.id.update_version)).setText(versionInfo.get("versionName"));
        ((TextView) contentView.findViewById(R.id.update_comment)).setText(versionInfo.get("comment"));
    }
}
