package ralreza.oubago;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import ralreza.oubago.application.AppRunningInfo;
import storestub.StoreServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Waiting for the store's answers, and what a user does outside the app (a phone, an SMS). */
public final class TestSupport {
    private static int phones = 0;

    /** Runs the main looper, its clock included, until cond holds (Volley answers on other threads). */
    public static void await(BooleanSupplier cond) {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (cond.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting");
    }

    public static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Starts the activity that `from` asked for, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** A form post to the store, as a phone would send it. */
    public static JSONObject post(String url, String... keysAndValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** A new user logged in with the code the store sent, kept as the app keeps it. */
    public static int loginNewUser() throws Exception {
        String phone = "139" + String.format("%08d", ++phones + (int) (System.nanoTime() % 1000) * 1000);
        post("http://public.api.example/user/sendMobileCode.do", "phoneNumber", phone, "type", "0");
        JSONObject r = post("http://public.api.example/user/login.do", "phoneNumber", phone,
                "code", StoreServer.smsCode(phone), "deviceId", "test");
        int id = r.getJSONObject("data").getInt("id");
        AppRunningInfo.setUserId(id);
        return id;
    }

    public static void addAddress(int userId, String name, String mobile, String address) throws Exception {
        post("http://public.store.example/user/addressSave.do", "userId", "" + userId,
                "receiveName", name, "receiveMobile", mobile, "address", address);
    }
}
