/*
 * Drives the launch path in one Robolectric test under a 960×540 dp landscape mdpi configuration.
 * The splash is built from an ACTION_MAIN intent, and the main looper is idled so its posted work
 * runs. The intent the splash starts is then replayed into a new MainHomeActivity. Goods come from
 * the store over sockets, so the waits pair looper idling with wall-clock sleeps. The screen is
 * drawn to a bitmap only after the printout.
 */
package ralreza.oubago;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import java.io.FileOutputStream;
import java.time.Duration;

import ralreza.oubago.activity.MainHomeActivity;
import ralreza.oubago.activity.StartupActivity;
import ralreza.oubago.customView.ItemView;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): the store stand-in plus the app under Robolectric, its host here. Launches
 * StartupActivity as the launcher would, follows the splash to the home screen, waits for the
 * goods and prints what the screen shows; saves it as a PNG where native graphics loads.
 */
@RunWith(StoreRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StartupActivity splash = Robolectric.buildActivity(StartupActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // Runs the work queued on the main looper before the started activity is read. If the
        // splash started nothing, next is null and the following line throws.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("splash -> " + next.getComponent().getShortClassName());
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class, next).setup().get();
        ItemView second = null;
        // Polls for up to 20 s of real time, idling the looper and sleeping 50 ms each pass; a
        // non-empty name in item2 is the sign that goods arrived. If the deadline passes, the loop
        // just ends and the printout shows whatever has loaded.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            second = home.findViewById(R.id.fragment_layout).findViewById(R.id.item2);
            if (second != null && ((TextView) second.findViewById(R.id.item_view_name)).length() > 0) break;
        }
        // 30 passes advance the looper clock by 100 ms each, 3 s in total, while sleeping 50 ms of
        // real time each, so later replies can post back and delayed tasks fire.
        for (int i = 0; i < 30; i++, Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // pictures arrive in batches
        }
        RadioButton tab = home.findViewById(R.id.food);
        System.out.println("home screen, tab: " + tab.getText() + (tab.isChecked() ? " (checked)" : ""));
        int[] slots = {R.id.item1, R.id.item2, R.id.item3, R.id.item4, R.id.item5, R.id.item6, R.id.item7, R.id.item8, R.id.item9, R.id.item10};
        for (int i = 0; i < slots.length; i++) {
            View slot = home.findViewById(slots[i]);
            // A slot that is not an ItemView prints as a picture, including an id with no view,
            // since null fails instanceof.
            if (slot instanceof ItemView) {
                System.out.println("  slot " + (i + 1) + ": " + ((TextView) slot.findViewById(R.id.item_view_name)).getText()
                        + "  " + ((TextView) slot.findViewById(R.id.item_view_price)).getText());
            } else {
                System.out.println("  slot " + (i + 1) + ": picture");
            }
        }
        String png = System.getProperty("start.png");
        // Both checks are needed: without start.png there is no file to write, and only native
        // graphics mode draws real pixels.
        if (png == null || ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            System.out.println("screen PNG skipped: native graphics does not load on this machine (" + System.getProperty("os.arch") + ")");
            return;
        }
        View root = home.getWindow().getDecorView();
        // Uses the decor view's laid-out size; at mdpi one dp is one pixel.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: " + png);
    }
}
