/*
 * Checks the promoted-app grid, which reads its origin from the Key_Press extra. Tests open it
 * through open, let AdServiceRule serve the interstitial list, and compare what back and the back
 * line do for Home_Press against any other value.
 */
package topin.fire.text.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import adservice.AdService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FireActivityAdViewInterstitialTest {
    @Rule
    public AdServiceRule ads = new AdServiceRule();

    /**
     * Builds the launching intent by hand, as the start screen does, and runs the screen through
     * setup to resumed.
     */
    static FireActivityAdViewInterstitial open(String press) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FireActivityAdViewInterstitial.class)
                .putExtra("Key_Press", press);
        return Robolectric.buildActivity(FireActivityAdViewInterstitial.class, intent).setup().get();
    }

    @Test
    public void gridShowsTheInterstitialAppsAndTapIsCountedWithAdtype3() throws Exception {
        // The first interstitial line lacks a description, yet both One and Two are expected,
        // unlike the exit grid, which stops at such a line. The exit line must be skipped, and the
        // tap counts with adtype 3.
        AdService adService = ads.start("interstitial\tOne\tpkg.One\ticon", "exit\tOther\tpkg.Other\ticon\tdesc",
                "interstitial\tTwo\tpkg.Two\ticon\tdesc");
        FireActivityAdViewInterstitial screen = open("Home_Press");

        ActivityAdViewExitTest.gridOf(screen, R.id.ad_inter_recycle_view, "One", "Two").getChildAt(0).performClick();
        assertEquals(1, adService.clicks("pkg.One", "3"));
        assertEquals("market://details?id=pkg.One", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void backAndBackLineReturnToTheStartScreenForHomePress() {
        FireActivityAdViewInterstitial screen = open("Home_Press");
        screen.onBackPressed();
        screen.findViewById(R.id.lin_ad_back).performClick();
        // Both presses must have started the start screen with FLAG_ACTIVITY_CLEAR_TOP, read back
        // in the order sent, while this screen stays unfinished.
        for (int i = 0; i < 2; i++) {
            Intent home = shadowOf(screen).getNextStartedActivity();
            assertEquals(FireActivityStart.class.getName(), home.getComponent().getClassName());
            assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        }
        assertFalse(screen.isFinishing());
    }

    @Test
    public void backAndBackLineOnlyCloseForAnotherPress() {
        FireActivityAdViewInterstitial back = open("Other_Press");
        back.onBackPressed();
        assertTrue(back.isFinishing());

        FireActivityAdViewInterstitial line = open("Other_Press");
        line.findViewById(R.id.lin_ad_back).performClick();
        assertTrue(line.isFinishing());
        // For a press other than Home_Press, the back line only finishes and starts nothing.
        assertNull(shadowOf(line).getNextStartedActivity());
    }
}
