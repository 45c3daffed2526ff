/*
 * Helpers for the downloaded apk on device storage. getFile checks free space and then places the
 * file under getPath. getPath sits under getAppRoot, which is the external storage directory when
 * it is mounted and the app's data directory otherwise. splitToFileName derives a file name from a
 * URL, and chmod changes a file's mode by running a shell command.
 */
package ralreza.oubago.utils;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import ralreza.oubago.application.oubago;

/**
 * 文件相关工具类
 */
public class FileUtils {
    private static final String TAG = FileUtils.class.getSimpleName();
    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes; getFile only proceeds when free space is greater than
     * this.
     */
    private static final long MAX_FILE_SIZE = 10 * 1024 * 1024;
    /**
     * 改变权限
     *
     * @param filePath 文件路径
     */
    public static boolean chmod(String filePath) {
        // Stays false on a nonzero exit code or on any exception, so true means chmod ran and
        // exited with 0.
        boolean result = false;

        try {
            // Mode 644 gives the owner read and write, and everyone else read only.
            String command = "chmod 644 " + new File(filePath).getAbsolutePath();
            Runtime runtime = Runtime.getRuntime();
            Process proc = runtime.exec(command);
            // waitFor blocks the calling thread until the command finishes.
            if (proc.waitFor() == 0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将URL分割为文件名
     *
     * @param url 如:http://192.168.1.64:8080/download/app.apk
     * @return app.apk
     */
    public static String splitToFileName(String url) {
        int pos = url.lastIndexOf(File.separatorChar);
        // With no separator, pos is -1 and the whole input comes back unchanged.
        return (pos >= 0) ? url.substring(pos + 1) : url;
    }

    public static File getFile(String fileName) {
        File file = null;
        // With 10 MiB or less available the method returns null, so callers must check for null.
        if (getAvailableSpace() > MAX_FILE_SIZE) {
            File path = getPath();
            if (!path.exists()) {
                path.mkdirs();
            }
            file = new File(path, fileName);
            if (!file.exists()) {
                try {
                    // A failed create is swallowed; the File object is still returned.
                    file.createNewFile();
                } catch (IOException e) {
                }
            }
            Log.d(TAG, "getFile() " + file);
        }
        return file;
    }

    /**
     * 返回可用的存储空间
     *
     * @return long (byte)
     */
    private static long getAvailableSpace() {
        String sdcard = Environment.getExternalStorageState();
        String state = Environment.MEDIA_MOUNTED;
        File path = null;
        if (sdcard.equals(state)) {
            path = Environment.getExternalStorageDirectory();
        } else {
            path = Environment.getDataDirectory();
            // Returning 0 here makes getFile return null.
            if (path == null) {
                return 0;
            }
        }
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Both factors were widened to long before multiplying, so large volumes don't overflow:
        // 4096 × 1,000,000 blocks = 4,096,000,000 bytes, beyond int's maximum.
        long size = availableBlocks * blockSize;
        Log.d(TAG, "getAvailableSpace() size=" + size);
        return size;
    }

    /**
     * 返回存放apk的目录
     */
    public static File getPath() {
        String root = getAppRoot();
        // root already ends with a separator, so this gives <root>/apk.
        File fpath = new File(root + "apk");
        if (!fpath.exists()) {
            fpath.mkdirs();
        }
        return fpath;
    }

    /**
     * 返回存储卡的目录地址
     */
    private static String getAppRoot() {
        String root;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // For the package ralreza.oubago this is <external storage>/oubago.
            root = Environment.getExternalStorageDirectory() + File.separator + getShortName();
        } else {
            // Fallback location: <data directory>/data/<full package name>.
            root = Environment.getDataDirectory() + File.separator + "data" + File.separator + getName();
        }
        root += File.separator;
        Log.d(TAG, "getAppRoot() root=" + root);
        return root;
    }

    /**
     * 返回 应用程序包名
     */
    private static String getName() {
        return oubago.getAppInstance().getPackageName();
    }

    /**
     * 返回包名的最后一段
     */
    private static String getShortName() {
        String name = oubago.getAppInstance().getPackageName();
        // If there is no dot, lastIndexOf returns -1 and the whole package name is returned.
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
