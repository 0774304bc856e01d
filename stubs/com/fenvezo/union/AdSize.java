// Stand-in for the fenvezo union ad SDK (not the real SDK): just enough for polyunion to run.
package com.fenvezo.union;

public enum AdSize {
    Banner, NativeBanner, NativeInterstial, SplashAd, VideoAd
}
