// Stand-in for the Sogou feed ads SDK (not the real SDK): just enough for polyunion to run.
package com.sogou.feedads.api;

public interface AdRequestListener {
    void onSuccess(AdData adData);

    void onFailed(Exception e);
}
