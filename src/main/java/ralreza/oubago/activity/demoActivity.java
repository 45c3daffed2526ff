/*
 * Checks the server for a newer client version when the activity is created and shows an update
 * dialog when the reply carries data.
 */
package ralreza.oubago.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.socks.library.KLog;

import java.util.HashMap;

import org.json.JSONObject;

import ralreza.oubago.R;
import ralreza.oubago.utils.JSONUtils;
import ralreza.oubago.utils.UpdateManager;
import ralreza.oubago.utils.VolleyUtils;

public class demoActivity extends BaseActivity {
    private static final String TAG = demoActivity.class.getSimpleName();
    private UpdateManager updateManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo);
        checkUpgrade();
    }

    /**
     * Posts the installed versionName and versionCode; if the package lookup fails, pi stays null
     * and no request is sent.
     */
    private void checkUpgrade() {
        PackageInfo pi = null;
        try {
            pi = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (pi != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("versionName", pi.versionName);
            params.put("versionCode", String.valueOf(pi.versionCode));
            VolleyUtils.executeStringPost("https://api.store.example/client/checkClient.do?", params, new VolleyUtils.stringPostListener() {
                @Override
                public void success(JSONObject s) {
                    KLog.json(TAG, s.toString());
                    JSONObject data = JSONUtils.getJSONObject(s, "data", null);
                    if (data != null) {
                        // The data object is turned into a map for UpdateManager before the dialog
                        // is shown; a reply without data shows nothing, failure is only logged,
                        // and transport errors are ignored.
                        updateManager = new UpdateManager(demoActivity.this, JSONUtils.parseKeyAndValueToMap(data));
                        updateManager.showUpdateDialog();
                    }
                }

                @Override
                public void failure(JSONObject s) {
                    KLog.i(TAG, s.toString());

                }

                @Override
                public void error() {

                }
            });
        }
    }
}
