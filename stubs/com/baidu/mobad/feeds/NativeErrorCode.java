// Stand-in for the Baidu ad SDK (not the real SDK): just enough for polyunion to run.
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    LOAD_AD_FAILED
}
