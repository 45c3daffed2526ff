/*
 * Drives the goods detail and login screens under Robolectric against a stub store, checking what
 * each screen shows and where it goes next. The helpers build a detail activity for a goods id,
 * wait for its data, pick a spec from the grid and wait until another activity is started. Tests
 * call loaded before picking a spec, because the grid must be filled first. Login state is shared
 * through AppRunningInfo. Tests that need a logged-out user set its id to 0 first, and those that
 * need a logged-in user log in a freshly created one, so carts and accounts start from a known
 * state.
 */
package ralreza.oubago.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ralreza.oubago.R;
import ralreza.oubago.StoreRunner;
import ralreza.oubago.TestSupport;
import ralreza.oubago.application.AppRunningInfo;
import ralreza.oubago.utils.EncryptUtil;
import storestub.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StoreRunner.class)
public class DetailLoginTest {
    /**
     * Opens the detail for one goods id, passed as the int extra "goodsId", and runs the activity
     * through setup so it is created, started and resumed.
     */
    private static Item_detailActivity detail(int goodsId) {
        Intent i = new Intent(Intent.ACTION_VIEW).putExtra("goodsId", goodsId);
        return Robolectric.buildActivity(Item_detailActivity.class, i).setup().get();
    }

    /**
     * Goods 101 has two specs, so a grid count of 2 shows that the store's answer has been
     * applied; picking a spec needs the grid filled first.
     */
    private static Item_detailActivity loaded() {
        Item_detailActivity a = detail(101);
        TestSupport.await(() -> ((GridView) a.findViewById(R.id.guige_gridView)).getCount() == 2);
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The colour a view's picture shows: the store draws each of its pictures in one colour, from the path. */
    private static boolean shows(Activity a, int id, String pic) {
        Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
        Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
        // Bitwise AND binds tighter than OR, so this keeps the low 24 bits of the picture path's
        // hash and adds a full alpha byte, giving the opaque colour the store paints for that
        // path; only the centre pixel is compared, and a view with no bitmap counts as not showing
        // the picture.
        int store = 0xFF000000 | ("/upload/goods/101_" + pic + ".png").hashCode() & 0xFFFFFF;
        return b != null && b.getPixel(b.getWidth() / 2, b.getHeight() / 2) == store;
    }

    /**
     * Builds a fresh row for the position from the grid's own adapter and clicks it as the grid
     * would; the row is returned so callers can read the spec name shown in it.
     */
    private static View pickSpec(Activity a, int position) {
        GridView g = a.findViewById(R.id.guige_gridView);
        View row = g.getAdapter().getView(position, null, g);
        g.performItemClick(row, position, position);
        return row;
    }

    /**
     * Polls until the activity has asked to start another one, since the store answers
     * asynchronously; the intent is only peeked, so it stays queued for the caller.
     */
    private static void awaitStart(Activity a) {
        TestSupport.await(() -> shadowOf(a).peekNextStartedActivity() != null);
    }

    private static String phone() {
        // "158" plus the last eight decimal digits of the nano clock, zero padded, makes an
        // 11-digit number that changes from run to run, so a login test is unlikely to reuse a
        // phone the store has already seen.
        return "158" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    /** A goods detail shows the store's goods, its pictures and the chosen spec's prices. */
    @Test
    public void detailShowsGoods() {
        Item_detailActivity a = loaded();
        assertEquals("进口车厘子礼盒", text(a, R.id.item_detail_name));
        assertEquals("811", text(a, R.id.soldCount));
        assertEquals("￥48.3", text(a, R.id.item_detail_price));
        assertEquals("￥69.0", text(a, R.id.item_detail_pass_price));
        // Pictures arrive after the text, so the test waits for the big image to show picture 1
        // and the fourth thumbnail picture 4.
        TestSupport.await(() -> shows(a, R.id.item_big_image, "1") && shows(a, R.id.small_four, "4"));
        assertEquals(3, ((LinearLayout) a.findViewById(R.id.image_content)).getChildCount());
        // Focusing the second thumbnail's frame swaps the big image to picture 2, which the next
        // wait checks.
        assertTrue(a.findViewById(R.id.image_back_2).requestFocus());
        TestSupport.await(() -> shows(a, R.id.item_big_image, "2"));
        // Choosing the spec at position 1 replaces the prices shown on load: 48.3 and 69.0 become
        // 99.2 and 124.0.
        assertEquals("4斤装", ((TextView) pickSpec(a, 1).findViewById(R.id.d_text)).getText().toString());
        assertEquals("￥99.2", text(a, R.id.item_detail_price));
        assertEquals("￥124.0", text(a, R.id.item_detail_pass_price));
    }

    /** A goods with five pictures and no spec yet still shows, with an empty spec grid. */
    @Test
    public void detailWithFivePicturesAndNoSpec() {
        Item_detailActivity a = detail(901);
        // Waits on the name rather than the grid, because with no specs the grid count stays 0
        // whether or not the data has arrived.
        TestSupport.await(() -> text(a, R.id.item_detail_name).equals("新品预告"));
        assertEquals(0, ((GridView) a.findViewById(R.id.guige_gridView)).getCount());
        assertFalse(a.isFinishing());
    }

    /** An unknown goods says so and leaves the screen after 3 seconds. */
    @Test
    public void unknownGoodsLeavesAfterThreeSeconds() {
        Item_detailActivity a = detail(999);
        TestSupport.await(() -> ShadowToast.showedToast("暂无商品信息,3秒后将离开此页！"));
        // The leave is delayed: right after the toast the activity is still open, and only
        // advancing the main looper's clock by three seconds lets the delayed finish run.
        assertFalse(a.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(a.isFinishing());
    }

    /** A logged-in user adds the chosen spec to the store's cart. */
    @Test
    public void addToCart() throws Exception {
        // A new user starts with an empty cart, so exactly one entry after one add shows that the
        // click added the chosen spec.
        int user = TestSupport.loginNewUser();
        Item_detailActivity a = loaded();
        pickSpec(a, 1);
        a.findViewById(R.id.cart_btn).performClick();
        TestSupport.awaitToast("添加成功");
        JSONArray cart = TestSupport.post("http://public.store.example/user/cartList.do", "userId", "" + user)
                .getJSONArray("data");
        assertEquals(1, cart.length());
        // 1012 is the goodsStandsId the store gives goods 101's spec at position 1.
        assertEquals(1012, cart.getJSONObject(0).getInt("goodsStandsId"));
    }

    /** No spec chosen toasts; logged out, the store refuses and login opens. */
    @Test
    public void cartNeedsSpecAndLogin() {
        AppRunningInfo.setUserId(0);
        Item_detailActivity a = loaded();
        // With no spec chosen the click is refused at once: the toast is already the latest one
        // and no activity was started.
        a.findViewById(R.id.cart_btn).performClick();
        assertEquals("请选择商品规格！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).peekNextStartedActivity());
        pickSpec(a, 0);
        // With spec 0 chosen and user id 0, the store refuses asynchronously and login opens,
        // hence the wait.
        a.findViewById(R.id.cart_btn).performClick();
        awaitStart(a);
        TestSupport.next(a, LoginActivity.class);
    }

    /** The store's SMS code logs the user in; the code button counts down to a voice code. */
    @Test
    public void loginWithSmsCode() throws Exception {
        AppRunningInfo.setUserId(0);
        String phone = phone();
        String des = EncryptUtil.encryptDES(phone, "YOUR_KEY");
        // The DES round trip with the same key must produce a ciphertext that differs from the
        // phone and must decrypt back to the phone.
        assertNotEquals(phone, des);
        assertEquals(phone, EncryptUtil.decryptDES(des, "YOUR_KEY"));
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phoneEdit = a.findViewById(R.id.phone_edit), codeEdit = a.findViewById(R.id.code_edit);
        Button codeBtn = a.findViewById(R.id.code_btn), loginBtn = a.findViewById(R.id.login_btn);
        // Ten digits keep the code button disabled; the full eleven enable it.
        phoneEdit.setText(phone.substring(0, 10));
        assertFalse(codeBtn.isEnabled());
        phoneEdit.setText(phone);
        assertTrue(codeBtn.isEnabled());
        codeBtn.performClick();
        // Idling the main looper runs the work the click posted, so the button already shows 59
        // seconds.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("59秒", codeBtn.getText().toString());
        // 58 more seconds bring it to 1 second, still disabled; one more second ends the countdown
        // and the button turns into an enabled voice-code button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
        assertEquals("1秒", codeBtn.getText().toString());
        assertFalse(codeBtn.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("语音验证码", codeBtn.getText().toString());
        assertTrue(codeBtn.isEnabled());
        TestSupport.await(() -> StoreServer.smsCode(phone) != null);
        // The stub store records the SMS code it sent; the first three characters keep login
        // disabled, and the whole code enables it.
        codeEdit.setText(StoreServer.smsCode(phone).substring(0, 3));
        assertFalse(loginBtn.isEnabled());
        codeEdit.setText(StoreServer.smsCode(phone));
        assertTrue(loginBtn.isEnabled());
        loginBtn.performClick();
        // Login finishes the screen once the store answers; after that the stored id is positive,
        // and the store's cart call for that id answers with state 1.
        TestSupport.await(a::isFinishing);
        int id = AppRunningInfo.getUserId();
        assertTrue(id > 0);
        assertEquals(1, TestSupport.post("http://public.store.example/user/cartList.do", "userId", "" + id).getInt("state"));
    }

    /** A malformed number is refused before any countdown; a wrong code is refused with the store's msg. */
    @Test
    public void loginRefusesBadNumberAndWrongCode() {
        AppRunningInfo.setUserId(0);
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phoneEdit = a.findViewById(R.id.phone_edit), codeEdit = a.findViewById(R.id.code_edit);
        Button codeBtn = a.findViewById(R.id.code_btn);
        // This number has eleven digits, enough to enable the button, yet fails the format check:
        // the toast shows and the button stays enabled, so no countdown started.
        phoneEdit.setText("12345678901");
        codeBtn.performClick();
        assertEquals("号码格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(codeBtn.isEnabled());
        String phone = phone();
        phoneEdit.setText(phone);
        codeBtn.performClick();
        TestSupport.await(() -> StoreServer.smsCode(phone) != null);
        // Adding one modulo 10000 and padding to four digits gives a four-digit code other than
        // the one sent, e.g. 0417 becomes 0418 and 9999 becomes 0000.
        codeEdit.setText(String.format("%04d", (Integer.parseInt(StoreServer.smsCode(phone)) + 1) % 10000));
        a.findViewById(R.id.login_btn).performClick();
        TestSupport.awaitToast("验证码错误");
        // A wrong code leaves the user logged out, with id 0, and the screen open.
        assertEquals(0, AppRunningInfo.getUserId());
        assertFalse(a.isFinishing());
    }

    /** "personal" on home and on a detail opens login when logged out, the personal center when logged in. */
    @Test
    public void personalNeedsLogin() throws Exception {
        // Home and a loaded detail both carry a personal button, so the same steps run on each.
        Activity[] screens = {Robolectric.buildActivity(MainHomeActivity.class).setup().get(), loaded()};
        for (Activity a : screens) {
            // Clearing earlier starts makes awaitStart see only the start this click causes, not
            // one from loading or from the previous round.
            shadowOf(a).clearNextStartedActivities();
            AppRunningInfo.setUserId(0);
            a.findViewById(R.id.personal).performClick();
            awaitStart(a);
            assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
            TestSupport.next(a, LoginActivity.class);
            // Once a new user is logged in, the same button opens the personal center instead.
            TestSupport.loginNewUser();
            a.findViewById(R.id.personal).performClick();
            awaitStart(a);
            TestSupport.next(a, Personal_informationActivty.class);
        }
        pickSpec((Item_detailActivity) screens[1], 1); // back from the personal center, a spec still chooses
        assertEquals("￥99.2", text(screens[1], R.id.item_detail_price));
    }
}
