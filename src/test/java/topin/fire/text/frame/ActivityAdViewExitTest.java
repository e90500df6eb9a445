package topin.fire.text.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ActivityAdViewExitTest {

    static FireActivityStart.AdData app(String name) {
        FireActivityStart.AdData adData = new FireActivityStart.AdData();
        adData.setApp_name(name);
        adData.setPackage_name("pkg." + name);
        adData.setApp_icon("http://adservice.example/icon.png");
        return adData;
    }

    @Before
    public void clearSharedLists() {
        FireActivityStart.AdData.setArrAdDataExit(new ArrayList<FireActivityStart.AdData>());
        FireActivityStart.AdData.setArrAdDataInterstitial(new ArrayList<FireActivityStart.AdData>());
    }

    @Test
    public void sharedListIsShownInTheGrid() {
        FireActivityStart.AdData.getArrAdDataExit().add(app("One"));
        FireActivityStart.AdData.getArrAdDataExit().add(app("Two"));

        ActivityAdViewExit exit = Robolectric.buildActivity(ActivityAdViewExit.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView grid = exit.findViewById(R.id.ad_exit_recycle_view);
        assertEquals(2, grid.getChildCount());
        for (int i = 0; i < 2; i++) {
            AdViewHolderView holder = (AdViewHolderView) grid.findViewHolderForAdapterPosition(i);
            assertEquals(i == 0 ? "One" : "Two", holder.appname.getText().toString());
        }
    }

    @Test
    public void backShowsTheLoadedAdAndItsDismissalClosesTheScreen() {
        ActivityAdViewExit exit = Robolectric.buildActivity(ActivityAdViewExit.class).setup().get();
        InterstitialAd ad = ReflectionHelpers.getField(exit, "interstitialAd");
        assertTrue(ad.isAdLoaded());
        InterstitialAdListener screenListener = ReflectionHelpers.getField(ad, "listener");
        List<String> calls = new ArrayList<String>();
        ad.setAdListener((InterstitialAdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {InterstitialAdListener.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return method.invoke(screenListener, args);
                }));

        exit.onBackPressed();
        assertEquals(Arrays.asList("onInterstitialDisplayed", "onInterstitialDismissed"), calls.subList(0, 2));
        assertTrue(exit.isFinishing());
    }

    @Test
    public void backClosesAtOnceWhenAdsAreOff() {
        TopIn_Const.isActive_adMob = false;
        try {
            ActivityAdViewExit exit = Robolectric.buildActivity(ActivityAdViewExit.class).setup().get();
            InterstitialAd ad = ReflectionHelpers.getField(exit, "interstitialAd");
            assertFalse(ad.isAdLoaded());
            exit.onBackPressed();
            assertTrue(exit.isFinishing());
        } finally {
            TopIn_Const.isActive_adMob = true;
        }
    }

    @Test
    public void privacyLinesOfBothGridsOpenThePolicyPage() {
        assertOpensPolicyPage(Robolectric.buildActivity(ActivityAdViewExit.class).setup().get(), R.id.txt_exit_privacy);
        assertOpensPolicyPage(FireActivityAdViewInterstitialTest.open("Home_Press"), R.id.txt_inter_privacy);
    }

    private static void assertOpensPolicyPage(Activity screen, int privacyLine) {
        screen.findViewById(privacyLine).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(FireActivityPrivacyPolicy.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(FireActivityPrivacyPolicy.class, intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(TopIn_Const.PRIVACY_POLICY2, shadowOf(webView).getLastLoadedUrl());
    }
}
