/*
 * Declares a fluent builder for AdRequestConfig: every setter returns the builder so calls chain,
 * and build produces the config.
 */
package com.fenvezo.polyunion.request;

import com.fenvezo.polyunion.bean.AdTemplate;
import com.fenvezo.polyunion.view.AdRequestConfig;

/**
 * AdRequestConfig 的构建器
 */
public abstract class AdRequestConfigBuilder {

    public abstract AdRequestConfigBuilder requestCount(int requestCount);
    public abstract AdRequestConfigBuilder widthDp(int widthDp);
    public abstract AdRequestConfigBuilder heightDp(int heightDp);
    /**
     * Sizes can be given in dp and in pixels; how the two combine is left to each subclass.
     */
    public abstract AdRequestConfigBuilder widthPX(int widthPX);
    public abstract AdRequestConfigBuilder heightPX(int heightPX);
    public abstract AdRequestConfigBuilder isVideoAutoPlay(boolean isVideoAutoPlay);
    public abstract AdRequestConfigBuilder adTemplate(AdTemplate adTemplate);
    public abstract AdRequestConfigBuilder slotId(String slotId);
    public abstract AdRequestConfigBuilder otaRealPkg(String realPkg);
    public abstract AdRequestConfigBuilder tryOtherSources(boolean bool);
    public abstract AdRequestConfigBuilder requestTimeOutMillis(long requestTimeOutMillis);
    public abstract AdRequestConfigBuilder isVideoVoiceOn(boolean isVideoVoiceOn);
    public abstract AdRequestConfigBuilder showConfirmDownloadNoWifi(boolean isShowConfirmDownloadNoWifi);
    /**
     * Called last, after the chosen setters, to turn the collected values into an AdRequestConfig.
     */
    public abstract AdRequestConfig build();
}
