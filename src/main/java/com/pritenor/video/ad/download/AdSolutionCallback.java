/*
 * Two layers of callbacks: the five default methods turn download and launch events into calls on
 * the six abstract view-side methods. An implementer therefore writes only the view side, and
 * overriding a default replaces that event's mapping.
 */
package com.pritenor.video.ad.download;

/**
 * Told how the download of an advertised app goes, to update the ad's view (its action button's
 * text) and its state. Implementers (the ad cards) give the six view-side methods; the
 * landing-page listener (AdSolutionManager) reports through the five service-side events, each of
 * which defaults to the view-side methods it stands for.
 */
public interface AdSolutionCallback {

    /** The download started. */
    void onStart();

    /** The app was launched. */
    void onSuccess();

    /** The app could not be launched. */
    void onFailed();

    /** The app was installed. */
    void onInstalled();

    /** The action button should offer to start the download again. */
    void onShowStartText();

    /** The action button should say the app is downloading. */
    void onShowDownloadingText();

    /**
     * onStart runs before onShowDownloadingText, so the ad's state is updated before its button
     * text.
     */
    default void onDownloadStart() {
        onStart();
        onShowDownloadingText();
    }

    /** The download failed or was cancelled. */
    default void onDownloadStop() {
        onShowStartText();
    }

    default void onInstallSuccess() {
        onInstalled();
    }

    default void onLaunchSuccess() {
        onSuccess();
    }

    default void onLaunchFail() {
        onFailed();
    }
}
