/*
 * Full-screen popup that shows a QR code for adding a delivery address. The constructor wires the
 * dismiss button to the caller's listener. showSelector rebuilds the code on every show from
 * Url.Add_Address_CODE plus the current user id, so an id set after construction is still used.
 */
package ralreza.oubago.customView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import ralreza.oubago.Constants.Url;
import ralreza.oubago.R;
import ralreza.oubago.application.AppRunningInfo;
import ralreza.oubago.utils.ZXingUtils;

/**
 * 扫码添加收货地址弹窗
 */
public class Address_window {
    private static final int QR_SIZE = 300;
    private PopupWindow popupWindow;
    private ImageView addressQrcode;

    public Address_window(Context context, View contentView, View.OnClickListener listener) {
        addressQrcode = (ImageView) contentView.findViewById(R.id.address_qrcode);
        contentView.findViewById(R.id.dismiss_btn).setOnClickListener(listener);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A background drawable is set so the focusable popup also responds to the back key.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showSelector(View anchor) {
        // The text always contains the prefix and the id, so it is never empty; if encoding fails,
        // the image is set to null.
        addressQrcode.setImageBitmap(ZXingUtils.createQRImage(Url.Add_Address_CODE + AppRunningInfo.getUserId(), QR_SIZE, QR_SIZE));
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public void dismissSelector() {
        popupWindow.dismiss();
    }
}
