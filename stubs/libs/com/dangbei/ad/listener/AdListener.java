// Stand-in for the splash-ad SDK listener, written from this app's calls.
package com.dangbei.ad.listener;

public interface AdListener {
    void onAdOpened(boolean isSuccess);

    void onAdError(int errorCode, String msg);

    void onAdCloseed();

    void onAdBackPressed();

    void onAdOkPressed(String s);
}
