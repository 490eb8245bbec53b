/*
 * Plays one audio clip at a time from a file path or a raw resource, through a single static
 * MediaPlayer shared by all callers, and reports the end of a clip through PlaybackCallback. The
 * static player, listener and currentPath hold that shared state. Calling play() with the path
 * already playing stops it, a different path replaces the clip playing, and stop() ends playback
 * and notifies the stored listener. When a clip finishes by itself, a completion listener releases
 * the player and clears it.
 */
package com.selvavia.jiajiaapp.dialog;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.IOException;

public class AudioPlayer {
    /**
     * Null when nothing is loaded; set by play() or playResource() and cleared by stop(),
     * release(), completion or the same-path stop.
     */
    private static MediaPlayer player;

    /**
     * Listener of the clip started last; stop() and a replacing or stopping play() notify it, so
     * whoever started the clip hears that it ended.
     */
    private static PlaybackCallback listener;

    /**
     * Last path given to play(), compared with the next path to tell a repeat from a new clip;
     * playResource() leaves it unchanged.
     */
    private static String currentPath;
    /**
     * stop playing audios
     */
    public static void stop(){
        if(player!= null && player.isPlaying()){
            try {
                player.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                try {
                    player.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                player = null;
                if(listener!=null){
                    listener.onFinished();
                }
            }
        }
    }

    /**
     * Same teardown as stop(), but the listener is not notified.
     */
    public static void release() {

        if (player != null && player.isPlaying()) {

            try {
                player.stop();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    player.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                player = null;
            }
        }
    }

    /**
     * Returns true when the new clip started, false when the call only stopped the same path or
     * the file failed to load. Example: play(a) starts a; play(a) again while a plays stops it and
     * returns false; play(b) then stops a, tells a's listener, and starts b.
     */
    public static boolean play(String path, PlaybackCallback listener) {

        if(TextUtils.isEmpty(currentPath)){
            currentPath = path;
        }else if(TextUtils.equals(path, currentPath)){
            // The passed listener is not stored on this path; the previous clip's listener gets
            // onFinished.
            if(player!= null && player.isPlaying()){
                try {
                    player.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }finally {
                    try {
                        player.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    player = null;
                    if(AudioPlayer.listener!=null){
                        AudioPlayer.listener.onFinished();
                    }
                }
                return false;
            }
        }

        // A different clip still playing is stopped, released and its listener notified before a
        // new player takes its place.
        if(player!= null && player.isPlaying()){
            try {
                player.stop();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    player.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(AudioPlayer.listener!=null){
                    AudioPlayer.listener.onFinished();
                }
            }
        }

        // setDataSource and prepare() run synchronously, so the calling thread waits until the
        // source is ready.
        try {
            currentPath = path;
            player = new MediaPlayer();
            player.setDataSource(path);
            player.prepare();
            player.start();
            // The listener is stored only after start() succeeds, so a failed load keeps the
            // previous listener.
            AudioPlayer.listener = listener;
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The completion handler notifies the listener captured from this call, not
                    // whatever the shared field holds by then.
                    try {
                        if(player!=null) {
                            player.release();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }finally {
                        player = null;
                        if(listener!=null){
                            listener.onFinished();
                        }
                    }
                }
            });
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void playResource(Context context, int resourceId, PlaybackCallback listener){
        try {
            // Any current player is reset and released here without notifying its listener, unlike
            // a replacing play().
            if(player!=null){
                player.reset();
                player.release();
            }
            // create() returns an already prepared player, so start() can follow directly; any
            // failure here is caught and printed. The listener is stored at start, so stop() or
            // play() interrupting this clip tells it.
            player = MediaPlayer.create(context, resourceId);
            player.start();
            AudioPlayer.listener = listener;
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    try {
                        if(player!=null) {
                            player.release();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }finally {
                        player = null;
                        AudioPlayer.listener = listener;
                        if(listener!=null){
                            listener.onFinished();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Notified when a clip completes, or when stop() or play() stops it.
     */
    public static interface PlaybackCallback {
        void onFinished();
    }
}
