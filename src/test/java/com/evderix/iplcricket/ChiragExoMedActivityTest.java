/*
 * Checks, under Robolectric, that the video screen plays the URL given in the "exomedpath" extra
 * and starts playback only after the prepared callback fires. The cast to the platform VideoView
 * and its shadow works because the ExoMedia widget on the test classpath extends
 * android.widget.VideoView.
 */
package com.evderix.iplcricket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class ChiragExoMedActivityTest {
    @Test
    public void playsTheExtraUrlOncePrepared() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChiragExoMedActivity.class)
                .putExtra("exomedpath", "https://x.example/video.mp4");
        ChiragExoMedActivity activity = Robolectric.buildActivity(ChiragExoMedActivity.class, intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.chirag_exomed));
        assertEquals("https://x.example/video.mp4", video.getVideoURIString());
        // Before the prepared callback runs, the shadow must not report START, so the test catches
        // a screen that starts playback too early.
        assertNotEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // Null is enough as the MediaPlayer here, because the wrapper around the listener ignores
        // that argument and calls the no-argument onPrepared.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }
}
