package com.rw.videowebview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** Stand-in for the video-capable web view library: a plain android.webkit.WebView. */
public class VideoWebview extends WebView {
    public VideoWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
