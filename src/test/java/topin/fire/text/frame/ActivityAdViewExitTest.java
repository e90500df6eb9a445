/*
 * Drives the exit screen under Robolectric against the local ad service that AdServiceRule starts,
 * checking which apps its grid shows, how taps are reported and what back does. app and gridOf are
 * shared helpers that the other screen tests also use. Each screen is run through setup to
 * resumed, and the main looper is idled before the grid is read so that posted work has run.
 */
package topin.fire.text.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;

import adservice.AdService;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ActivityAdViewExitTest {

    /**
     * Gives the package as pkg. plus the name, the same form the data lines use, so prefilled and
     * fetched entries look alike.
     */
    static FireActivityStart.AdData app(String name) {
        FireActivityStart.AdData adData = new FireActivityStart.AdData();
        adData.setApp_name(name);
        adData.setPackage_name("pkg." + name);
        adData.setApp_icon("http://adservice.example/icon.png");
        return adData;
    }

    @Rule
    public AdServiceRule ads = new AdServiceRule();

    /**
     * Requires exactly one laid-out child per expected name, then checks each holder's text in
     * adapter order.
     */
    static RecyclerView gridOf(Activity screen, int gridId, String... names) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = screen.findViewById(gridId);
        assertEquals(names.length, grid.getChildCount());
        for (int i = 0; i < names.length; i++) {
            AdViewHolderView holder = (AdViewHolderView) grid.findViewHolderForAdapterPosition(i);
            assertEquals(names[i], holder.appname.getText().toString());
        }
        return grid;
    }

    private static ActivityAdViewExit openExit() {
        return Robolectric.buildActivity(ActivityAdViewExit.class).setup().get();
    }

    @Test
    public void sharedListIsShownWithoutAskingTheAdService() throws Exception {
        // The service offers an exit app, but the shared list already holds two entries, so the
        // screen is expected to show those alone; the unchanged size of 2 shows nothing was
        // appended.
        ads.start("exit\tFetched\tpkg.Fetched\ticon\tdesc");
        FireActivityStart.AdData.getArrAdDataExit().add(app("One"));
        FireActivityStart.AdData.getArrAdDataExit().add(app("Two"));

        gridOf(openExit(), R.id.ad_exit_recycle_view, "One", "Two");
        assertEquals(2, FireActivityStart.AdData.getArrAdDataExit().size());
    }

    @Test
    public void fetchedAppsAreSharedAndTapIsCountedWithAdtype2() throws Exception {
        // The interstitial line between the two exit lines must be left out. The fetched entries
        // land in the shared list, and a tap on the second cell must count once for pkg.Two with
        // adtype 2 and start a store view for it.
        AdService adService = ads.start("exit\tOne\tpkg.One\ticon\tdesc",
                "interstitial\tOther\tpkg.Other\ticon\tdesc", "exit\tTwo\tpkg.Two\ticon\tdesc");
        ActivityAdViewExit exit = openExit();

        gridOf(exit, R.id.ad_exit_recycle_view, "One", "Two").getChildAt(1).performClick();
        assertEquals("pkg.Two", FireActivityStart.AdData.getArrAdDataExit().get(1).getPackage_name());
        assertEquals(1, adService.clicks("pkg.Two", "2"));
        Intent store = shadowOf(exit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=pkg.Two", store.getDataString());
    }

    @Test
    public void noAppLeftSetsNoGrid() throws Exception {
        // The only entry carries this app's own package, which the service drops as the asking
        // package, so the reply has success 0; the screen must keep that 0 and set no adapter.
        ads.start("exit\tThis app\ttopin.fire.text.frame\ticon\tdesc");
        ActivityAdViewExit exit = openExit();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, (int) ReflectionHelpers.getField(exit, "success"));
        assertNull(((RecyclerView) exit.findViewById(R.id.ad_exit_recycle_view)).getAdapter());
    }

    @Test
    public void entryWithoutDescriptionStopsTheParsingThere() throws Exception {
        // The second line has only four fields and so no app_desc; the screen is expected to stop
        // there, showing One but not Two or Three.
        ads.start("exit\tOne\tpkg.One\ticon\tdesc", "exit\tTwo\tpkg.Two\ticon",
                "exit\tThree\tpkg.Three\ticon\tdesc");

        gridOf(openExit(), R.id.ad_exit_recycle_view, "One");
    }

    @Test
    public void backShowsTheLoadedAdAndItsDismissalClosesTheScreen() {
        ActivityController<ActivityAdViewExit> controller = Robolectric.buildActivity(ActivityAdViewExit.class).setup();
        ActivityAdViewExit exit = controller.get();
        InterstitialAd ad = ReflectionHelpers.getField(exit, "interstitialAd");
        assertTrue(ad.isAdLoaded());
        InterstitialAdListener screenListener = ReflectionHelpers.getField(ad, "listener");
        List<String> calls = new ArrayList<String>();
        // Records each callback name and then forwards it to the screen's own listener, so the
        // screen still reacts while the order is captured.
        ad.setAdListener((InterstitialAdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {InterstitialAdListener.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return method.invoke(screenListener, args);
                }));

        // show here fires displayed then dismissed at once, so the screen must finish within
        // onBackPressed. The null listener after destroy shows that the screen releases its ad
        // when torn down.
        exit.onBackPressed();
        assertEquals(Arrays.asList("onInterstitialDisplayed", "onInterstitialDismissed"), calls.subList(0, 2));
        assertTrue(exit.isFinishing());
        controller.destroy();
        assertNull(ReflectionHelpers.getField(ad, "listener"));
    }

    @Test
    public void backClosesAtOnceWhenAdsAreOff() {
        // With the flag off, the ad must stay unloaded and back must finish at once. The finally
        // block restores the flag because it is static and would leak into later tests.
        TopIn_Const.isActive_adMob = false;
        try {
            ActivityAdViewExit exit = openExit();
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
        assertOpensPolicyPage(openExit(), R.id.txt_exit_privacy);
        assertOpensPolicyPage(FireActivityAdViewInterstitialTest.open("Home_Press"), R.id.txt_inter_privacy);
    }

    /**
     * Starts the page with the very intent the screen sent. The WebView is the content frame's
     * first child because the page sets it as its whole content view.
     */
    private static void assertOpensPolicyPage(Activity screen, int privacyLine) {
        screen.findViewById(privacyLine).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(FireActivityPrivacyPolicy.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(FireActivityPrivacyPolicy.class, intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(TopIn_Const.PRIVACY_POLICY2, shadowOf(webView).getLastLoadedUrl());
    }
}
