/*
 * Keeps one process-wide player view and replays onto it the state callers set. The bound
 * lifecycle and the registered play listeners are stored here and applied to each view passed to
 * attachPlayerView, so a page that swaps the view need not register again. reset stops playback
 * and unhooks the view but keeps it; release tears the view down and clears both the view and the
 * lifecycle. The constructor registers with RxBus, so pause and resume events reach whatever view
 * is current.
 */
package com.pritenor.video.manager;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.view.ViewGroup;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.pritenor.video.events.PauseVideoEvents;
import com.pritenor.video.events.ResumeVideoEvents;
import com.pritenor.video.videoplayer.KPlayerView;
import com.pritenor.video.videoplayer.listener.PlayListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's one player: holds the single KPlayerView that the feed, the detail page and the mini
 * player pass around, and answers for it (playing? back pressed?). Written in Java because callers
 * use both {@code playerView()} and {@code getPlayerView()} / the {@code playerView} property.
 */
public class KPlayerManager {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built manager
     * to other threads.
     */
    private static volatile KPlayerManager instance;

    /**
     * The application context is kept rather than the caller's, so the singleton holds on to no
     * activity.
     */
    private final Context appContext;
    private KPlayerView playerView;
    private Lifecycle lifecycle;
    private final List<PlayListener> playListeners = new CopyOnWriteArrayList<>();

    private KPlayerManager(Context context) {
        appContext = context.getApplicationContext();
        RxBus.get().register(this);
    }

    /**
     * Once an instance exists, the context passed on later calls is ignored.
     */
    public static KPlayerManager getInstance(Context context) {
        if (instance == null) {
            synchronized (KPlayerManager.class) {
                if (instance == null) {
                    instance = new KPlayerManager(context);
                }
            }
        }
        return instance;
    }

    /** The manager, made when there is none yet (the same one as {@link #getInstance}). */
    public static KPlayerManager create(Context context) {
        return getInstance(context);
    }

    public Context getContext() {
        return appContext;
    }

    /** The player view, or null before a page made one. */
    public KPlayerView playerView() {
        return playerView;
    }

    public KPlayerView getPlayerView() {
        return playerView;
    }

    /** Makes {@code view} the app's player; a previous one is released. */
    public void attachPlayerView(KPlayerView view) {
        // Attaching the same view again skips release. A different view releases the old one
        // first, and release also clears lifecycle, so the new view is bound only after
        // bindLifecycle is called again.
        if (playerView != null && playerView != view) {
            release();
        }
        playerView = view;
        if (view != null && lifecycle != null) {
            view.getController().bindLifecycle(lifecycle);
        }
        if (view != null) {
            // Every stored listener is added to the new view, so listeners survive a view swap.
            for (PlayListener listener : playListeners) {
                view.getController().addPlayListener(listener);
            }
        }
    }

    /** {@code listener} hears the player, this one and each one made after it, until removed. */
    public void addPlayListener(PlayListener listener) {
        // Stored even when there is no view yet; attachPlayerView adds it once a view arrives.
        playListeners.add(listener);
        if (playerView != null) {
            playerView.getController().addPlayListener(listener);
        }
    }

    public void removePlayListener(PlayListener listener) {
        playListeners.remove(listener);
        if (playerView != null) {
            playerView.getController().removePlayListener(listener);
        }
    }

    /** The player pauses and resumes with this lifecycle (the page showing it). */
    public void bindLifecycle(Lifecycle lifecycle) {
        // Remembered so that a view attached later is bound too, unless release clears it first.
        this.lifecycle = lifecycle;
        if (playerView != null) {
            playerView.getController().bindLifecycle(lifecycle);
        }
    }

    public boolean isPlaying() {
        return playerView != null && playerView.getController().isPlaying();
    }

    /** Back goes to the player first (leaves fullscreen); true when it used it. */
    public boolean handleBackPressed() {
        return playerView != null && playerView.getController().handleBackPressed();
    }

    /** Stops the video and takes the player out of wherever it is shown; the view is kept. */
    public void reset() {
        if (playerView == null) {
            return;
        }
        // Hides the mini player, then resets playback, then removes the view from its parent,
        // leaving playerView set for reuse.
        playerView.hideMiniSize();
        playerView.getController().reset();
        detach(playerView);
    }

    /** Releases the player (its MediaPlayer) and forgets the view; the next page makes a new one. */
    public void release() {
        // Because playerView and lifecycle are cleared first, isPlaying and handleBackPressed
        // return false from here on. With no view, the method only clears lifecycle.
        KPlayerView view = playerView;
        playerView = null;
        lifecycle = null;
        if (view == null) {
            return;
        }
        view.hideMiniSize();
        view.getController().release();
        detach(view);
    }

    private static void detach(KPlayerView view) {
        // Only a view whose parent is a ViewGroup is removed; a view with no parent is left alone.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Subscribe
    public void onPauseVideoEvent(PauseVideoEvents event) {
        // Pause and resume go through the controller's lifecycle methods; with no view, the event
        // is dropped.
        if (playerView != null) {
            playerView.getController().pauseByLifecycle();
        }
    }

    @Subscribe
    public void onResumeVideoEvent(ResumeVideoEvents event) {
        if (playerView != null) {
            playerView.getController().resumeByLifecycle();
        }
    }
}
