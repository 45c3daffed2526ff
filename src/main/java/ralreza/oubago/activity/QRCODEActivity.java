/*
 * Asks ZXingUtils for a 500-by-500 QR image of a fixed string when created; it sets no layout of
 * its own.
 */
package ralreza.oubago.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import ralreza.oubago.utils.ZXingUtils;

public class QRCODEActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZXingUtils.createQRImage("http://www.baidu.com",500,500);
    }
}
