/*
 * Carries the per-request settings for an ad load, and can only be filled through the nested
 * Builder because the constructor is private. Builder writes straight into one AdRequestConfig
 * created with it, and build() returns that same object, so setter calls made after build() still
 * change the returned config. A setter that is never called leaves its default: one ad requested,
 * a 5000 ms timeout, fallback to other sources on, an empty slot id and package name, and no
 * template list.
 */
package com.fenvezo.polyunion.view;

import com.fenvezo.polyunion.request.AdRequestConfigBuilder;
import com.fenvezo.polyunion.bean.AdTemplate;

import java.util.ArrayList;

public class AdRequestConfig {
    int requestCount = 1;
    int widthDp;
    int heightDp;
    int widthPX;
    int heightPX;
    boolean isVideoAutoPlay;
    boolean isVideoVoiceOn = false;
    /**
     * Stays null until adTemplate is first called; each call appends, so duplicates are kept in
     * call order.
     */
    ArrayList<AdTemplate> templates;
    /**
     * Empty by default; NativeAd substitutes it into report URLs only when it is not blank.
     */
    String realPkg = "";
    String slotId = "";
    boolean tryOtherSources = true;//是否尝试其它聚合源竞价，关闭聚合源时，如果第一个源竞价失败就回报失败
    long requestTimeOutMillis = 5000;//请求超时，默认5000毫秒
    boolean showConfirmDownloadNoWifi=true;

    public boolean isShowConfirmDownloadNoWifi() {
        return showConfirmDownloadNoWifi;
    }

    /**
     * Package-private getters like this one are read by NativeAd in the same package, which copies
     * the timeout into its own timer at construction.
     */
    long getRequestTimeOutMillis() {
        return requestTimeOutMillis;
    }

    boolean isTryOtherSources() {
        return tryOtherSources;
    }

    public String getRealPkg() {
        return realPkg;
    }

    public String getSlotId() {
        return slotId;
    }

    public int getRequestCount() {
        return requestCount;
    }

    public int getmWidthDp() {
        return widthDp;
    }

    public int getmHeightDp() {
        return heightDp;
    }

    public int getmWidthPX() {
        return widthPX;
    }

    public int getmHeightPX() {
        return heightPX;
    }

    public boolean isVideoAutoPlay() {
        return isVideoAutoPlay;
    }

    public boolean isVideoVoiceOn() {
        return isVideoVoiceOn;
    }

    ArrayList<AdTemplate> getTemplates() {
        return templates;
    }

    private AdRequestConfig() {
    }


    public static class Builder extends AdRequestConfigBuilder {
        /**
         * Created together with the Builder, so build() may be called more than once and always
         * returns this same instance.
         */
        private AdRequestConfig config = new AdRequestConfig();


        @Override
        public Builder requestCount(int requestCount) {
            this.config.requestCount = requestCount;
            return this;
        }

        @Override
        public Builder widthDp(int widthDp) {
            this.config.widthDp = widthDp;
            return this;
        }

        @Override
        public Builder heightDp(int heightDp) {
            this.config.heightDp = heightDp;
            return this;
        }

        /**
         * Declared to return the base builder type, so chained calls after it continue only
         * through methods AdRequestConfigBuilder declares.
         */
        @Override
        public AdRequestConfigBuilder widthPX(int widthPX) {
            this.config.widthPX = widthPX;
            return this;
        }

        @Override
        public AdRequestConfigBuilder heightPX(int heightPX) {
            this.config.heightPX = heightPX;
            return this;
        }

        @Override
        public Builder isVideoAutoPlay(boolean autoPlay) {
            this.config.isVideoAutoPlay = autoPlay;
            return this;
        }

        /**
         * Lazily creates the list on the first template; a null argument is still appended.
         */
        @Override
        public Builder adTemplate(AdTemplate adTemplate) {
            if (this.config.templates == null) {
                this.config.templates = new ArrayList<>();
            }
            this.config.templates.add(adTemplate);
            return this;
        }

        @Override
        public Builder slotId(String slotId) {
            this.config.slotId = slotId;
            return this;
        }

        @Override
        public Builder otaRealPkg(String pkgname) {
            this.config.realPkg = pkgname;
            return this;
        }

        @Override
        public Builder tryOtherSources(boolean tryOtherSources) {
            this.config.tryOtherSources = tryOtherSources;
            return this;
        }

        @Override
        public Builder requestTimeOutMillis(long milli) {
            this.config.requestTimeOutMillis = milli;
            return this;
        }

        @Override
        public AdRequestConfigBuilder isVideoVoiceOn(boolean isVideoVoiceOn) {
            this.config.isVideoVoiceOn = isVideoVoiceOn;
            return this;
        }

        @Override
        public AdRequestConfigBuilder showConfirmDownloadNoWifi(boolean show) {
            this.config.showConfirmDownloadNoWifi=show;
            return this;
        }

        @Override
        public AdRequestConfig build() {
            return this.config;
        }
    }
}
