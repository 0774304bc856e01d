// Stand-in for the GDT ad SDK (not the real SDK): just enough for polyunion to run.
package com.qq.e.ads.nativ;

import java.util.ArrayList;
import java.util.List;

public class NativeMediaADData {
    private final String posId;

    NativeMediaADData(String posId) {
        this.posId = posId;
    }

    public String getTitle() {
        return "gdt ad " + posId;
    }

    public String getDesc() {
        return "gdt desc " + posId;
    }

    public String getImgUrl() {
        return System.getProperty("fenvezo.poly.server", "http://127.0.0.1") + "/ad.png";
    }

    public String getIconUrl() {
        return System.getProperty("fenvezo.poly.server", "http://127.0.0.1") + "/ad.png";
    }

    public List<String> getImgList() {
        List<String> list = new ArrayList<>();
        list.add(getImgUrl());
        return list;
    }

    /** 2 = video. */
    public int getAdPatternType() {
        return 2;
    }

    public boolean isAPP() {
        return false;
    }
}
