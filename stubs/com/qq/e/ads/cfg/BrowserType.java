// Stand-in for the GDT ad SDK (not the real SDK): just enough for polyunion to run.
package com.qq.e.ads.cfg;

public enum BrowserType {
    Inner
}
