/*
 * Callback contract for a native banner's display, click, failure and dismissal events.
 */
package com.fenvezo.polyunion.listener;

public interface NativeBannerListener {
	void onAdShow();

	void onAdClick();

	void onAdFailed(String message);

	void onAdDismissed();

}
