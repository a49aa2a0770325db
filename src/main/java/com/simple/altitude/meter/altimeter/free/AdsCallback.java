/*
 * Callback contract that relays Unity Ads errors and placement finish results to a listener.
 */
package com.simple.altitude.meter.altimeter.free;

import com.unity3d.ads.UnityAds;

public interface AdsCallback {
    void onAdsError(UnityAds.UnityAdsError unityAdsError, String message);

    void onAdsFinish(String placementId, UnityAds.FinishState finishState);
}
