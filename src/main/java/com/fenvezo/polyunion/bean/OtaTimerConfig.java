/*
 * Holds three min/max ranges in milliseconds that the setters fill and the getters read back. Only
 * the minimums are normalized, with any negative value stored as -1, while the maximums are stored
 * exactly as given. The request-delay getters read the delayed fields.
 */
package com.fenvezo.polyunion.bean;

/**
 * The OTA banner's three timer ranges in milliseconds: request delay, close without action and
 * refresh. A negative minimum (the config's -1 seconds) is kept as -1, which switches that timer off.
 */
public class OtaTimerConfig {
    private long delayedMin;
    private long delayedMax;
    private long closeMin;
    private long closeMax;
    private long refreshMin;
    private long refreshMax;

    public void setDelayedMin(long delayedMin) {
        // E.g. -1000 and -1 both store -1, while 0 stays 0, so a zero minimum does not count as
        // switched off.
        this.delayedMin = delayedMin < 0 ? -1 : delayedMin;
    }

    public void setDelayedMax(long delayedMax) {
        this.delayedMax = delayedMax;
    }

    public void setCloseMin(long closeMin) {
        this.closeMin = closeMin < 0 ? -1 : closeMin;
    }

    public void setCloseMax(long closeMax) {
        this.closeMax = closeMax;
    }

    public void setRefreshMin(long refreshMin) {
        this.refreshMin = refreshMin < 0 ? -1 : refreshMin;
    }

    public void setRefreshMax(long refreshMax) {
        this.refreshMax = refreshMax;
    }

    public long getRequestDelayMin() {
        return delayedMin;
    }

    public long getRequestDelayMax() {
        return delayedMax;
    }

    public long getCloseMin() {
        return closeMin;
    }

    public long getCloseMax() {
        return closeMax;
    }

    public long getRefreshMin() {
        return refreshMin;
    }

    public long getRefreshMax() {
        return refreshMax;
    }
}
