/*
 * Exercises the launcher against a service fed from a data file. Back must open the exit screen,
 * and the button must open the interstitial grid with Home_Press. The exit screen's yes and no
 * buttons must differ in whether the launcher closes too.
 */
package topin.fire.text.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FireActivityStartTest {
    @Rule
    public AdServiceRule ads = new AdServiceRule();

    @Before
    public void startTheAdService() throws Exception {
        // The path is relative, so the tests must run from the directory that holds it. The grid
        // check below counts on the file's exit lines naming three apps in that order.
        ads.start(Paths.get("stubs/adservice/sample.tsv"));
    }

    @Test
    public void startOpensAndLeadsToBothAdScreens() {
        FireActivityStart start = Robolectric.setupActivity(FireActivityStart.class);

        start.onBackPressed();
        assertEquals(ActivityAdViewExit.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        start.findViewById(R.id.btn_apps).performClick();
        Intent apps = shadowOf(start).getNextStartedActivity();
        assertEquals(FireActivityAdViewInterstitial.class.getName(), apps.getComponent().getClassName());
        assertEquals("Home_Press", apps.getStringExtra("Key_Press"));
    }

    @Test
    public void exitYesClosesTheAppAndNoOnlyTheExitScreen() {
        FireActivityStart start = Robolectric.setupActivity(FireActivityStart.class);
        start.onBackPressed();
        Intent exitIntent = shadowOf(start).getNextStartedActivity();

        ActivityAdViewExit no = Robolectric.buildActivity(ActivityAdViewExit.class, exitIntent).setup().get();
        ActivityAdViewExitTest.gridOf(no, R.id.ad_exit_recycle_view, "Photo Collage", "Text On Photo", "Love Frames");
        no.findViewById(R.id.btnno).performClick();
        // Idling delivers queued main-thread work such as the close broadcast. No must leave the
        // launcher running, while yes must finish it as well.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(no.isFinishing());
        assertFalse(start.isFinishing());

        ActivityAdViewExit yes = Robolectric.buildActivity(ActivityAdViewExit.class, exitIntent).setup().get();
        yes.findViewById(R.id.btnyes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(yes.isFinishing());
        assertTrue(start.isFinishing());
    }
}
