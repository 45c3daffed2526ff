/*
 * Robolectric tests of Personal_informationActivty's address, order and help tabs, run under
 * StoreRunner against the store endpoints at S. Each test first creates its data over HTTP with
 * TestSupport: a fresh logged-in user, addresses, a cart row and an order. It then opens the
 * activity with open(), which stores it in p. rows() and detail() read p, so open() has to run
 * before them. Tabs are switched by requesting focus on their views rather than clicking, and
 * lists and loaded screens are waited on with TestSupport.await before their text is read.
 */
package ralreza.oubago.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import ralreza.oubago.Constants.Url;
import ralreza.oubago.R;
import ralreza.oubago.StoreRunner;
import ralreza.oubago.TestSupport;
import ralreza.oubago.adapter.DealAdapter;
import ralreza.oubago.entity.DealSimpleEntity;
import ralreza.oubago.fragment.Help_center_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StoreRunner.class)
public class PersonalTest {
    /**
     * Base URL for every TestSupport.post here; the paths after it are the ones StoreServer.api
     * dispatches on, such as user/address.do.
     */
    private static final String S = "http://public.store.example/";
    /**
     * The activity built by the latest open(); it stays null until then.
     */
    private Personal_informationActivty p;

    /**
     * setup() runs create, start, resume and visible; the result is kept in p and also returned so
     * calls can chain on it.
     */
    private Personal_informationActivty open() {
        return p = Robolectric.buildActivity(Personal_informationActivty.class).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Looks up from the decor view so an id anywhere in the activity's window resolves.
     */
    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private RecyclerView rows(int id, int n) {
        // The condition needs the list to exist and to hold exactly n children, so a list with
        // more or fewer rows keeps the wait going.
        TestSupport.await(() -> p.findViewById(id) != null && ((RecyclerView) p.findViewById(id)).getChildCount() == n);
        return (RecyclerView) p.findViewById(id);
    }

    /**
     * Returns the resource id Robolectric recorded for the ImageView's drawable, so tests compare
     * it with R.drawable ids.
     */
    private static int icon(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** An order posted as the cart's pay button posts it (5 x goods 701 spec 1), then the order tab's only row. */
    private View orderRow(String pay, String purchase, String[] code) throws Exception {
        // code is an out parameter: code[0] receives the deal code from payment.do so the caller
        // can compare it with the row and the details.
        int uid = TestSupport.loginNewUser();
        TestSupport.addAddress(uid, "王五", "13700000003", "北京市朝阳区三里屯1号");
        // 7011 is goods 701's first spec, because StoreServer numbers specs goodsId × 10 + index +
        // 1 (701 × 10 + 0 + 1).
        TestSupport.post(S + "user/addGoodsCart.do", "userId", "" + uid, "goodsId", "701", "goodsStandsId", "7011");
        // This is the cart row id, not a goods id; payment.do matches pays[0].goodsId against the
        // user's cart row ids.
        String row = TestSupport.post(S + "user/cartList.do", "userId", "" + uid).getJSONArray("data").getJSONObject(0).getString("id");
        String addr = TestSupport.post(S + "user/address.do", "userId", "" + uid).getJSONArray("data").getJSONObject(0).getString("id");
        // Both amounts come from the caller and StoreServer stores them as given, so the test
        // picks the prices the order shows. The address id must be one of this user's addresses,
        // or payment.do refuses the order.
        code[0] = TestSupport.post(S + "deal/payment.do", "userId", "" + uid, "deviceId", "test", "channelName", "示例",
                "pays[0].goodsId", row, "pays[0].goodsName", "经典香水 50ml", "pays[0].count", "5",
                "pays[0].goodsStandsId", "7011", "paymentAmount", pay, "purchaseAmount", purchase, "addressId", addr)
                .getJSONObject("data").getString("code");
        // Focus, not a click, brings up the order tab; the order list must then reach exactly one
        // row.
        open().findViewById(R.id.my_order).requestFocus();
        return rows(R.id.order_listview, 1).getChildAt(0);
    }

    /**
     * Expects the row click to start Myordder_informationActivity. The wait on order_no keeps
     * callers from reading fields before the details are filled in.
     */
    private Myordder_informationActivity detail(View row) {
        row.performClick();
        Myordder_informationActivity d = TestSupport.next(p, Myordder_informationActivity.class);
        TestSupport.await(() -> !text(d, R.id.order_no).isEmpty());
        return d;
    }

    /** The address tab lists the addresses, D-pad centre makes the second the default, obtain_address shows the add-address QR. */
    @Test
    public void addresses() throws Exception {
        int uid = TestSupport.loginNewUser();
        // The first address saved for a user becomes the default, because StoreServer.addressSave
        // sets isDefault to 1 only for an empty list; so 张三 starts checked.
        TestSupport.addAddress(uid, "张三", "13700000001", "上海市浦东新区世纪大道1号");
        TestSupport.addAddress(uid, "李四", "13700000002", "杭州市西湖区文三路2号");
        open();
        RecyclerView list = rows(R.id.address_list, 2);
        View r0 = list.getChildAt(0), r1 = list.getChildAt(1);
        assertEquals("张三", text(r0, R.id.name_text));
        assertEquals("13700000001", text(r0, R.id.telephone_text));
        assertEquals("上海市浦东新区世纪大道1号", text(r0, R.id.adress_text));
        assertTrue(((CheckBox) r0.findViewById(R.id.adress_btn)).isChecked());
        assertFalse(((CheckBox) r1.findViewById(R.id.adress_btn)).isChecked());

        // The row has to hold focus for the D-pad centre key to act on it, so a failed
        // requestFocus stops the test here.
        assertTrue(r1.requestFocus());
        r1.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        // address.do sorts by descending isDefault and keeps insertion order among ties. Once 李四
        // is the default, it moves to the first row and 张三 drops to the second.
        TestSupport.await(() -> list.getChildCount() == 2 && "李四".equals(text(list.getChildAt(0), R.id.name_text)));
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.adress_btn)).isChecked());
        assertFalse(((CheckBox) list.getChildAt(1).findViewById(R.id.adress_btn)).isChecked());
        // Checks the server's state as well as the screen.
        JSONObject first = TestSupport.post(S + "user/address.do", "userId", "" + uid).getJSONArray("data").getJSONObject(0);
        assertEquals("李四", first.getString("receiveName"));
        assertEquals(1, first.getInt("isDefault"));

