/*
 * Carries one demand source's configuration and tracking URLs for an ad slot, and fires GET
 * reports for request, click, failure and close events. Each send method expands device-id macros
 * through AdUtil and swaps placeholder tokens. It then appends the current error code, criteria
 * id, search id and a fixed SDK version, and hands the URL to AdUtil.httpGet. Error code and
 * criteria id are shared mutable state, so setErrorCode and setCriteriaId must run before a send
 * for the report to carry them, and setRequestStartTime must run before sendRequestReport.
 */
package com.fenvezo.polyunion.bean;

import android.content.Context;
import android.net.Uri;

import com.fenvezo.polyunion.view.AdUtil;
import com.fenvezo.union.AdView;

public class AdTrackingInfo {

    private String slotId = "";

    //dsp信息与配置信息
    String dspName = "";
    String dspId = "";
    String sdkSearchId = "";
    float ecpm = 0.0f;
    int priority = -1;
    String extraData = "";

    //三方上报地址
    String clickUrl = "";
    String reportUrl = "";
    String requestUrl = "";
    String closeUrl = "";

    //错误信息
    int errorCode = -1;
    /**
     * These defaults of -1 and -100 go out unchanged in every report until the setters replace
     * them.
     */
    int criteriaId = -100;

    //本次广告的请求开始时间
    long requestStartTime;

    //是否可用
    boolean enabled;

    /**
     * 点击上报
     */
    public void sendClickReport(Context context, String currentAdMode){
        // A blank click URL means no click tracking is configured, so nothing is sent.
        if(!AdUtil.isNotBlank(clickUrl)) return;
        String clickReportUrl = AdUtil.replaceDeviceIdMacros(clickUrl);

        // String.replace swaps every occurrence; a click is always reported with the fill flag set
        // to true.
        if (clickReportUrl.contains("is_return_sub")){
            clickReportUrl = clickReportUrl.replace("is_return_sub",String.valueOf(true));
        }
        // The package placeholder is left in place when currentAdMode is blank.
        if (clickReportUrl.contains("packagename") && AdUtil.isNotBlank(currentAdMode)){
            clickReportUrl = clickReportUrl.replace("packagename",currentAdMode);
        }
        if (clickReportUrl.contains("req_param_sub")){
            clickReportUrl = clickReportUrl.replace("req_param_sub",AdView.getOtherDspReqparams(context,slotId,currentAdMode));
        }

        // Appended with a leading ampersand, so the configured URL must already carry a query
        // string.
        clickReportUrl += "&errorcode=" + getErrorCode() + "&criteriaId=" + getCriteriaId()
                + "&sdksearchid=" + getSdkSearchId() + "&sdk_ver=" + "3.2.3";
        AdUtil.httpGet(context, clickReportUrl);
    }

    /**
     * 请求失败上报
     */
    public void sendFailReport(Context context, String currentAdMode){
        // Same substitution and suffix as the click report, built from reportUrl instead.
        if(!AdUtil.isNotBlank(reportUrl)) return;
        String reportFailUrl = AdUtil.replaceDeviceIdMacros(reportUrl);

        if (reportFailUrl.contains("is_return_sub")){
            reportFailUrl = reportFailUrl.replace("is_return_sub",String.valueOf(true));
        }
        if (reportFailUrl.contains("packagename") && AdUtil.isNotBlank(currentAdMode)){
            reportFailUrl = reportFailUrl.replace("packagename",currentAdMode);
        }
        if (reportFailUrl.contains("req_param_sub")){
            reportFailUrl = reportFailUrl.replace("req_param_sub",AdView.getOtherDspReqparams(context,slotId,currentAdMode));
        }

        reportFailUrl += "&errorcode=" + getErrorCode() + "&criteriaId=" + getCriteriaId()
                + "&sdksearchid=" + getSdkSearchId() + "&sdk_ver=" + "3.2.3";
        AdUtil.httpGet(context,reportFailUrl);
    }

