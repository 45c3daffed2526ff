// Stand-in for the ad SDK's app launcher, written from this app's calls: there are no ad apps to launch.
package com.dangbei.ad;

import android.content.Context;
import android.util.Log;

public class AdSystem {
    public static void launchApp(Context context, String s) {
        Log.i("AdSystem", "launchApp: " + s);
    }
}
