package topin.fire.text.frame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
