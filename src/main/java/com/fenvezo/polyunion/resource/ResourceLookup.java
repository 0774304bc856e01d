/*
 * Resolves layout, style and view id resource names to integer ids inside the context's own
 * package via Resources.getIdentifier.
 */
package com.fenvezo.polyunion.resource;

import android.content.Context;

/**
 * 按名称在当前包中查找资源 ID
 */
public class ResourceLookup {

    /**
     * 按名称查找 layout 资源 ID
     */
    public static int getLayoutId(Context context, String resourceName){
        // getIdentifier returns 0 when no resource of that name and type exists, so callers should
        // check for 0.
        return context.getResources().getIdentifier(resourceName, "layout", context.getPackageName());
    }

    public static int getStyleId(Context context, String resourceName){
        return context.getResources().getIdentifier(resourceName, "style", context.getPackageName());
    }

    public static int getViewId(Context context, String resourceName){
        return context.getResources().getIdentifier(resourceName, "id", context.getPackageName());
    }
}
