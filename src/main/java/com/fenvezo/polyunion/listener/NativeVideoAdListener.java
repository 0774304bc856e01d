/*
 * Callback pair for a native video request: a list of video responses on success, or a failure
 * message.
 */
package com.fenvezo.polyunion.listener;

import com.fenvezo.polyunion.view.NativeVideoResponse;

import java.util.ArrayList;

/**
 * Result of a native video request: the ads that came back, or why none did.
 */
public interface NativeVideoAdListener {
	void onAdReady(ArrayList<NativeVideoResponse> responses);
	void onAdFailed(String message);
}
