/*
 * Plays one video full screen in an ExoMedia VideoView, taking the address from the "exomedpath"
 * intent extra and starting playback only once the view reports that it is prepared.
 */
package com.evderix.iplcricket;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;

public class ChiragExoMedActivity extends AppCompatActivity implements OnPreparedListener {

    private VideoView exoMedVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chirag_exomed);
        exoMedVideoView=findViewById(R.id.chirag_exomed);
        // The listener is registered before the URI is set, so the prepared callback is in place
        // before loading begins.
        exoMedVideoView.setOnPreparedListener(this);
        exoMedVideoView.setVideoURI(Uri.parse(getIntent().getStringExtra("exomedpath")));
    }

    @Override
    public void onPrepared() {
        exoMedVideoView.start();
    }
}
