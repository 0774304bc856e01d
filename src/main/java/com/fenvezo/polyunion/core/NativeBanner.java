/*
 * A RelativeLayout that hosts a banner ad driven by a NativeBannerController and schedules the
 * controller's refresh task on a main-thread Handler. Window visibility changes start or stop that
 * task, refreshBannerNow forces it, and onDestroyAd clears pending callbacks and destroys the
 * controller. The visibility reported to callers is the last window visibility, not the view's
 * own.
 */
package com.fenvezo.polyunion.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenvezo.polyunion.listener.NativeBannerListener;
import com.fenvezo.polyunion.view.AdLog;
import com.fenvezo.polyunion.view.AdRequestConfig;

public final class NativeBanner  extends RelativeLayout {

	private Context context;
	private String slotId;
	private NativeBannerController adController;

	private NativeBannerListener listener;

	public void setListener(NativeBannerListener listener){
		// A null listener is ignored, so the previous one stays in place.
		if(listener == null){
			return;
		}
		this.listener = listener;
	}

	public NativeBannerListener getListener(){
		// With no listener set, callers get a fresh do-nothing listener instead of null.
		return listener == null ? new NativeBannerListener() {
			@Override
			public void onAdShow() {

			}

			@Override
			public void onAdClick() {

			}

			@Override
			public void onAdFailed(String reason) {

			}

			@Override
			public void onAdDismissed() {

			}
		} : listener;
	}

	String realPkg = "";

	public NativeBanner(Context context, AdRequestConfig bannerParams) {

		super(context);
		realPkg = bannerParams.getRealPkg();
		this.context = context;
		this.slotId = bannerParams.getSlotId();
		// If the controller cannot be built the failure is only logged and adController stays
		// null, which is why the methods below check it.
		try {
			adController = new NativeBannerController(this, bannerParams);
		}catch (Exception e){
			AdLog.warn(e);
		}
		this.requestFocus();
		this.setEnabled(true);
	}


	public Context getMcontext(){
		return context;
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
	}

	public void onDestroyAd(){
		if(mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}

		if(adController!=null){
			adController.destroy();
		}
	}

	//主线程 Handler，用于调度刷新任务
	public Handler mHandler = new Handler(Looper.getMainLooper());


	public RelativeLayout getBannerTotalView(){
		if(adController!=null){
			return adController.getView();
		}else {
			return null;
		}

	}

	public void setBannerInterval(int seconds)
	{
		if(adController == null){
			return;
		}
		// Only zero versus non-zero matters: 0 unpauses the controller, any other count pauses it.
		if(seconds == 0){
			adController.setPaused(false);
		}else {
			adController.setPaused(true);
		}
	}

	public void refreshBannerNow()
	{
		// Runs the refresh now in place of any queued one, as a visibility change does.
		if(adController != null && mHandler != null){
			mHandler.removeCallbacks(adController.refreshTask);
			mHandler.post(adController.refreshTask);
		}
	}


	@Override
    public int getVisibility() {
		// Returns the last window visibility, starting at INVISIBLE before the first callback.
		return windowVisibility;
	}

	int windowVisibility = View.INVISIBLE;

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		AdLog.debug("onWindowVisibilityChanged: " + visibility);
		windowVisibility = visibility;
		super.onWindowVisibilityChanged(windowVisibility);
		if(adController != null) {
			if (windowVisibility == View.VISIBLE){
				if (mHandler != null){
					// Removing first keeps at most one pending refresh; becoming visible schedules
					// it 200 ms later, while hiding cancels it.
					mHandler.removeCallbacks(adController.refreshTask);
					mHandler.postDelayed(adController.refreshTask,200);
				}
			}else {
				if (mHandler != null){
					mHandler.removeCallbacks(adController.refreshTask);
				}
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

}
