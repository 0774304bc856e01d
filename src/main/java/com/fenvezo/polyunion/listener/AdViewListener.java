/*
 * Callback contract an ad view implements to hear of readiness, display, failures, clicks,
 * switches and dismissals.
 */
package com.fenvezo.polyunion.listener;

public interface AdViewListener {
	void onAdReady();
	void onAdShow();
	void onAdFailed(String message);
	void onAdClick(String info);
	void onAdSwitch();
	void onAdDismissed();
	void onSougouDismissed();
}
