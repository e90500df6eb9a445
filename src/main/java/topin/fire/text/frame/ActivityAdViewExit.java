/*
 * Shows an exit-confirmation screen with a three-column grid of promoted apps and Yes/No buttons.
 * onCreate builds a Facebook interstitial and loads it when TopIn_Const.isActive_adMob is true,
 * then setContentView() wires the views. If the shared exit list in FireActivityStart.AdData is
 * empty, AdDataExitFetch runs getAdDataExit on a background thread and calls showAd back on the UI
 * thread. Tapping a grid cell posts a click count through UpdateCounter and opens the store page.
 * Back shows the interstitial when one is loaded, and dismissing it finishes the screen.
 */
package topin.fire.text.frame;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so one onClick method serves both the Yes and No buttons, told apart
 * by view id.
 */
public class ActivityAdViewExit extends Activity implements View.OnClickListener {
    /**
     * Base address shared by both endpoints; updateCounter and getAdDataExit append the script
     * name to it.
     */
    public static final String HOST_URL = "http://adservice.example/prank_adservice/";
    ListView listView;
    TextView txt_nav;
    TextView txt_privacyPolicy;
    /**
     * Replaced by FireActivityStart.AdData.getArrAdDataExit() before use. getAdDataExit appends to
     * whatever list this holds and stores it back as the shared exit list.
     */
    ArrayList<FireActivityStart.AdData> arrAdData = new ArrayList<FireActivityStart.AdData>();
    /**
     * Holds the "success" value of the last fetch; only 1 leads to the data array being parsed.
     */
    int success = 0;
    RecyclerView ad_exit_recycle_view;
    Button btnNo, btnYes;
    /**
     * Built in onCreate whether or not ads are active, so onDestroy and onBackPressed always have
     * an object to call.
     */
    private InterstitialAd interstitialAd;
    /**
     * Must be set before setContentView() runs, because the network helpers and the adapter read
     * it.
     */
    private Context mContext;



    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.adview_layout_exit);
        mContext = this;
        // Constructed unconditionally; only the load below depends on the flag.
        interstitialAd = new InterstitialAd(this,TopIn_Const.FB_INTRESTITIAL_AD_PUB_ID);
        // When the flag is false nothing is loaded, so onBackPressed finds no loaded ad and simply
        // finishes.
        if (TopIn_Const.isActive_adMob) {
            interstitialAd.loadAd();
            try {
                // Only the dismiss callback does anything. A load error is ignored, and back then
                // finishes directly.
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Closes the exit screen once the user has dismissed the ad, so the back
                        // press that showed it still leaves the screen.
                        finish();
                        interstitialAd.loadAd();

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
            } catch (Exception e) {

            }
        }
        // No-argument overload, separate from Activity.setContentView(int); it binds the views
        // inside the layout inflated above.
        setContentView();

    }

    private void setContentView() {
        txt_nav = (TextView) findViewById(R.id.txt_nav);
        txt_privacyPolicy = (TextView) findViewById(R.id.txt_exit_privacy);

        // PRIVACY_POLICY is an HTML anchor. fromHtml renders only its link text, and the click
        // listener below opens FireActivityPrivacyPolicy rather than following the link.
        Spanned Text = Html.fromHtml(TopIn_Const.PRIVACY_POLICY);
        txt_privacyPolicy.setTextColor(Color.WHITE);
        txt_privacyPolicy.setText(Text);

        txt_privacyPolicy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FireActivityPrivacyPolicy.class);
                // With CLEAR_TOP, an existing FireActivityPrivacyPolicy in the task is reused and
                // any activities above it are removed.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        btnYes = (Button) findViewById(R.id.btnyes);
        btnNo = (Button) findViewById(R.id.btnno);

        btnYes.setOnClickListener(this);
        btnNo.setOnClickListener(this);

        // A cached list from an earlier fetch is shown at once; an empty one starts a background
        // fetch that ends in showAd.
        arrAdData = FireActivityStart.AdData.getArrAdDataExit();
        if (arrAdData.size() > 0) {
            showAd();
        } else
            new AdDataExitFetch().execute();
    }

    /**
     * Yes broadcasts "ACTION_CLOSE" before finishing, so registered receivers can close too; No
     * only closes this screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnyes:
                // Receivers must register for exactly this action string to hear the close
                // request.
                Intent myIntent = new Intent("ACTION_CLOSE");
                sendBroadcast(myIntent);
                finish();
                break;
            case R.id.btnno:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        } else {
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        // Releases the ad's resources; the ad is not null here because onCreate assigns it
        // unconditionally.
        interstitialAd.destroy();
        super.onDestroy();
    }

    private void callWhenAdNotVisible() {

    }

    /**
     * Re-reads the shared list because after a fetch it holds the new entries. With an empty list
     * no grid is set up.
     */
    private void showAd() {
        arrAdData = FireActivityStart.AdData.getArrAdDataExit();
        boolean isAdVisible = arrAdData.size() > 0;
        if (isAdVisible) {

            ad_exit_recycle_view = (RecyclerView) findViewById(R.id.ad_exit_recycle_view);
            ad_exit_recycle_view.setHasFixedSize(true);
            // A frozen RecyclerView skips layout and scroll updates, so the grid stays as first
            // laid out.
            ad_exit_recycle_view.setLayoutFrozen(true);

            // Three columns filled row by row; for example, seven ads give rows of 3, 3 and 1.
            GridLayoutManager llm = new GridLayoutManager(this, 3);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            ad_exit_recycle_view.setLayoutManager(llm);

            AdViewAdapter adViewAdapter = new AdViewAdapter(mContext, arrAdData);
            ad_exit_recycle_view.setAdapter(adViewAdapter);

            // The clicked position indexes arrAdData, the same list handed to the adapter, so
            // cells and packages line up.
            ItemClickSupport.addTo(ad_exit_recycle_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                    gotoAppStore(arrAdData.get(position).getApp_name(), arrAdData.get(position).getPackage_name());
                }
            });
        } else {
            callWhenAdNotVisible();
        }
    }

    /**
     * Makes a blocking HTTP POST, so it is called only from UpdateCounter.doInBackground, off the
     * main thread. It sends this app's package, the clicked package and the ad type; network
     * failures are swallowed and nothing is returned.
     */
    private void updateCounter(String clickedpackagename) {
        String adurl = HOST_URL + "updatecount.php";
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(adurl);
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("frompackagename", mContext.getPackageName()));
            nameValuePairs.add(new BasicNameValuePair("clickedpackagename", clickedpackagename));
            nameValuePairs.add(new BasicNameValuePair("adtype", "2"));  //for exit
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);
            String result_response = EntityUtils.toString(response.getEntity());
            Log.i("Response : ", result_response + "");
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }
    }

    /**
     * Starts the click count in the background, then opens the store. The market: URI needs a
     * store app; when no activity handles it, ActivityNotFoundException is raised and the web
     * store address is opened instead.
     */
    private void gotoAppStore(String appname, String packagename) {
        new UpdateCounter().execute(packagename);

        try {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packagename)));
        } catch (ActivityNotFoundException anfe) {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packagename)));
        }
    }

    /**
     * Runs updateCounter on a worker thread; only the first package name passed to execute is
     * used.
     */
    private class UpdateCounter extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(String... clickedpackagename) {
            updateCounter(clickedpackagename[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Makes a blocking POST with this app's package name and parses a JSON reply of the form
     * {success, data:[{app_name, app_desc, package_name, app_icon}]}. getString throws on a
     * missing key, and the catch then ends the loop, keeping the entries already added. Network or
     * parse failures leave the list as it was.
     */
    private void getAdDataExit() {
        String adurl = HOST_URL + "getadexitnew.php";
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(adurl);
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("packagename", mContext.getPackageName()));

            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);
            String result_response = EntityUtils.toString(response.getEntity());
            Log.i("Response : ", result_response + "");
            JSONObject jsonObject = new JSONObject(result_response);
            success = jsonObject.getInt("success");
            if (success == 1) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObj = jsonArray.getJSONObject(i);
                    String app_name = jObj.getString("app_name");
                    String app_desc = jObj.getString("app_desc");
                    String package_name = jObj.getString("package_name");
                    String app_icon = jObj.getString("app_icon");
                    FireActivityStart.AdData adData = new FireActivityStart.AdData();
                    adData.setApp_name(app_name);
                    adData.setPackage_name(package_name);
                    adData.setApp_icon(app_icon);
                    arrAdData.add(adData);
                    // The list is stored back after every entry, so even a fetch that fails
                    // partway leaves its parsed entries in the shared list.
                    FireActivityStart.AdData.setArrAdDataExit(arrAdData);
                }
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } catch (JSONException e) {
        }
    }

    /**
     * Binds each AdData to a cell inflated from adview_listitem_exit, showing the icon and the
     * name.
     */
    public class AdViewAdapter extends RecyclerView.Adapter<AdViewHolderView> {
        Context context;
        ArrayList<FireActivityStart.AdData> data = new ArrayList<>();
        int layoutResourceId;

        public AdViewAdapter() {

        }

        public AdViewAdapter(Context context, ArrayList<FireActivityStart.AdData> data) {

            // Keeps the caller's list itself rather than a copy, so getItemCount reflects that
            // list's current size.
            this.data = data;
            this.context = context;
        }

        @Override
        public AdViewHolderView onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adview_listitem_exit, parent, false);
            AdViewHolderView viewHolder = new AdViewHolderView(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final AdViewHolderView holder, int position) {
            FireActivityStart.AdData adData = data.get(position);
            // Picasso fetches the icon from the app_icon address asynchronously and sets it into
            // the cell's image view.
            Picasso.with(mContext).load(adData.getApp_icon()).into(holder.appicon);
            holder.appname.setText(adData.getApp_name());
            holder.appname.setTextSize(12);

        }

        @Override
        public int getItemCount() {
            return data.size();
        }

    }

    /**
     * doInBackground does the network fetch off the main thread. onPostExecute runs on the UI
     * thread, where showAd may touch views; after a failed fetch the list is empty and nothing is
     * shown.
     */
    private class AdDataExitFetch extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            getAdDataExit();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            showAd();
        }
    }
}
