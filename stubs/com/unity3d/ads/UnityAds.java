// Stand-in for Unity Ads' static com.unity3d.ads.UnityAds.
// After initialize, a placement starts loading the first time it is asked about (WAITING); on the
// main thread it then becomes READY and the listener hears onUnityAdsReady, or NO_FILL while
// testNoFill (this stand-in's own switch) is set. show() of a READY placement reports start, then
// finish COMPLETED, and the placement loads again on the next question.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public final class UnityAds {

    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum PlacementState {
        READY, NOT_AVAILABLE, DISABLED, WAITING, NO_FILL
    }

    public enum UnityAdsError {
        NOT_INITIALIZED, INITIALIZE_FAILED, INVALID_ARGUMENT, SHOW_ERROR, INTERNAL_ERROR
    }

    public static boolean testNoFill = false;

    private static boolean initialized = false;
    private static IUnityAdsListener listener;
    private static final HashMap<String, PlacementState> states = new HashMap<>();

    private UnityAds() {
    }

    public static boolean isSupported() {
        return true;
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
        initialized = true;
    }

    public static void setListener(IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
    }

    public static PlacementState getPlacementState(final String placementId) {
        if (!initialized) {
            return PlacementState.NOT_AVAILABLE;
        }
        PlacementState state = states.get(placementId);
        if (state == null) {
            states.put(placementId, PlacementState.WAITING);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (testNoFill) {
                        states.put(placementId, PlacementState.NO_FILL);
                    } else {
                        states.put(placementId, PlacementState.READY);
                        if (listener != null) {
                            listener.onUnityAdsReady(placementId);
                        }
                    }
                }
            });
            state = PlacementState.WAITING;
        }
        return state;
    }

    public static boolean isReady(String placementId) {
        return getPlacementState(placementId) == PlacementState.READY;
    }

    public static void show(Activity activity, String placementId) {
        if (!isReady(placementId)) {
            if (listener != null) {
                listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "Placement " + placementId + " is not ready");
            }
            return;
        }
        states.remove(placementId);
        if (listener != null) {
            listener.onUnityAdsStart(placementId);
            listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        }
    }

    /** This stand-in's own reset, for tests: back to not initialised, no placements. */
    public static void reset() {
        initialized = false;
        listener = null;
        states.clear();
        testNoFill = false;
    }
}
