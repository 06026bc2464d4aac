/*
 * Shows a page in a video-capable WebView, with the address taken from the "uiwebkitpath" intent
 * extra and a centred spinner shown until the first page finishes. A trailing "&X-Requested-With="
 * part of the address is stripped and sent as a request header instead, and links followed in the
 * page keep loading in the same view.
 */
package com.evderix.iplcricket;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.rw.videowebview.VideoWebview;

import java.util.HashMap;
import java.util.Map;

public class UserInterfaceActivity extends AppCompatActivity {

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_ui_layout);
        RelativeLayout uiWebkitLayout=findViewById(R.id.ui_relativelayout);
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        RelativeLayout.LayoutParams uiRelParams = new RelativeLayout.LayoutParams(99, 99);
        uiRelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        uiWebkitLayout.addView(progressBar, uiRelParams);
        progressBar.setVisibility(View.VISIBLE);
        VideoWebview rwVidWebView = findViewById(R.id.rw_vidwebview);

        rwVidWebView.setWebViewClient(new WebViewClient(){
           @Override
           public boolean shouldOverrideUrlLoading(WebView view, String url) {
               view.loadUrl(url);
               return true;
           }

           @Override public void onPageFinished(WebView view, String url) {
               super.onPageFinished(view, url);
               // Fires on each finished page, so the spinner is hidden after the first load and
               // stays hidden.
               progressBar.setVisibility(View.GONE);

           }

        });

        String uiwebkitpath = getIntent().getStringExtra("uiwebkitpath");
        Map<String, String> extraHeaders = null;
        // a trailing "&X-Requested-With=" part is sent as a request header instead of in the URL
            if(uiwebkitpath!=null && uiwebkitpath.contains("&X-Requested-With=")) {
                extraHeaders = new HashMap<>();
                // Everything from the marker to the end is taken, so "p?id=1&X-Requested-With=abc"
                // gives the header value "abc" and the address "p?id=1"; any parameters after the
                // marker go into the header too.
                String headerValue = uiwebkitpath.substring(uiwebkitpath.indexOf("&X-Requested-With="));
                extraHeaders.put("X-Requested-With", headerValue.replace("&X-Requested-With=", ""));
                uiwebkitpath = uiwebkitpath.replace(headerValue, "");
            }

        rwVidWebView.getSettings().setJavaScriptEnabled(true);

        rwVidWebView.loadUrl(uiwebkitpath, extraHeaders);
    }
}
