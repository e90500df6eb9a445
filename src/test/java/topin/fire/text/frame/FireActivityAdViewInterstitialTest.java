package topin.fire.text.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FireActivityAdViewInterstitialTest {

    static FireActivityAdViewInterstitial open(String press) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FireActivityAdViewInterstitial.class)
                .putExtra("Key_Press", press);
        return Robolectric.buildActivity(FireActivityAdViewInterstitial.class, intent).setup().get();
    }

    @Test
    public void backAndBackLineReturnToTheStartScreenForHomePress() {
        FireActivityAdViewInterstitial screen = open("Home_Press");
        screen.onBackPressed();
        screen.findViewById(R.id.lin_ad_back).performClick();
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
        assertNull(shadowOf(line).getNextStartedActivity());
    }
}
