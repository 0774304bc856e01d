// Stand-in for the OAD SDK (not the real SDK): just enough for polyunion to run.
package com.android.oad;

import android.view.View;

public interface OadInterface {
    View getModelView(String pkg);

    long getModelShowingTimeMs(String pkg);

    void onAdActivityStop(String pkg);
}
