// Stand-in for the splash-ad SDK, written from this app's calls: there is no ad service, so no ad opens.
package com.dangbei.ad.type;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dangbei.ad.listener.AdListener;

public class SplashAd {
    private AdListener mListener;

    public SplashAd(Context context) {
    }

    public void setmListener(AdListener listener) {
        mListener = listener;
    }

    public void open() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdOpened(false);
                }
            }
        });
    }
}
