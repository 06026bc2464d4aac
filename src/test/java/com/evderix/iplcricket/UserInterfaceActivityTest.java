/*
 * Checks that the web screen loads the "uiwebkitpath" extra with JavaScript enabled. The screen
 * cuts a trailing "&X-Requested-With=..." off the URL and sends it as a request header instead.
 * The test also expects links to load inside the same view and the spinner to stay visible until a
 * page finishes loading.
 */
package com.evderix.iplcricket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UserInterfaceActivityTest {
    private static UserInterfaceActivity start(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInterfaceActivity.class)
                .putExtra("uiwebkitpath", path);
        return Robolectric.buildActivity(UserInterfaceActivity.class, intent).setup().get();
    }

    @Test
    public void loadsPathWithHeaderCutFromIt() {
        UserInterfaceActivity activity = start("https://x.example/page?a=1&X-Requested-With=app.id");
        WebView webView = activity.findViewById(R.id.rw_vidwebview);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("https://x.example/page?a=1", shadow.getLastLoadedUrl());
        assertEquals(Collections.singletonMap("X-Requested-With", "app.id"), shadow.getLastAdditionalHttpHeaders());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        // True means the client handles the link itself, and the following assertion shows it
        // loads the link into the same view.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "https://x.example/link"));
        assertEquals("https://x.example/link", shadow.getLastLoadedUrl());
        // Assumes the spinner is the second child of ui_relativelayout.
        View spinner = ((RelativeLayout) activity.findViewById(R.id.ui_relativelayout)).getChildAt(1);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        shadow.getWebViewClient().onPageFinished(webView, "https://x.example/link");
        // GONE, not INVISIBLE, is the expected state after onPageFinished.
        assertEquals(View.GONE, spinner.getVisibility());
    }

    @Test
    public void loadsPathWithoutMarkerAsGivenWithNoHeaders() {
        ShadowWebView shadow = shadowOf((WebView) start("https://x.example/page?a=1").findViewById(R.id.rw_vidwebview));
        assertEquals("https://x.example/page?a=1", shadow.getLastLoadedUrl());
        // Without the marker, the test expects no additional headers to be recorded.
        assertNull(shadow.getLastAdditionalHttpHeaders());
    }
}
