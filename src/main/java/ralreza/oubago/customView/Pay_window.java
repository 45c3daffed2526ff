/*
 * Full-screen payment popup holding two QR codes and one shared code label. Callers fill the codes
 * with setValue and setZhifuValue and read the returned flags to learn whether a code URL arrived.
 * They then show the window. The cancel button goes to the caller's listener.
 */
package ralreza.oubago.customView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import ralreza.oubago.R;
import ralreza.oubago.utils.ZXingUtils;

/**
 * 支付弹窗：微信、支付宝两个二维码
 */
public class Pay_window {
    /**
     * Side length in pixels of each generated QR bitmap.
     */
    private static final int QR_SIZE = 300;
    private PopupWindow popupWindow;
    private ImageView wxQrcode;
    private ImageView zfbQrcode;
    private TextView payCode;

    public Pay_window(Context context, View contentView, View.OnClickListener listener) {
        wxQrcode = (ImageView) contentView.findViewById(R.id.wx_qrcode);
        zfbQrcode = (ImageView) contentView.findViewById(R.id.zfb_qrcode);
        payCode = (TextView) contentView.findViewById(R.id.pay_code);
        contentView.findViewById(R.id.cancel).setOnClickListener(listener);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 微信二维码，codeUrl 非空时返回 true
     */
    public Boolean setValue(String codeUrl, String code) {
        return setQrcode(wxQrcode, codeUrl, code);
    }

    /**
     * 支付宝二维码，codeUrl 非空时返回 true
     */
    public Boolean setZhifuValue(String codeUrl, String code) {
        return setQrcode(zfbQrcode, codeUrl, code);
    }

    /**
     * Both setters route here, so the label shows whichever code was set last. A null or empty
     * codeUrl makes the bitmap null, which clears the image, and the return value reports the same
     * thing, e.g. "" gives false.
     */
    private Boolean setQrcode(ImageView imageView, String codeUrl, String code) {
        imageView.setImageBitmap(ZXingUtils.createQRImage(codeUrl, QR_SIZE, QR_SIZE));
        payCode.setText(code);
        return !TextUtils.isEmpty(codeUrl);
    }

    public void showPaySelector(View anchor) {
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public void dismissPaySelector() {
        popupWindow.dismiss();
    }
}
