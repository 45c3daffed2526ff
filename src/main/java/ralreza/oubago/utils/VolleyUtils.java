/*
 * Wraps Volley requests on the application's shared request queue and passes the results to small
 * callback interfaces. The GET and POST helpers tag their requests so that cancelAll can drop
 * them. The helpers that return JSON report success only when the "state" field equals
 * STATE_SUCCESS and report everything else as failure. The image helpers either hand a decoded
 * Bitmap to a callback or bind a URL to a NetworkImageView through an ImageLoader backed by an LRU
 * cache sized in bytes. A regex check for mobile phone numbers is included as well.
 */
package ralreza.oubago.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.webkit.URLUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import ralreza.oubago.R;
import ralreza.oubago.application.oubago;

/**
 * Volley相关工具方法
 */
public class VolleyUtils {
    private static final String TAG = VolleyUtils.class.getSimpleName();
    /**
     * cancelAll cancels by these two tags; loadImage requests get neither tag, so it leaves them
     * running.
     */
    private final static String GET_TAG = "getTag";
    private final static String POST_TAG = "postTag";
    private final static int STATE_FAILURE = 0;
    /**
     * The "state" value the server must send for a response to count as success.
     */
    private final static int STATE_SUCCESS = 1;


    /**
     * Get方法请求数据，加入请求队列，自定义请求回调
     */
    public static void executeStringGet(final String url, final stringRequestListener ln) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The raw body is passed through with no state check, unlike the JSON
                        // helpers.
                        ln.success(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ln.failure();
            }
        });
        stringRequest.setTag(GET_TAG);
        oubago.getAppInstance().getHttpQueues().add(stringRequest);
    }

    /**
     * Get方法请求数据，加入请求队列，自定义请求回调
     */
    public static void executeJsonGet(final String url, final jsonRequestListener ln) {
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // "state" is read with 0 as the fallback, so a response without the field
                        // counts as failure.
                        if (JSONUtils.getInt(jsonObject, "state", 0) == STATE_SUCCESS) {
                            ln.success(jsonObject);
                        } else {
                            ln.failure();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors land here and are reported the same way as a bad state.
                ln.failure();
            }
        });
        objectRequest.setTag(GET_TAG);
        oubago.getAppInstance().getHttpQueues().add(objectRequest);
    }

    /**
     * Post方法请求数据，加入请求队列，自定义回调
     */
    public static void executeStringPost(final String url, final Map<String, String> params, final stringPostListener ln) {
        // 只记录参数名，避免把密码等敏感值写入日志
        KLog.i(TAG, "params:" + params.keySet().toString());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // If the body is not valid JSON the empty object remains, its state lookup
                        // falls back to 0, and failure receives that empty object.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject = new JSONObject(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (JSONUtils.getInt(jsonObject, "state", 0) == STATE_SUCCESS) {
                            ln.success(jsonObject);
                        } else {
                            ln.failure(jsonObject);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // error() is kept apart from failure(): it fires only for network or HTTP errors,
                // and there is no body to pass.
                ln.error();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these pairs as a form-encoded request body.
                return params;
            }
        };
        stringRequest.setTag(POST_TAG);
        oubago.getAppInstance().getHttpQueues().add(stringRequest);
    }

    /**
     * Post方法请求数据，加入请求队列，自定义回调
     */
    public static void executeJsonPost(final String url, HashMap<String, String> params, final jsonRequestListener ln) {
        // The params map becomes the JSON request body, with every value as a string.
        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        if (JSONUtils.getInt(jsonObject, "state", 0) == STATE_SUCCESS) {
                            ln.success(jsonObject);
                        } else {
                            ln.failure();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ln.failure();
            }
        });
        objectRequest.setTag(POST_TAG);
        oubago.getAppInstance().getHttpQueues().add(objectRequest);
    }

    /**
     * 取消所有网络请求
     */
    public static void cancelAll() {
        // Only requests carrying GET_TAG or POST_TAG are cancelled.
        if (oubago.getAppInstance().getHttpQueues().getSequenceNumber() > 0) {
            oubago.getAppInstance().getHttpQueues().cancelAll(GET_TAG);
            oubago.getAppInstance().getHttpQueues().cancelAll(POST_TAG);
        }
    }

    /**
     * 加载网络图片，UI线程中使用
     */
    public static void loadImage(final String url, final loadImageListener ln) {
        ImageRequest imageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                ln.success(bitmap);
            }
        }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ln.failure();
            }
        });
        oubago.getAppInstance().getHttpQueues().add(imageRequest);
    }


    /**
     * 继承自ImageCache类，缓存相关操作
     *
     */
    public static class BitmapCache implements ImageLoader.ImageCache {

        /**
         * Keyed by image URL.
         */
        private LruCache<String, Bitmap> mCache;

        public BitmapCache() {
            // The limit is in bytes because sizeOf returns bytes: 50 MiB = 52,428,800, so 26
            // bitmaps of 1000×1000 in RGB_565 (2,000,000 bytes each) fit before the least recently
            // used one is evicted.
            int maxSize = 50 * 1024 * 1024;
            mCache = new LruCache<String, Bitmap>(maxSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // Bytes per row times number of rows gives the bitmap's pixel memory.
                    return bitmap.getRowBytes() * bitmap.getHeight();
                }
            };
        }

        @Override
        public Bitmap getBitmap(String url) {
            return mCache.get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            mCache.put(url, bitmap);
        }
    }

    /**
     * 加载网络图片，给定一个NetworkImageView载体
     */
    public static void loadImage(NetworkImageView imageView, String url, int defaultImageResId, int errorImageResId) {
        KLog.i(TAG, url);
        // An invalid URL leaves the view untouched.
        if (URLUtil.isValidUrl(url)) {
            // A new ImageLoader and a new BitmapCache are created on every call.
            ImageLoader imageLoader = new ImageLoader(oubago.getAppInstance().getHttpQueues(), new BitmapCache());
            // A resource ID of 0 selects the shared default drawable; the error image below
            // follows the same rule.
            if (defaultImageResId != 0) {
                imageView.setDefaultImageResId(defaultImageResId);
            } else {
                imageView.setDefaultImageResId(R.drawable.defalut);
            }
            if (errorImageResId != 0) {
                imageView.setErrorImageResId(errorImageResId);
            } else {
                imageView.setErrorImageResId(R.drawable.defalut);
            }
            imageView.setImageUrl(url, imageLoader);
        }
    }

    public static boolean isRealMobilePhoneNumber(String phoneNumber) {
        // Matches exactly 11 digits: a 3-digit prefix (130–139, 150–159, 170–179, 180–189, 147,
        // 148 or 157) followed by 8 more digits. A country code, spaces or dashes make it fail,
        // because matches() must cover the whole string.
        Pattern p = Pattern.compile("^((13[0-9])|(15[0-9])|(18[0-9])|(147|148)|(157)|(17[0-9]))\\d{8}$");
        Matcher m = p.matcher(phoneNumber);
        return m.matches();
    }

    /**
     * StringRequestListener
     */
    public interface stringRequestListener {
        void success(String response);

        void failure();
    }

    /**
     * failure receives the parsed body, or an empty object, when state is not success; error is
     * called for transport errors and gets no body.
     */
    public interface stringPostListener {
        void success(JSONObject jsonObject);

        void failure(JSONObject jsonObject);

        void error();
    }

    /**
     * Shared by the GET and POST JSON helpers, which both call failure() for a bad state and for
     * request errors alike.
     */
    public interface jsonRequestListener {
        void success(JSONObject jsonObject);

        void failure();
    }

    public interface loadImageListener {
        void success(Bitmap bitmap);

        void failure();
    }
}
