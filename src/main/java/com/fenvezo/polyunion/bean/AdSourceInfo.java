/*
 * Holds the identifiers and token of one ad source: appId and posId are fixed once constructed,
 * while token and sourceName can be replaced through setters.
 */
package com.fenvezo.polyunion.bean;

public class AdSourceInfo {
    private String appId = "";
    private String posId = "";
    private String token = "";
    private String sourceName = "FenveZo";

    /**
     * Every field, including the "FenveZo" source name default, is taken from the arguments.
     */
    public AdSourceInfo(String appId, String posId, String token, String sourceName){
        this.appId = appId;
        this.posId = posId;
        this.token = token;
        this.sourceName = sourceName;
    }

    public String getAppId() {
        return appId;
    }

    public String getPosId() {
        return posId;
    }

    public String getToken() {
        return token;
    }

    /**
     * Only the token and source name can change after construction; a new token replaces the old
     * one for later getToken callers.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }
}