    /**
     * 请求上报
     */
    public void sendRequestReport(Context context, boolean isFilled, String currentAdMode, String errorMessage) {
        if(!AdUtil.isNotBlank(requestUrl)) {
            return;
        }
        String reportRequestUrl = AdUtil.replaceDeviceIdMacros(requestUrl);
        // Placeholders are substituted only in URLs containing the ADREQ marker; other request
        // URLs get just the appended parameters.
        if (reportRequestUrl.contains("ADREQ")) {
            if (reportRequestUrl.contains("is_return_sub")) {
                // Unlike the click and fail reports, the fill flag here reflects whether the
                // request was actually filled.
                reportRequestUrl = reportRequestUrl.replace("is_return_sub", String.valueOf(isFilled));
            }
            if (reportRequestUrl.contains("packagename") && AdUtil.isNotBlank(currentAdMode)) {
                reportRequestUrl = reportRequestUrl.replace("packagename", currentAdMode);
            }
            if (reportRequestUrl.contains("req_param_sub")) {
                reportRequestUrl = reportRequestUrl.replace("req_param_sub", AdView.getOtherDspReqparams(context, slotId, currentAdMode));
            }
        }

        // Elapsed time is now minus requestStartTime, e.g. start 1000 and now 1450 give
        // resreqdifftime=450.
        long now = System.currentTimeMillis();
        String errorMessageForReport = errorMessage;
        // A blank error message is reported as "success"; the text is URI-encoded so spaces or
        // ampersands cannot break the query.
        if(!AdUtil.isNotBlank(errorMessageForReport)) {
            errorMessageForReport = "success";
        }
        reportRequestUrl +=
                "&errorcode=" + getErrorCode() +
                "&criteriaId=" + getCriteriaId() +
                "&sdkerror=" + Uri.encode(errorMessageForReport) +
                "&sdksearchid=" + getSdkSearchId()
                + "&resreqdifftime=" + (now - requestStartTime)
                + "&sdk_ver=" + "3.2.3";

        AdUtil.httpGet(context,reportRequestUrl);
    }

    /**
     * 用户关闭操作后上报
     */
    public void sendCloseReport(Context context, String currentAdMode){
        if(!AdUtil.isNotBlank(closeUrl)) return;
        String closeFailUrl = AdUtil.replaceDeviceIdMacros(closeUrl);

        // Close URLs are rewritten only when they contain the CLOSE marker, and no fill flag is
        // substituted for them.
        if (closeFailUrl.contains("CLOSE")){
            if (closeFailUrl.contains("packagename") && AdUtil.isNotBlank(currentAdMode)){
                closeFailUrl = closeFailUrl.replace("packagename",currentAdMode);
            }
            if (closeFailUrl.contains("req_param_sub")){
                closeFailUrl = closeFailUrl.replace("req_param_sub",AdView.getOtherDspReqparams(context,slotId,currentAdMode));
            }
        }

        closeFailUrl += "&errorcode=" + getErrorCode() + "&criteriaId=" + getCriteriaId()
                + "&sdksearchid=" + getSdkSearchId() + "&sdk_ver=" + "3.2.3";
        AdUtil.httpGet(context,closeFailUrl);
    }

    public void setRequestStartTime(long time){
        requestStartTime = time;
    }

    public String getSdkSearchId() {
        return sdkSearchId;
    }

    public int getErrorCode(){
        return errorCode;
    }

    public void setErrorCode(int code) {
        errorCode = code;
    }

    public void setCriteriaId(int criteriaId){
        this.criteriaId = criteriaId;
    }

    public int getCriteriaId(){
        return  this.criteriaId;
    }

    public AdTrackingInfo(String dspName, String dspId, String slotId, String sdkSearchId, float ecpm, int priority,
                          String extraData, String clickUrl, String reportUrl, String requestUrl, String closeUrl,
                          boolean enabled){
        this.dspName = dspName;
        this.dspId = dspId;
        this.slotId = slotId;
        this.sdkSearchId = sdkSearchId;
        this.ecpm = ecpm;
        this.priority = priority;
        this.extraData = extraData;

        this.clickUrl = clickUrl;
        this.reportUrl = reportUrl;
        this.requestUrl = requestUrl;
        this.closeUrl = closeUrl;

        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public String getDspName() {
        return dspName;
    }

    public String getDspId() {
        return dspId;
    }

    public float getEcpm() {
        return ecpm;
    }

    public int getPriority() {
        return priority;
    }

    public String getExtraData() {
        return extraData;
    }
}
