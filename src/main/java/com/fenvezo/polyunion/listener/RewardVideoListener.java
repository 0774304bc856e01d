/*
 * Callback contract for reward video events, from readiness and caching through reward and close.
 */
package com.fenvezo.polyunion.listener;

public interface RewardVideoListener {
	void onAdReady();
	void onVideoCached();
	void onAdShow();
	void onAdClick();
	void onAdFailed(String message);
	void onVideoComplete();
	void onAdReward();
	void onAdClose();

}
