/*
 * Stand-in for the Unity Ads SDK (an ad service, not rebuilt here): only the members that this app
 * calls. It reaches no network and plays no ad. Once initialized, a placement counts as loaded:
 * showing it tells every listener that the ad started and then completed; showing before
 * initialize reports NOT_INITIALIZED. Every event is posted on the main thread.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class UnityAds {
    /** The placement this app shows. */
    private static final String VIDEO_PLACEMENT = "video";
    private static final List<IUnityAdsListener> listeners = new CopyOnWriteArrayList<>();
    private static boolean initialized;

    public enum FinishState {COMPLETED}

    public enum UnityAdsError {NOT_INITIALIZED}

    private UnityAds() {
    }

    public static void initialize(Context context, String gameId, boolean testMode) {
        initialized = true;
        post(() -> {
            for (IUnityAdsListener listener : listeners) {
                listener.onUnityAdsReady(VIDEO_PLACEMENT);
            }
        });
    }

    public static void addListener(IUnityAdsListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(IUnityAdsListener listener) {
        listeners.remove(listener);
    }

    public static boolean isReady(String placementId) {
        return initialized;
    }

    public static void show(Activity activity, String placementId) {
        post(() -> {
            if (!initialized) {
                for (IUnityAdsListener listener : listeners) {
                    listener.onUnityAdsError(UnityAdsError.NOT_INITIALIZED, "Unity Ads is not initialized");
                }
                return;
            }
            for (IUnityAdsListener listener : listeners) {
                listener.onUnityAdsStart(placementId);
            }
            for (IUnityAdsListener listener : listeners) {
                listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }

    private static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }
}
