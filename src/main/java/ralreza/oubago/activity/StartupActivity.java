/*
 * Shows a splash ad on launch and moves to MainHomeActivity when the ad fails to open or is
 * closed, finishing itself in both cases. A back press during the ad only finishes the activity,
 * without opening the home screen. The OK key hands the ad's string to AdSystem.launchApp.
 */
package ralreza.oubago.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dangbei.ad.AdSystem;
import com.dangbei.ad.listener.AdListener;
import com.dangbei.ad.type.SplashAd;

import ralreza.oubago.R;

public class StartupActivity extends BaseActivity {
    SplashAd splashAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup);
        splashAd = new SplashAd(this);
        splashAd.setmListener(new AdListener() {
            @Override
            public void onAdOpened(boolean isSuccess) {
                // If the ad cannot open, the app goes straight to the home screen so startup does
                // not stall on an empty splash.
                if(!isSuccess){
                    Intent intent = new Intent(StartupActivity.this, MainHomeActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onAdError(int errorCode, String msg) {

            }

            @Override
            public void onAdCloseed() {
                Log.e("dev", "Success");
                Intent intent = new Intent(StartupActivity.this, MainHomeActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onAdBackPressed() {
                finish();
            }

            @Override
            public void onAdOkPressed(String s) {
                AdSystem.launchApp(StartupActivity.this,s);
            }
        });
        splashAd.open();
    }
}
