/*
 * Checks the home screen, its "more" list, video player, exit and update windows, and QR helper
 * under Robolectric against the stub store. Expected goods names are read from goods.json in the
 * store data directory (property store.dir, default stubs/store), so slot checks follow the data
 * file rather than fixed names. Several tests build home and wait for its first slot to fill; tab
 * then switches pages by focus and waits again. Windows are read back as the application's latest
 * popup. One test runs a nested test class in a separate JVM, because its button ends the process.
 */
package ralreza.oubago.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.open.androidtvwidget.view.GridViewTV;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import ralreza.oubago.Constants.Url;
import ralreza.oubago.R;
import ralreza.oubago.StoreRunner;
import ralreza.oubago.TestSupport;
import ralreza.oubago.adapter.MoreAdpter;
import ralreza.oubago.fragment.Food_fragment;
import ralreza.oubago.fragment.Zhuang_fragment;
import ralreza.oubago.utils.ZXingUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StoreRunner.class)
public class HomeTest {
    /**
     * The eight slots item2 to item9 line up with store positions 2 to 9, which is why SLOTS[i] is
     * checked against position i + 2; item1 and item10 have other roles.
     */
    private static final int[] SLOTS = {R.id.item2, R.id.item3, R.id.item4, R.id.item5, R.id.item6, R.id.item7, R.id.item8, R.id.item9};

