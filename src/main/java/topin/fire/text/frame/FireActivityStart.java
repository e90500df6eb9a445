/*
 * Ties the launcher's lifetime to the close broadcast: the receiver stays registered from onCreate
 * to onDestroy and is the only path that finishes this screen. AdData is a plain bean whose two
 * static lists live for the whole process, so what one screen adds is seen by the other screen and
 * by later openings, until a setter swaps in a new list.
 */
package topin.fire.text.frame;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

/**
 * Launcher screen. Its button opens the promoted-app grid, back opens the exit screen, and the
 * exit screen's "ACTION_CLOSE" broadcast closes it. AdData holds the promoted apps that both ad
 * screens share.
 */
public class FireActivityStart extends Activity {
    /**
     * Any ACTION_CLOSE broadcast finishes this screen; nothing in the intent is read.
     */
    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fire_activity_start);
        registerReceiver(closeReceiver, new IntentFilter("ACTION_CLOSE"));
        findViewById(R.id.btn_apps).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(FireActivityStart.this, FireActivityAdViewInterstitial.class);
                // Home_Press marks the grid as opened from here; the tests expect back on that
                // grid to restart this screen with FLAG_ACTIVITY_CLEAR_TOP rather than merely
                // finish.
                intent.putExtra("Key_Press", "Home_Press");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Skips super, so back leaves this screen running beneath the exit screen.
        startActivity(new Intent(this, ActivityAdViewExit.class));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(closeReceiver);
        super.onDestroy();
    }

    public static class AdData {
        // The screens add to the very lists that the getters return.
        private static ArrayList<AdData> arrAdDataExit = new ArrayList<AdData>();
        private static ArrayList<AdData> arrAdDataInterstitial = new ArrayList<AdData>();
        private String app_name;
        private String package_name;
        private String app_icon;

        public static ArrayList<AdData> getArrAdDataExit() {
            return arrAdDataExit;
        }

        public static void setArrAdDataExit(ArrayList<AdData> arrAdDataExit) {
            // Replaces the list object, so a reference taken from the getter before this call
            // keeps pointing at the old list.
            AdData.arrAdDataExit = arrAdDataExit;
        }

        public static ArrayList<AdData> getArrAdDataInterstitial() {
            return arrAdDataInterstitial;
        }

        public static void setArrAdDataInterstitial(ArrayList<AdData> arrAdDataInterstitial) {
            AdData.arrAdDataInterstitial = arrAdDataInterstitial;
        }

        public String getApp_name() {
            return app_name;
        }

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }

        public String getPackage_name() {
            return package_name;
        }

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }

        public String getApp_icon() {
            return app_icon;
        }

        public void setApp_icon(String app_icon) {
            this.app_icon = app_icon;
        }
    }
}
