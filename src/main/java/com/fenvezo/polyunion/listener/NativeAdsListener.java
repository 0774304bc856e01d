/*
 * Callback pair for a native ad request: a list of responses on success, or a failure message.
 */
package com.fenvezo.polyunion.listener;

import com.fenvezo.polyunion.view.NativeAdsResponse;

import java.util.ArrayList;

/**
 * Result of a native ad request: the ads that came back, or why none did.
 */
public interface NativeAdsListener {
	void onAdReady(ArrayList<NativeAdsResponse> responses);
	void onAdFailed(String message);
}
