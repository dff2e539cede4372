/*
 * Runs the whole app start as one Robolectric test on a 360×740 dp screen, with a local ad config
 * server open. After ten seconds of looper time the splash must have started LauncherAct and be
 * finishing, and home is then built from that same intent. Once both ad slots have children and
 * their icons are loaded, the decor view is drawn into an ARGB bitmap and written as a PNG.
 */
package in.renvomex.fromphoto.videomaker;

import static in.renvomex.fromphoto.videomaker.AdConfigServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import in.renvomex.fromphoto.videomaker.act.LauncherAct;
import in.renvomex.fromphoto.videomaker.act.SplashScreenAct;

/**
 * The start command (README): runs the app in Robolectric from the splash to the home screen and
 * saves that screen as target/home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class AppStart {

    @Test
    public void startsToTheHomeScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Same static reset as the other tests, since this one may share a JVM with them.
        AdConfigServer.resetAdState(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try (AdConfigServer ignored = new AdConfigServer(app, null)) {
            SplashScreenAct splash = Robolectric.buildActivity(SplashScreenAct.class).setup().get();
            // Moving the main looper clock on by 10 s lets the splash's timed work run up to the
            // start of home.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            Intent home = shadowOf(splash).getNextStartedActivity();
            assertEquals(LauncherAct.class.getName(), home.getComponent().getClassName());
            assertTrue(splash.isFinishing());

            // Building home from the splash's intent keeps whatever extras the splash put on it.
            LauncherAct launcher = Robolectric.buildActivity(LauncherAct.class, home).setup().get();
            ViewGroup nativeSlot = launcher.findViewById(R.id.fl_adplaceholder);
            ViewGroup bannerSlot = launcher.findViewById(R.id.ll_banner);
            // Children and drawables arrive from background work, so the screenshot waits until
            // both slots are filled.
            waitFor(() -> nativeSlot.getChildCount() > 0 && bannerSlot.getChildCount() > 0
                    && ((ImageView) nativeSlot.findViewById(R.id.ad_app_icon)).getDrawable() != null
                    && ((ImageView) bannerSlot.findViewById(R.id.app_icon)).getDrawable() != null);

            View screen = launcher.getWindow().getDecorView();
            // The bitmap takes the laid-out decor view's size, so the qualifier on the class sets
            // the image size.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // Relative to the working directory; the absolute path is printed below.
            File png = new File("target/home-screen.png").getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 is ignored for it.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Home screen saved to " + png);
        }
    }
}
