/*
 * End-to-end tests of the cart screen against the shared store server, run through StoreRunner.
 * Each test logs in a new user, seeds the cart or addresses with direct posts, opens the cart from
 * the home screen and checks rows, totals, address choice and the payment popups. Volley answers
 * on other threads, so the helpers wait on the main looper rather than asserting at once. Since
 * the store is shared, every test works on its own fresh user, so no test depends on another
 * test's cart or addresses.
 */
package ralreza.oubago.activity;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ralreza.oubago.R;
import ralreza.oubago.StoreRunner;
import ralreza.oubago.TestSupport;
import ralreza.oubago.application.AppRunningInfo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StoreRunner.class)
public class CartTest {
    private static final String STORE = "http://public.store.example/";

    /**
     * Seeds the cart directly on the server without the UI; deviceId "test" matches the one
     * loginNewUser sends.
     */
    private static void addToCart(int user, int goodsId, int standsId) throws Exception {
        TestSupport.post(STORE + "user/addGoodsCart.do", "userId", "" + user, "deviceId", "test",
                "goodsId", "" + goodsId, "goodsStandsId", "" + standsId);
    }

    /**
     * Builds a fresh home screen on each call and clicks its cart entry; what follows depends on
     * the stored user id.
     */
    private static MainHomeActivity clickCart() {
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        home.findViewById(R.id.cart).performClick();
        return home;
    }

    private static Shopping_cartActivity openCart(int rows) {
        MainHomeActivity home = clickCart();
        // The cart is not started synchronously by the click, so the test waits until the home
        // screen has requested it before starting it.
        TestSupport.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Shopping_cartActivity cart = TestSupport.next(home, Shopping_cartActivity.class);
        // Waits until the list lays out exactly rows children, the number of items the test
        // seeded.
        TestSupport.await(() -> list(cart).getChildCount() == rows);
        return cart;
    }

    private static RecyclerView list(Shopping_cartActivity cart) {
        return cart.findViewById(R.id.cart_listview);
    }

    /**
     * Sleeps 350 ms in real time before each press so consecutive presses are spaced apart. Only
     * the key-down is sent, and idle then runs whatever it posted.
     */
    private static void press(View row, int key) throws InterruptedException {
        Thread.sleep(350);
        row.requestFocus();
        row.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        shadowOf(getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Shopping_cartActivity c, int id) {
        return text(c.findViewById(android.R.id.content), id);
    }

    /**
     * Joins the five summary fields in order: total before discount, discount, shipping, amount to
     * pay and item count, e.g. "70.0 17.5 8.0 60.5 1".
     */
    private static String totals(Shopping_cartActivity c) {
        return text(c, R.id.total_before) + " " + text(c, R.id.discount) + " " + text(c, R.id.yun_price) + " "
                + text(c, R.id.total_after) + " " + text(c, R.id.cart_number);
    }

    /**
     * The most recently shown popup of the app, whichever window class created it.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Cart needs login; rows show, D-pad changes count and selection with totals, menu+centre deletes. */
    @Test
    public void cartRowsCountSelectDelete() throws Exception {
        // User id 0 means not logged in, so the cart click must toast and lead to the login
        // screen.
        AppRunningInfo.setUserId(0);
        MainHomeActivity home = clickCart();
        TestSupport.awaitToast("请先登录！");
        TestSupport.next(home, LoginActivity.class);

        // loginNewUser stores the new id in AppRunningInfo, so the next home screen sees a
        // logged-in user.
        int user = TestSupport.loginNewUser();
        addToCart(user, 502, 5022);
        addToCart(user, 101, 1011);
        Shopping_cartActivity cart = openCart(2);
        View row = list(cart).getChildAt(0);
        // The first row holds goods 502, spec 5022: name with size, count, discount price and list
        // price.
        assertEquals("羊毛针织衫 L码 1 52.5 70.0", text(row, R.id.shopping_name) + " " + text(row, R.id.itemnum)
                + " " + text(row, R.id.discountprice) + " " + text(row, R.id.price));

        press(row, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(((CheckBox) row.findViewById(R.id.selected)).isChecked());
        // One selected item gives 70.0 list, 70.0 - 52.5 = 17.5 saved, and shipping 8.0 since 52.5
        // is under 88. The amount to pay is 52.5 + 8.0 = 60.5.
        assertEquals("70.0 17.5 8.0 60.5 1", totals(cart));
        // DPAD_RIGHT raises the count; its key-up follows only after a further 350 ms.
        press(row, KeyEvent.KEYCODE_DPAD_RIGHT);
        Thread.sleep(350);
        row.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT)); // released after 300 ms
        assertEquals("2", text(row, R.id.itemnum));
        // Two items give 140.0 - 35.0 = 105.0, which is at least 88, so shipping falls to 0.0.
        assertEquals("140.0 35.0 0.0 105.0 2", totals(cart));

        View second = list(cart).getChildAt(1);
        // MENU reveals the row's delete button; a centre press while it is visible deletes the row
        // instead of toggling it.
        press(second, KeyEvent.KEYCODE_MENU);
        assertEquals(View.VISIBLE, second.findViewById(R.id.delete_btn).getVisibility());
        press(second, KeyEvent.KEYCODE_DPAD_CENTER);
        TestSupport.awaitToast("删除成功！");
        TestSupport.await(() -> list(cart).getChildCount() == 1);
        // Checks the server as well as the screen: only spec 5022 remains in the cart.
        JSONArray left = TestSupport.post(STORE + "user/cartList.do", "userId", "" + user).getJSONArray("data");
        assertEquals(1, left.length());
        assertEquals(5022, left.getJSONObject(0).getInt("goodsStandsId"));
    }

