/*
 * Passes platform VideoView prepare events to the ExoMedia-style listener.
 */
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.devbrackets.android.exomedia.listener.OnPreparedListener;

/** Stand-in for ExoMedia's VideoView: hands on to the platform's android.widget.VideoView. */
public class VideoView extends android.widget.VideoView {
    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        super.setOnPreparedListener(mediaPlayer -> listener.onPrepared());
    }
}
