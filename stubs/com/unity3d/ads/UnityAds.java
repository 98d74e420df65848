// Stand-in for Unity Ads (com.unity3d.ads), an ad service that is not served here. Placements are
// ready once the SDK is initialized with a game id; initialize then tells the listener, on the main
// thread, of each placement that was asked about through isReady. A show tells the listener that
// the ad started and finished.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashSet;
import java.util.Set;

public final class UnityAds {

    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum UnityAdsError {
        INITIALIZE_FAILED, SHOW_ERROR
    }

    private static final Set<String> askedPlacements = new LinkedHashSet<>();
    private static IUnityAdsListener listener;
    private static boolean initialized;

    private UnityAds() {
    }

    public static synchronized void initialize(Activity activity, String gameId,
                                               final IUnityAdsListener unityAdsListener, boolean testMode) {
        listener = unityAdsListener;
        initialized = gameId != null && !gameId.isEmpty();
        final String[] placements = askedPlacements.toArray(new String[0]);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    unityAdsListener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "No game id");
                    return;
                }
                for (String placement : placements) {
                    unityAdsListener.onUnityAdsReady(placement);
                }
            }
        });
    }

    public static synchronized boolean isReady(String placementId) {
        askedPlacements.add(placementId);
        return initialized;
    }

    public static synchronized void show(Activity activity, String placementId) {
        if (!initialized) {
            if (listener != null) {
                listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "Not initialized");
            }
            return;
        }
        listener.onUnityAdsStart(placementId);
        listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
    }
}
