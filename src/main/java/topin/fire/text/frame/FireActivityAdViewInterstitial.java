/*
 * Shows a full-screen grid of promoted apps with a back area and a privacy-policy link. onCreate
 * reads the "Key_Press" extra, which decides where leaving goes. setContentView() shows the shared
 * interstitial list from FireActivityStart.AdData, or fetches it with AdDataInterstitialFetch and
 * then calls showAd. Tapping a cell posts a click count through UpdateCounter and opens the store
 * page. The back area and the back key both reopen FireActivityStart for "Home_Press" and
 * otherwise finish.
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
import android.widget.LinearLayout;
import android.widget.TextView;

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
 * Implements OnClickListener so onClick can handle the lin_ad_back area by its view id.
 */
public class FireActivityAdViewInterstitial extends Activity implements View.OnClickListener {
    /**
     * Base address to which updateCounter and getAdDataInterstitial append their script names.
     */
    public static final String HOST_URL = "http://adservice.example/prank_adservice/";
    TextView txt_nav;
    LinearLayout lin_ad_back;
    TextView txt_privacyPolicy;
    /**
     * Replaced by getArrAdDataInterstitial() before use; getAdDataInterstitial appends to it and
     * stores it back as the shared list.
     */
    ArrayList<FireActivityStart.AdData> arrAdDataInterstitial = new ArrayList<FireActivityStart.AdData>();
    int success = 0;
    RecyclerView ad_inter_recycle_view;
    /**
     * Copy of the "Key_Press" extra. "Home_Press" makes leaving reopen FireActivityStart; any
     * other value just finishes.
     */
    String press;
    private Context mContext;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry extras containing "Key_Press". getExtras() with no
        // extras, or a missing key, leaves nothing to read, and press.equals in the back handlers
        // then fails.
        press = getIntent().getExtras().getString("Key_Press");
        // Window features must be requested before content is set, so this must precede
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.adview_layout_inter);
        // Set before setContentView() because the network helpers and the adapter use it.
        mContext = this;
        setContentView();



    }

    private void setContentView() {
        txt_nav = (TextView) findViewById(R.id.txt_nav);
        lin_ad_back = (LinearLayout) findViewById(R.id.lin_ad_back);
        // The back area shares the activity's onClick, which routes by view id.
        lin_ad_back.setOnClickListener(this);
        txt_privacyPolicy = (TextView) findViewById(R.id.txt_inter_privacy);

        // Html.fromHtml shows only the anchor's text; the listener below handles taps by opening
        // FireActivityPrivacyPolicy.
        Spanned Text = Html.fromHtml(TopIn_Const.PRIVACY_POLICY);
        txt_privacyPolicy.setTextColor(Color.WHITE);
        txt_privacyPolicy.setText(Text);

        txt_privacyPolicy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FireActivityPrivacyPolicy.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // A non-empty cached list is shown at once; an empty one starts a background fetch that
        // ends in showAd.
        arrAdDataInterstitial = FireActivityStart.AdData.getArrAdDataInterstitial();
        if (arrAdDataInterstitial.size() > 0) {
            showAd();
        } else
            new AdDataInterstitialFetch().execute();

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_ad_back:
                // For "Home_Press", CLEAR_TOP brings an existing FireActivityStart forward and
                // removes the activities above it, this one included.
                if(press.equals("Home_Press")){
                    Intent intent = new Intent(this,FireActivityStart.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }else {
                    finish();
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void onBackPressed() {
        // Mirrors the back area's logic, so the hardware back key and the on-screen back behave
        // the same.
        if(press.equals("Home_Press")){
            Intent intent = new Intent(this,FireActivityStart.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }else {
            finish();
        }

    }

    private void callWhenAdNotVisible() {

    }

    /**
     * Re-reads the shared list so entries added by a fetch are used. With an empty list no grid is
     * set up.
     */
    private void showAd() {
        arrAdDataInterstitial = FireActivityStart.AdData.getArrAdDataInterstitial();
        boolean isAdVisible = arrAdDataInterstitial.size() > 0;
        if (isAdVisible) {
            ad_inter_recycle_view = (RecyclerView) findViewById(R.id.ad_inter_recycle_view);
            ad_inter_recycle_view.setHasFixedSize(true);
            // Freezing stops layout and scroll updates, so the three-column grid stays as first
            // laid out.
            ad_inter_recycle_view.setLayoutFrozen(true);

            // Three columns filled row by row; for example, five ads give rows of 3 and 2.
            GridLayoutManager llm = new GridLayoutManager(this, 3);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            ad_inter_recycle_view.setLayoutManager(llm);

            AdViewAdapter adViewAdapter = new AdViewAdapter(FireActivityAdViewInterstitial.this, arrAdDataInterstitial);
            ad_inter_recycle_view.setAdapter(adViewAdapter);

            ItemClickSupport.addTo(ad_inter_recycle_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                    // The position indexes the same list the adapter was built from.
                    gotoAppStore(arrAdDataInterstitial.get(position).getApp_name(), arrAdDataInterstitial.get(position).getPackage_name());
                }
            });
        } else {
            callWhenAdNotVisible();
        }
    }

    /**
     * Makes a blocking POST, so it is called only from UpdateCounter on a worker thread. It sends
     * the source package, the clicked package and the ad type; failures are silently ignored.
     */
    private void updateCounter(String clickedpackagename) {
        String adurl = HOST_URL + "updatecount.php";
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(adurl);
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("frompackagename", mContext.getPackageName()));
            nameValuePairs.add(new BasicNameValuePair("clickedpackagename", clickedpackagename));
            nameValuePairs.add(new BasicNameValuePair("adtype", "3"));  //for Interstitial
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // Execute HTTP Post Request
            HttpResponse response = httpclient.execute(httppost);
            String result_response = EntityUtils.toString(response.getEntity());
            Log.i("Response : ", result_response + "");
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }
    }

    /**
     * Counts the click in the background, then tries the market: URI. If no store app handles it,
     * ActivityNotFoundException switches to the web store address.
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
     * Runs updateCounter off the main thread; only the first argument is used.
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
     * Makes a blocking POST with this app's package name and expects {success, data:[{app_name,
     * package_name, app_icon}]}. A missing key makes getString throw; the catch ends the loop and
     * keeps the entries already added.
     */
    private void getAdDataInterstitial() {
        String adurl = HOST_URL + "getadinterstitial.php";
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(adurl);
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(11);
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
                    String package_name = jObj.getString("package_name");
                    String app_icon = jObj.getString("app_icon");
                    FireActivityStart.AdData adData = new FireActivityStart.AdData();
                    adData.setApp_name(app_name);
                    adData.setPackage_name(package_name);
                    adData.setApp_icon(app_icon);
                    arrAdDataInterstitial.add(adData);
                    // Stored back after each entry, so a partly parsed reply still leaves its
                    // earlier entries in the shared list.
                    FireActivityStart.AdData.setArrAdDataInterstitial(arrAdDataInterstitial);
                }
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } catch (JSONException e) {
        }
    }

    /**
     * Binds each AdData to a cell from adview_listitem_inter, showing the icon and the name.
     */
    public class AdViewAdapter extends RecyclerView.Adapter<AdViewHolderView> {
        Context context;
        ArrayList<FireActivityStart.AdData> data = new ArrayList<>();
        int layoutResourceId;

        public AdViewAdapter() {

        }

        public AdViewAdapter(Context context, ArrayList<FireActivityStart.AdData> data) {

            // Holds the caller's list without copying, so the item count follows that list.
            this.data = data;
            this.context = context;
        }

        @Override
        public AdViewHolderView onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adview_listitem_inter, parent, false);
            AdViewHolderView viewHolder = new AdViewHolderView(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final AdViewHolderView holder, int position) {
            FireActivityStart.AdData adData = data.get(position);
            // Picasso loads the icon from its address asynchronously into the cell's image view.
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
     * The fetch runs in doInBackground. onPostExecute is on the UI thread, where showAd can build
     * the grid, or show nothing if the fetch failed.
     */
    private class AdDataInterstitialFetch extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            getAdDataInterstitial();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            showAd();
        }
    }
}