        p.findViewById(R.id.obtain_address).performClick();
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(w.isShowing());
        Bitmap b = ((BitmapDrawable) ((ImageView) w.getContentView().findViewById(R.id.address_qrcode)).getDrawable()).getBitmap();
        // getPixels fills ARGB ints row by row with a stride equal to the width, which is the
        // layout RGBLuminanceSource reads.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // Decoding the drawn bitmap with ZXing checks what the QR really encodes: the add-address
        // prefix followed by this user's id.
        String qr = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
        assertEquals(Url.Add_Address_CODE + uid, qr);
        w.getContentView().findViewById(R.id.dismiss_btn).performClick();
        assertFalse(w.isShowing());
    }

    /** The order tab lists an unpaid order below 88 with a fractional amount; its row opens the order details; a shipped row and the order screen show. */
    @Test
    public void orders() throws Exception {
        String[] code = new String[1];
        // 65.5 is below 88, so the row shows 8.0 freight. 立减 works out as 8 + 95.0 − 65.5 = 37.5.
        View row = orderRow("65.5", "95.0", code);
        // StoreServer creates every deal with dealStatusId 1, which the row shows as 待付款.
        assertEquals("待付款", text(row, R.id.paystatus));
        assertEquals("￥ 65.5", text(row, R.id.price));
        assertEquals("含运费：￥8.0", text(row, R.id.transfee));
        assertEquals(code[0], text(row, R.id.order_number));

        Myordder_informationActivity d = detail(row);
        assertEquals(code[0], text(d, R.id.order_no));
        assertEquals("王五", text(d, R.id.name));
        assertEquals("13700000003", text(d, R.id.phone_number));
        assertEquals("北京市朝阳区三里屯1号", text(d, R.id.address));
        assertEquals("暂无单号，请稍后查看", text(d, R.id.kuai_name));
        assertEquals("原价：  ￥95.0", text(d, R.id.yuan_text));
        assertEquals("现价：  ￥65.5", text(d, R.id.xian_text));
        // The details show freight without a decimal (￥8), while the list row shows ￥8.0.
        assertEquals("运费：  ￥8", text(d, R.id.yun_text));
        assertEquals("立减：  ￥37.5", text(d, R.id.li_jian_text));
        // For an unpaid order, only the order step is in its yes state.
        assertEquals(R.drawable.order_yes, icon(d, R.id.order_state));
        assertEquals(R.drawable.pay_no, icon(d, R.id.pay_state));
        assertEquals(R.drawable.shipments_no, icon(d, R.id.shipments_state));
        assertEquals(R.drawable.qian_no, icon(d, R.id.qian_state));

        // StoreServer never moves a deal past status 1, so the shipped case binds a hand-made
        // entity with status 3 through DealAdapter directly.
        DealSimpleEntity shipped = new DealSimpleEntity();
        shipped.setDealStatusId(3);
        shipped.setGoodprice("95.0");
        DealAdapter deals = new DealAdapter(p);
        deals.setData(new ArrayList<>(Collections.singletonList(shipped)));
        // The on-screen order list serves only as the parent for inflating the row, with view type
        // 0.
        RecyclerView.ViewHolder h = deals.onCreateViewHolder((RecyclerView) p.findViewById(R.id.order_listview), 0);
        deals.onBindViewHolder(h, 0);
        assertEquals("已发货", text(h.itemView, R.id.paystatus));
        // Built with no intent, Order_informationActivity is expected to leave order_no empty.
        assertEquals("", text(Robolectric.buildActivity(Order_informationActivity.class).setup().get(), R.id.order_no));
    }

    /** Shipping is free from exactly 88, in the order row and in the details (立减 = 运费 + 原价 − 现价). */
    @Test
    public void freeShippingFrom88() throws Exception {
        // 88.0 is the boundary where freight becomes 0. 立减 = 0 + 120.0 − 88.0 = 32.0.
        View row = orderRow("88.0", "120.0", new String[1]);
        assertEquals("含运费：￥0.0", text(row, R.id.transfee));
        Myordder_informationActivity d = detail(row);
        assertEquals("运费：  ￥0", text(d, R.id.yun_text));
        assertEquals("立减：  ￥32.0", text(d, R.id.li_jian_text));
    }

    /** Focusing the help tab shows the help text. */
    @Test
    public void help() {
        // Focusing the help tab should put Help_center_fragment into fragment_layout. help_content
        // exists only once that fragment's view is attached, so the test waits for it.
        open().findViewById(R.id.my_help_center).requestFocus();
        TestSupport.await(() -> p.findViewById(R.id.help_content) != null);
        assertTrue(p.getSupportFragmentManager().findFragmentById(R.id.fragment_layout) instanceof Help_center_fragment);
        assertEquals(p.getString(R.string.help_text), text(p, R.id.help_content));
    }
}