    /** The store's goods of a category, in the data file's order. */
    private static List<JSONObject> goods(String cat) throws Exception {
        // The file is read and parsed on every call; entries are kept when "cat" equals the
        // category, so the list follows file order, which the "more" list is expected to match.
        File f = new File(System.getProperty("store.dir", "stubs/store"), "goods.json");
        JSONArray a = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getJSONArray("goods");
        List<JSONObject> r = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).getString("cat").equals(cat)) r.add(a.getJSONObject(i));
        return r;
    }

    private static String nameAt(String cat, int position) throws Exception {
        // Returns the first goods of the category at that position, or null when none has it.
        for (JSONObject g : goods(cat)) if (g.getInt("position") == position) return g.getString("goodsName");
        return null;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static MainHomeActivity home() {
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        // An empty name in the first slot means the store's goods have not yet reached the page.
        TestSupport.await(() -> !text(home.findViewById(R.id.item2), R.id.item_view_name).isEmpty());
        return home;
    }

    private static PopupWindow popup() {
        // The most recent popup the application has shown; null before any is shown, and a later
        // window takes the place of an earlier one here.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void tab(MainHomeActivity home, int tab, String firstName) {
        // Tabs switch on focus, not on click; the wait ends when the first slot shows the new
        // category's position-2 goods, since until then the old page's text may still be read.
        assertTrue(home.findViewById(tab).requestFocus());
        TestSupport.await(() -> firstName.equals(text(home.findViewById(R.id.item2), R.id.item_view_name)));
    }

    /** The first tab fills slots by position from the store; focusing another tab switches the page and fills it. */
    @Test
    public void tabsShowTheirGoods() throws Exception {
        MainHomeActivity home = home();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_layout) instanceof Food_fragment);
        // Slot i shows the category's goods at position i + 2; item3 then carries 29.4 on the
        // first tab and 126.8 on the second.
        for (int i = 0; i < SLOTS.length; i++) assertEquals(nameAt("精品推荐", i + 2), text(home.findViewById(SLOTS[i]), R.id.item_view_name));
        assertEquals("￥29.4", text(home.findViewById(R.id.item3), R.id.item_view_price));
        tab(home, R.id.zhuang, nameAt("美容护肤", 2));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_layout) instanceof Zhuang_fragment);
        for (int i = 0; i < SLOTS.length; i++) assertEquals(nameAt("美容护肤", i + 2), text(home.findViewById(SLOTS[i]), R.id.item_view_name));
        assertEquals("￥126.8", text(home.findViewById(R.id.item3), R.id.item_view_price));
    }

    /** A slot opens its good's detail, item10 opens the tab's "more" list, a video good plays its url. */
    @Test
    public void slotsOpenGoods() {
        MainHomeActivity home = home();
        // item3 on the first tab holds goods 103, passed as the "goodsId" extra.
        home.findViewById(R.id.item3).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(Item_detailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(103, detail.getIntExtra("goodsId", 0));
        home.findViewById(R.id.item10).performClick();
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals(More_Acitvity.class.getName(), more.getComponent().getClassName());
        assertEquals("精品推荐", more.getStringExtra("more_Type"));
        // On the video tab item1 opens the player with its goods' video url instead of a detail.
        tab(home, R.id.video, "羊毛针织衫");
        home.findViewById(R.id.item1).performClick();
        PlayerActivity player = TestSupport.next(home, PlayerActivity.class);
        assertEquals("http://media.store.example/video/501.mp4", shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoURIString());
    }

    /** A slot clicked before its page's goods arrive toasts instead of opening anything. */
    @Test
    public void slotBeforeGoodsToasts() {
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        // Nothing waits for goods here: the video tab is focused and the fragment transaction runs
        // at once, so item2 is clicked while its page has no goods data yet.
        home.findViewById(R.id.video).requestFocus();
        home.getSupportFragmentManager().executePendingTransactions();
        home.findViewById(R.id.item2).performClick();
        assertEquals("获取商品详情失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** The "more" list shows all the category's goods and an item opens its detail. */
    @Test
    public void moreListsAllGoods() throws Exception {
        MainHomeActivity home = home();
        home.findViewById(R.id.item10).performClick();
        More_Acitvity more = TestSupport.next(home, More_Acitvity.class);
        GridViewTV grid = more.findViewById(R.id.more_grid);
        // The grid gets its adapter only once the store's list arrives.
        TestSupport.await(() -> grid.getAdapter() != null);
        assertTrue(grid.getAdapter() instanceof MoreAdpter);
        List<JSONObject> all = goods("精品推荐");
        // 12 is the category's goods count, and each built row must show the name at the same
        // index of the data file.
        assertEquals(12, grid.getAdapter().getCount());
        for (int i = 0; i < all.size(); i++) {
            View row = grid.getAdapter().getView(i, null, grid);
            assertEquals(all.get(i).getString("goodsName"), text(row, R.id.item_view_name));
        }
        // Clicking index 1 must open the detail for the second goods in file order.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent detail = shadowOf(more).getNextStartedActivity();
        assertEquals(Item_detailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(all.get(1).getInt("goodsId"), detail.getIntExtra("goodsId", 0));
    }

    /** The video tab's big picture starts the player without a url, which then plays the sample video. */
    @Test
    public void videoPictureStartsSample() {
        MainHomeActivity home = home();
        tab(home, R.id.video, "羊毛针织衫");
        home.findViewById(R.id.video_rl).performClick();
        PlayerActivity player = TestSupport.next(home, PlayerActivity.class);
        // With no "url" extra, the player falls back to Url.Text_Video_Url.
        assertNull(player.getIntent().getStringExtra("url"));
        assertEquals(Url.Text_Video_Url, shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoURIString());
    }

    /** Back on home shows the exit window; cancel closes it and home stays; no update is offered to the current version. */
    @Test
    public void backAsksBeforeExit() {
        MainHomeActivity home = home();
        // The key event goes straight to onKeyDown, the handler a back key press reaches.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        PopupWindow out = popup();
        assertTrue(out.isShowing());
        assertNotNull(out.getContentView().findViewById(R.id.sure_btn));
        out.getContentView().findViewById(R.id.cancel_btn).performClick();
        assertFalse(out.isShowing());
        assertFalse(home.isFinishing());
        // The latest popup is still the exit window, which has no update_version view, so no
        // update window followed for the installed version.
        assertNull(popup().getContentView().findViewById(R.id.update_version));
    }

    /** sure_btn ends the app, and so its JVM: the press runs in a JVM of its own, whose end is the result. */
    @Test
    public void sureEndsTheApp() throws Exception {
        // The child runs the same java binary and class path and gets the three system properties
        // copied, so it loads classes and resolves hosts as this JVM does.
        List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path")));
        for (String key : new String[]{"robolectric.usePreinstrumentedJars", "jdk.net.hosts.file", "file.encoding"}) {
            cmd.add("-D" + key + "=" + System.getProperty(key));
        }
        // JUnitCore's main also ends its JVM with status 0 after a passing run, so status 0 alone
        // proves nothing; the output must also lack "OK (1 test)" and "still running", which shows
        // the JVM stopped inside the click.
        cmd.addAll(List.of("org.junit.runner.JUnitCore", PressSure.class.getName()));
        // Error output is merged into standard output and read to the end before waitFor, so a
        // full pipe cannot stall the child, and that text becomes the message of each failed
        // assert.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(out, 0, p.waitFor());
        assertTrue(out, out.contains("exit window shown: true"));
        assertFalse(out, out.contains("OK (1 test)") || out.contains("still running"));
    }

    /**
     * Run in the child JVM by sureEndsTheApp; it prints the window's state before the press,
     * because nothing after the press is expected to print.
     */
    @RunWith(RobolectricTestRunner.class)
    public static class PressSure {
        @Test
        public void press() {
            MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
            home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            System.out.println("exit window shown: " + popup().isShowing());
            popup().getContentView().findViewById(R.id.sure_btn).performClick();
            System.out.println("still running"); // not reached when sure_btn ends the app
        }
    }

    /** An older installed version is offered the store's one; cancel closes; sure downloads and refuses the unsigned apk. */
    @Test
    public void olderVersionOffersUpdate() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Lowering the package's versionCode to 10 makes home see an install older than the
        // store's, so it offers the update.
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).versionCode = 10;
        Robolectric.buildActivity(MainHomeActivity.class).setup();
        // The update window appears only after the store answers; it is told apart from other
        // popups by its update_version view.
        TestSupport.await(() -> popup() != null && popup().getContentView().findViewById(R.id.update_version) != null);
        PopupWindow update = popup();
        assertTrue(update.isShowing());
        assertEquals("1.0.017", text(update.getContentView(), R.id.update_version));
        assertEquals("1.修复购物车结算问题\n2.优化首页加载速度", text(update.getContentView(), R.id.update_comment));
        update.getContentView().findViewById(R.id.cancel_btn).performClick();
        assertFalse(update.isShowing());

        // The download needs mounted external storage with free space, so the storage state and
        // 100000 free blocks are faked.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        Robolectric.buildActivity(demoActivity.class).setup();
        // demoActivity puts up a new window; the wait ends when a showing popup other than the
        // cancelled update window is the latest.
        TestSupport.await(() -> popup() != update && popup() != null && popup().isShowing());
        popup().getContentView().findViewById(R.id.sure_btn).performClick();
        // sure starts the download, and the install that follows fails with this toast.
        TestSupport.awaitToast("安装失败");
    }

    /** The QR screen starts, and a QR image has the asked size and decodes back to its text. */
    @Test
    public void qrImageDecodes() throws Exception {
        assertNotNull(Robolectric.buildActivity(QRCODEActivity.class).setup().get());
        String text = Url.Add_Address_CODE + 1001;
        // The width is 300 and the height 240, as the size asserts confirm.
        Bitmap bm = ZXingUtils.createQRImage(text, 300, 240);
        assertEquals(300, bm.getWidth());
        assertEquals(240, bm.getHeight());
        int[] px = new int[300 * 240];
        // A stride of 300 copies 240 rows of 300 pixels into 72000 ints, the ARGB layout
        // RGBLuminanceSource takes.
        bm.getPixels(px, 0, 300, 0, 0, 300, 240);
        RGBLuminanceSource src = new RGBLuminanceSource(300, 240, px);
        // HybridBinarizer turns luminance into black and white and QRCodeReader decodes it; the
        // text must equal the input, the constant followed by 1001.
        assertEquals(text, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(src))).getText());
    }
}
