/*
 * Runs an in-app upgrade. It shows an update popup built from a version-info map, downloads the
 * new apk on a background thread once the user confirms, and then launches the system installer.
 * The download thread reports back through mHandler, which shows failure toasts or calls
 * installApk. Before installing, installApk checks that the archive declares this app's package
 * and carries the same signing certificates as the installed app. Cancelling a forced upgrade ends
 * the process.
 */
package ralreza.oubago.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.socks.library.KLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;

import ralreza.oubago.R;
import ralreza.oubago.customView.Update_window;

public class UpdateManager implements View.OnClickListener {
    private static final String TAG = UpdateManager.class.getSimpleName();
    /**
     * Message codes that the download thread and installApk post to mHandler.
     */
    private static final int DOWN_OVER = 1;
    private static final int DOWN_CANNOT = 2;
    private static final int INSTALL_ERROR = 3;
    private Update_window updateWindow;
    private Context mContext;

    private String downloadUrl;
    private String apkName;
    /**
     * Written by the download thread and read later by installApk on the handler's thread.
     */
    private File apkFile;
    private Boolean isForceUpgraded = false;


    public UpdateManager(Context mContext, Map<String, String> versionInfo) {
        this.mContext = mContext;
        // The server supplies only a relative path, which is appended to a fixed base prefix;
        // apkName is the last path segment, e.g. ".../files/app.apk" gives app.apk.
        downloadUrl = "http://public.appvendor.example/" + versionInfo.get("downloadUrl");
        apkName = FileUtils.splitToFileName(downloadUrl);
        // Boolean.valueOf gives true only for "true" in any letter case; a missing key or any
        // other text makes the upgrade optional.
        isForceUpgraded = Boolean.valueOf(versionInfo.get("isForceUpgraded"));
        View updateLayout = LayoutInflater.from(mContext).inflate(R.layout.upgrade_window, null);
        // This manager is passed as the popup's click listener, so the popup's buttons arrive at
        // onClick below.
        updateWindow = new Update_window(mContext, updateLayout, versionInfo, this);
    }

    public void showUpdateDialog() {
        KLog.i(TAG);
        // mContext must be an Activity whose layout holds a popLayout view, or the cast fails.
        updateWindow.showOutSelector(((Activity) mContext).findViewById(R.id.popLayout));

    }

    private void dismisUpdateDialog() {
        updateWindow.dismissOutSelector();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                if (!isForceUpgraded) {
                    dismisUpdateDialog();
                } else {
                    // A forced upgrade can't be skipped: cancel terminates the whole process.
                    System.exit(0);
                }
                break;
            case R.id.sure_btn:
                // The download runs on its own thread, so the dialog closes at once while the
                // download continues.
                downloadApk();
                dismisUpdateDialog();
                break;
        }
    }

    private void downloadApk() {
        KLog.i(TAG);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(downloadUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.connect();
                    InputStream is = connection.getInputStream();
                    apkFile = FileUtils.getFile(apkName);
                    // null means there was too little free space (see FileUtils.getFile); this is
                    // reported as a download failure.
                    if (apkFile == null) {
                        mHandler.sendEmptyMessage(DOWN_CANNOT);
                    } else if (apkFile != null) {
                        if (!apkFile.exists()) {
                            apkFile.mkdirs();
                        }
                        // Any earlier file at this path is removed, and the FileOutputStream below
                        // creates it again.
                        if (apkFile.exists()) {
                            apkFile.delete();     //如果前面没有将apk删除洞掉，那么就在此删除洞
                        }
                        FileOutputStream fos = new FileOutputStream(apkFile);
                        byte buf[] = new byte[512];
                        // Copies the body in 512-byte chunks until read returns -1 at end of
                        // stream, or 0.
                        do {
                            int numread = is.read(buf);
                            if (numread <= 0) {
                                break;
                            }
                            fos.write(buf, 0, numread);
                        } while (true);
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        fos.close();
                        is.close();
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(DOWN_CANNOT);
                }
            }
        }).start();
    }

    /**
     * Handler() binds to the Looper of the thread that constructs UpdateManager, so messages
     * posted from the download thread are handled there, and toasts and startActivity run on that
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_CANNOT:
                    ToastUtils.show(mContext, "下载失败", Toast.LENGTH_SHORT);
                    break;
                case DOWN_OVER:
                    KLog.i(TAG);
                    installApk();
                    break;
                case INSTALL_ERROR:
                    ToastUtils.show(mContext, "安装失败", Toast.LENGTH_SHORT);
                    break;
                default:
                    break;
            }
        }

    };

    private void installApk() {
        if (apkFile != null && apkFile.exists()) {
            try {
                // An archive that fails the package and signature check is deleted and reported as
                // an install failure.
                if (!hasInstalledAppSignature(apkFile)) {
                    apkFile.delete();
                    mHandler.sendEmptyMessage(INSTALL_ERROR);
                    return;
                }
                // Makes the file readable by other users, so the installer, which runs outside
                // this app, can read it.
                FileUtils.chmod(apkFile.toString());
			   /* Install method*/
                Intent installItent = new Intent(Intent.ACTION_VIEW);
                // Required because mContext may be a non-Activity context, and starting an
                // activity from one needs a new task.
                installItent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installItent.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
                mContext.startActivity(installItent);
            } catch (Exception e) {
                mHandler.sendEmptyMessage(INSTALL_ERROR);
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when the archive parses, carries at least one signature, declares this
     * app's package name, and has the same signatures as the installed app; every other case
     * returns false.
     */
    private boolean hasInstalledAppSignature(File archive) {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(archive.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !mContext.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals needs the same length, the same order and pairwise equal Signature
            // objects.
            return Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
