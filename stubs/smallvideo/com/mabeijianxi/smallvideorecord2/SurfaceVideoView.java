// Stand-in for the small-video library's video view: a plain view with the player's state (no decoding here); a set path reports prepared.
package com.mabeijianxi.smallvideorecord2;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;

public class SurfaceVideoView extends View {
    public interface OnPlayStateListener {
        void onStateChanged(boolean isPlaying);
    }

    private MediaPlayer.OnPreparedListener onPrepared;
    private MediaPlayer.OnErrorListener onError;
    private MediaPlayer.OnCompletionListener onCompletion;
    private MediaPlayer.OnInfoListener onInfo;
    private OnPlayStateListener onPlayState;
    private String path;
    private boolean playing, complete;
    private float volume = 1f;

    public SurfaceVideoView(Context context) { super(context); }

    public SurfaceVideoView(Context context, AttributeSet attrs) { super(context, attrs); }

    public static float getSystemVolumn(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = am == null ? 0 : am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return max == 0 ? 1f : am.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) max;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) { onPrepared = l; }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) { onError = l; }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) { onCompletion = l; }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) { onInfo = l; }

    public void setOnPlayStateListener(OnPlayStateListener l) { onPlayState = l; }

    public void setVolume(float volume) { this.volume = volume; }

    /**
     * No video is decoded in this stub: a non-empty path reports prepared on the next frame with a
     * null player, an empty one reports an error, and completion, info and volume never take
     * effect, unlike the library's view, which drives a real MediaPlayer.
     */
    public void setVideoPath(final String path) {
        this.path = path;
        complete = false;
        post(() -> {
            if (path == null || path.isEmpty()) {
                if (onError != null) onError.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            } else if (path.equals(this.path) && onPrepared != null) {
                onPrepared.onPrepared(null);
            }
        });
    }

    public void start() { setPlaying(path != null); }

    public void pause() { setPlaying(false); }

    public void release() {
        playing = false;
        path = null;
    }

    public boolean isPlaying() { return playing; }

    public boolean isComplate() { return complete; }

    private void setPlaying(boolean p) {
        if (playing == p) return;
        playing = p;
        if (onPlayState != null) onPlayState.onStateChanged(p);
    }
}