    /** Shipping is 8 below 88 and 0 at exactly 88; the count never drops below 0. */
    @Test
    public void shippingThresholdAndCountFloor() throws Exception {
        int user = TestSupport.loginNewUser();
        addToCart(user, 103, 1031);
        addToCart(user, 401, 4011);
        Shopping_cartActivity cart = openCart(2);
        View first = list(cart).getChildAt(0), second = list(cart).getChildAt(1);
        // With only the first item selected, the sum stays below 88, so shipping is 8.0.
        press(first, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("8.0", text(cart, R.id.yun_price));
        press(second, KeyEvent.KEYCODE_DPAD_CENTER);
        // Adding the second item makes the sum exactly 88.0, which already earns free shipping.
        assertEquals("0.0 88.0", text(cart, R.id.yun_price) + " " + text(cart, R.id.total_after));

        // Two presses from a count of 1 would reach -1, but the count stops at 0. That item then
        // no longer adds to the totals, leaving one item and shipping back at 8.0.
        press(second, KeyEvent.KEYCODE_DPAD_LEFT);
        press(second, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("0", text(second, R.id.itemnum));
        assertEquals("8.0 1", text(cart, R.id.yun_price) + " " + text(cart, R.id.cart_number));
    }

    /** The default address shows; the chooser's second row becomes the delivery address. */
    @Test
    public void chooseAddress() throws Exception {
        int user = TestSupport.loginNewUser();
        TestSupport.addAddress(user, "张三", "13800000001", "北京市朝阳区一号");
        TestSupport.addAddress(user, "李四", "13800000002", "上海市浦东新区二号");
        // openCart(0) waits only for the empty cart list; the address loads separately, hence the
        // next wait.
        Shopping_cartActivity cart = openCart(0);
        TestSupport.await(() -> text(cart, R.id.name_text).equals("张三"));
        assertEquals("13800000001 北京市朝阳区一号", text(cart, R.id.telephone_text) + " " + text(cart, R.id.adress_text));

        // Clicking the address area opens the chooser popup, which is filled from the user's
        // address list.
        cart.findViewById(R.id.address_ly).performClick();
        TestSupport.await(() -> popup() != null && popup().isShowing());
        PopupWindow chooser = popup();
        RecyclerView rows = chooser.getContentView().findViewById(R.id.adselect_list);
        TestSupport.await(() -> rows.getChildCount() == 2);
        // Picking the second row closes the chooser and copies that address into the header.
        press(rows.getChildAt(1), KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(chooser.isShowing());
        assertEquals("李四 13800000002 上海市浦东新区二号", text(cart, R.id.name_text) + " "
                + text(cart, R.id.telephone_text) + " " + text(cart, R.id.adress_text));
    }

    /** Without an address the hint shows, paying is refused, obtain_address shows the QR popup. */
    @Test
    public void noAddress() throws Exception {
        TestSupport.loginNewUser();
        Shopping_cartActivity cart = openCart(0);
        // The cart is empty here too, yet the address toast appears, so the address is checked
        // before the selection.
        cart.findViewById(R.id.pay_btn).performClick();
        TestSupport.awaitToast("地址为空，请先添加地址！");
        cart.findViewById(R.id.obtain_address).performClick();
        assertTrue(popup().isShowing());
        assertNotNull(((ImageView) popup().getContentView().findViewById(R.id.address_qrcode)).getDrawable());
        popup().getContentView().findViewById(R.id.dismiss_btn).performClick();
        assertFalse(popup().isShowing());
        // The hint stays visible and the address block hidden, since the user has no address.
        assertEquals(View.VISIBLE, cart.findViewById(R.id.address_text).getVisibility());
        assertEquals(View.INVISIBLE, cart.findViewById(R.id.address_ly).getVisibility());
    }

    /** Paying needs a selection; then both QR codes show, cancel closes, paying again waits for both, the order is unpaid. */
    @Test
    public void pay() throws Exception {
        int user = TestSupport.loginNewUser();
        TestSupport.addAddress(user, "王五", "13800000003", "广州市天河区三号");
        addToCart(user, 502, 5022);
        Shopping_cartActivity cart = openCart(1);
        TestSupport.await(() -> text(cart, R.id.name_text).equals("王五"));
        cart.findViewById(R.id.pay_btn).performClick();
        // Nothing is selected yet, so this toast appears even though an address is set.
        TestSupport.awaitToast("购物车为空,请至少选中一样商品！");

        press(list(cart).getChildAt(0), KeyEvent.KEYCODE_DPAD_CENTER);
        cart.findViewById(R.id.pay_btn).performClick();
        TestSupport.await(() -> popup() != null && popup().isShowing());
        View pay = popup().getContentView();
        assertNotNull(((ImageView) pay.findViewById(R.id.wx_qrcode)).getDrawable());
        assertNotNull(((ImageView) pay.findViewById(R.id.zfb_qrcode)).getDrawable());
        pay.findViewById(R.id.cancel).performClick();
        assertFalse(popup().isShowing());
        shadowOf(getMainLooper()).idle();
        cart.findViewById(R.id.pay_btn).performClick(); // paying again: the window waits for both new answers
        // Each pass checks the window is still hidden, waits until a main-thread task is queued
        // and runs exactly one. After two such answers the window must be showing.
        for (int answers = 0; answers < 2; answers++) {
            assertFalse(popup().isShowing());
            while (shadowOf(getMainLooper()).isIdle()) Thread.sleep(10);
            shadowOf(getMainLooper()).runOneTask();
        }
        assertTrue(popup().isShowing());

        // Only QR codes were shown and nothing was paid, so the user has a single order with
        // dealStatusId 1.
        JSONArray deals = TestSupport.post(STORE + "deal/list.do", "userId", "" + user).getJSONArray("data");
        assertEquals(1, deals.length());
        assertEquals(1, deals.getJSONObject(0).getInt("dealStatusId"));
    }
}
