// Stand-in for the OAD SDK (not the real SDK): just enough for polyunion to run.
package com.android.oad;

public interface DeepLinkCallback {
    void onDeepLink(String deeplink);
}
