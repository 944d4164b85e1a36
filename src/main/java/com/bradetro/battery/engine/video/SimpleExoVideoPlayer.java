package com.bradetro.battery.engine.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Plays a raw video resource in a loop, silently, while its screen is shown: resume and pause
 * follow the screen.
 */
public class SimpleExoVideoPlayer extends VideoView {

    public SimpleExoVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                player.setLooping(true);
                player.setVolume(0f, 0f);
            }
        });
    }

    public void setVideoRes(int rawRes) {
        setVideoURI(Uri.parse("android.resource://" + getContext().getPackageName() + "/" + rawRes));
    }

    public void resume() {
        start();
    }
}
