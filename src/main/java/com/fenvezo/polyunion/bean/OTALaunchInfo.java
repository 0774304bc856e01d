/*
 * Holds the launch target, banner slot type and three timer values for a banner; each timer is
 * drawn at random from an OtaTimerConfig range, so setOtaBannerTimer must be called before the
 * no-argument setters take effect.
 */
package com.fenvezo.polyunion.bean;

public class OTALaunchInfo {

    public static final int LAUNCH_APP_SECURITYSERVICE = 1;
    public static final int LAUNCH_APP_DESKTOP = 0;

    public static final int LAUNCH_SLOTTYPE_NATIVEBANNER = 0;
    public static final int LAUNCH_SLOTTYPE_BANNER = 1;


    /**
     * Both initial values are overwritten by the only constructor.
     */
    private int launchApp = LAUNCH_APP_SECURITYSERVICE ;

    private int launchSlotType = LAUNCH_SLOTTYPE_BANNER;// 0 原生banner  1 常规banner

    public OTALaunchInfo(int launchApp, int launchSlotType){
        this.launchApp = launchApp;
        this.launchSlotType = launchSlotType;
    }

    private long requestDelayedTime = 0;//延迟请求时间
    private long noActionCloseTime = 0;//无点击自动关闭时间
    private long refreshAfterTime = 0;//自动刷新间隔时间

    private OtaTimerConfig otaBannerTimer;

    private boolean controlTimesConfig = false;

    public boolean hasControlTimesConfig() {
        return controlTimesConfig;
    }

    public void setHasControlTimesConfig(boolean controlTimesConfig) {
        this.controlTimesConfig = controlTimesConfig;
    }

    public long getRequestDelayedTime() {
        return requestDelayedTime;
    }

    public long getNoActionCloseTime() {
        return noActionCloseTime;
    }

    public long getRefreshAfterTime() {
        return refreshAfterTime;
    }


    // 在配置的最小值与最大值之间随机取值
    public void setRequestDelayedTime() {
        // Draws only while the value is still 0 and the configured minimum is not -1, so later
        // calls keep the first draw; a draw that lands on 0 is redrawn on the next call.
        if(requestDelayedTime == 0  &&  otaBannerTimer != null && otaBannerTimer.getRequestDelayMin() != -1){
            // Gives a whole number from min to max inclusive: with min 3 and max 5 the span is 3,
            // a random 0.7 yields 2.1, truncated to 2, plus 3 gives 5.
            requestDelayedTime =  (long)((otaBannerTimer.getRequestDelayMax() - otaBannerTimer.getRequestDelayMin() + 1) * (Math.random())) + otaBannerTimer.getRequestDelayMin();
        }
    }

    public void setNoActionCloseTime(){
        // Same inclusive random draw as the request delay, over the close range.
        if(noActionCloseTime == 0 && otaBannerTimer != null && otaBannerTimer.getCloseMin() != -1){
            noActionCloseTime = (long)((otaBannerTimer.getCloseMax() - otaBannerTimer.getCloseMin() + 1) * (Math.random())) + otaBannerTimer.getCloseMin();
        }
    }

    public void setRefreshAfterTime() {
        // Same inclusive random draw, over the refresh range.
        if(refreshAfterTime == 0 && otaBannerTimer != null && otaBannerTimer.getRefreshMin() != -1){
            refreshAfterTime = (long)((otaBannerTimer.getRefreshMax() - otaBannerTimer.getRefreshMin() + 1) * (Math.random())) + otaBannerTimer.getRefreshMin();
        }
    }

    public void setOtaBannerTimer(OtaTimerConfig bannerConfig) {
        this.otaBannerTimer = bannerConfig;
    }

    public int getLaunchApp() {
        return launchApp;
    }

    public void setLaunchApp(int launchApp) {
        this.launchApp = launchApp;
    }

    public int getLaunchSlotType(){
        return launchSlotType;
    }

    public void setLaunchSlotType(int launchSlotType){
        this.launchSlotType = launchSlotType;
    }

}
