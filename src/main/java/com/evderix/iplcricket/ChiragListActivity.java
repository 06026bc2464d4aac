/*
 * Shows a tappable list of titles fetched as JSON and opens the chosen entry in an external
 * viewer, the in-app web view or the video player. Loading runs as a chain of requests on one
 * Volley queue: a geolocation lookup yields a country code, and that code picks which array of the
 * feed to list. The feed also supplies two interstitial ad unit IDs and a preload flag, which stay
 * in fields shared by the click handler and both ad helpers. A Google interstitial, when loaded,
 * is shown before navigation and its close callback then opens the chosen item, and the
 * audienceAdReady flag limits when a new Facebook interstitial may be requested.
 */
package com.evderix.iplcricket;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChiragListActivity extends AppCompatActivity {
    private ListView myListView;
    /**
     * Parallel arrays filled from the same JSON array, so a list position indexes a title and its
     * matching link.
     */
    private String[] pathsArray, titlesArray;
    /**
     * itemUrl holds the last tapped link so the Google ad's close callback can still open it after
     * the ad is dismissed.
     */
    private String itemUrl = null, chiragGAd_ID=null, chiragFAd_ID=null;
    private InterstitialAd chiragF_AD;
    private com.google.android.gms.ads.InterstitialAd chiragG_AD = null;
    private RequestQueue listActivityQueue;
    private ProgressBar progressBar;
    /**
     * audienceAdReady is set after the list loads and after each navigation, and cleared by every
     * chiragFAd call, so only the next call may request a new Facebook ad.
     */
    private boolean audienceAdReady = false, fbPreload = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chirag_list);
        myListView = findViewById(R.id.list);

        RelativeLayout chiragRelLayout=findViewById(R.id.chirag_relayout);
        progressBar=new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        // The spinner is a fixed 99 by 99 pixels, centred over the list until loading ends.
        RelativeLayout.LayoutParams chiragRelParams=new RelativeLayout.LayoutParams(99, 99);
        chiragRelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        chiragRelLayout.addView(progressBar, chiragRelParams);
        progressBar.setVisibility(View.VISIBLE);





        splashLoading();
    }


    public void splashLoading(){

        listActivityQueue = Volley.newRequestQueue(this);
        // The country lookup runs first, and both its success and error paths go on to load the
        // list, so a failed lookup never blocks it.
        JsonObjectRequest userInfoRequest = new JsonObjectRequest(Request.Method.GET, "https://ipinfo.io/json/", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject userInfoResp) {
                // "NULL" stays the country if the reply lacks "country", and it matches only a
                // nation list entry that is literally "NULL" in any letter case.
                String geoData = "NULL";
                try {
                    geoData = userInfoResp.getString("country");
                } catch (Exception ex) {}
                listDataLoadings(geoData);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError geoError) {
                listDataLoadings("NULL");
            }
        });

        // Volley's policy takes the initial timeout in milliseconds, so each try waits about 37
        // seconds, with the default retry count and backoff.
        userInfoRequest.setRetryPolicy(new DefaultRetryPolicy(37123, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        listActivityQueue.add(userInfoRequest);
    }

    private void listDataLoadings(final String chiragGeo){
        final String chiragPath = "https://feeds.example/cricket/schedule.txt";

        // Added to the queue created in splashLoading, so this must run after that method.
        listActivityQueue.add(new JsonObjectRequest(Request.Method.GET, chiragPath, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject chiragResponse) {
                try {
                    chiragGAd_ID = chiragResponse.getString("chirag_g");
                    chiragFAd_ID = chiragResponse.getString("chirag_f");
                    // Any value other than "true", ignoring case, turns preloading off, so a
                    // loaded Facebook ad is then shown as soon as it arrives.
                    fbPreload = chiragResponse.getString("chirag_fb_preload").equalsIgnoreCase("true");
                    boolean isEvdeRix = false;

                    // the marker value enables the live list for every country
                    if(chiragResponse.getString("chiraglivenation").trim().contains("chiraglivenation")){
                        isEvdeRix = true;
                    } else {
                        // Entries are split on commas but not trimmed, so "IN,PK" matches a
                        // country of "in" or "pk", while "IN, PK" never matches "PK" because of
                        // its leading space.
                        String[] chiragNation = chiragResponse.getString("chiraglivenation").trim().split(",");
                        for(String geoItm : chiragNation){
                            if(geoItm.equalsIgnoreCase(chiragGeo)){
                                isEvdeRix = true;
                            }
                        }
                    }

                    JSONArray jsonArray;
                    // Countries matched above get the "evderix" array and all others get
                    // "chiragschd"; a missing key throws and lands in the error toast below.
                    if(isEvdeRix){
                        jsonArray = chiragResponse.getJSONArray("evderix");
                    } else {
                        jsonArray = chiragResponse.getJSONArray("chiragschd");
                    }

                    titlesArray = new String[jsonArray.length()];
                    pathsArray = new String[jsonArray.length()];

                    // Each item needs both "chirag_n" and "chirag_u"; one missing field aborts the
                    // whole list through the catch block.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        titlesArray[i] = jsonObject.getString("chirag_n");
                        pathsArray[i] = jsonObject.getString("chirag_u");
                    }

                    ArrayAdapter<String> simpleAdapter = new ArrayAdapter<>(ChiragListActivity.this, android.R.layout.simple_list_item_1, android.R.id.text1, titlesArray);
                    myListView.setAdapter(simpleAdapter);
                    myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            itemUrl = pathsArray[position];
                            // When a Google ad is ready it is shown and a fresh one is requested,
                            // and navigation waits for the old ad's onAdClosed; otherwise a new ad
                            // is requested and navigation happens at once.
                            if (chiragG_AD != null && chiragG_AD.isLoaded()) {
                                chiragG_AD.show();
                                chiragGAd();
                            } else {
                                chiragGAd();
                                postClickHandler();
                            }
                        }
                    });
                    // Opens the gate so the chiragFAd call just below may request the first
                    // Facebook ad now that its ID is known.
                    audienceAdReady = true;
                    chiragFAd();
                    chiragGAd();
                    progressBar.setVisibility(View.INVISIBLE);
                } catch (JSONException ex) {
                    progressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(ChiragListActivity.this, "System Error, Please Retry!",Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(ChiragListActivity.this, "System Error, Please Retry!",Toast.LENGTH_LONG).show();
            }
        }));

    }

    private void postClickHandler(){
        // The checks run in order, so a link holding both markers opens externally, and any link
        // without either marker goes to the video player.
        if (itemUrl.contains("defaultandroidact")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(itemUrl)));
        } else if (itemUrl.contains("chiragwebview")) {
            Intent webIntent = new Intent(this, UserInterfaceActivity.class);
            webIntent.putExtra("uiwebkitpath", itemUrl);
            startActivity(webIntent);
        } else {
            Intent exoIntent = new Intent(this, ChiragExoMedActivity.class);
            exoIntent.putExtra("exomedpath", itemUrl);
            startActivity(exoIntent);
        }
        // Re-arms the Facebook gate so returning to this activity, which calls chiragFAd in
        // onResume, can request a new ad.
        audienceAdReady = true;
    }

    private void chiragGAd(){
        // IDs that are null or five characters or fewer after trimming, such as an empty string,
        // disable Google ads entirely.
        if(chiragGAd_ID!=null && chiragGAd_ID.trim().length() > 5) {
            chiragG_AD = new com.google.android.gms.ads.InterstitialAd(this);
            chiragG_AD.setAdUnitId(chiragGAd_ID);
            AdRequest adRequest = new AdRequest.Builder().build();
            chiragG_AD.loadAd(adRequest);
            chiragG_AD.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdClosed() {
                    postClickHandler();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        chiragFAd();
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue keeps pending responses from reaching this destroyed activity's
        // views.
        listActivityQueue.stop();
        super.onDestroy();
    }

    private void chiragFAd(){
        // A preloaded ad that is ready is shown here, for example when the activity resumes;
        // otherwise a new one is requested only if the gate is open and the ID is usable.
        if (chiragF_AD != null && chiragF_AD.isAdLoaded()) {
            chiragF_AD.show();
        } else {
            if(audienceAdReady && chiragFAd_ID!=null && chiragFAd_ID.trim().length() > 5) {
                chiragF_AD = new InterstitialAd(this, chiragFAd_ID);
                chiragF_AD.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // With preloading off the ad is shown as soon as it loads; with it on it
                        // waits for the next chiragFAd call.
                        if (!fbPreload) {
                            chiragF_AD.show();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // After a dismissal chiragFAd runs again, but it requests another ad only
                        // if audienceAdReady has been set since the last call.
                        if(fbPreload) {
                            chiragFAd();
                        }

                    }
                });
                chiragF_AD.loadAd();
            }
        }
        // Cleared on every path, so each opening of the gate allows at most one new ad request.
        audienceAdReady = false;
    }


}
