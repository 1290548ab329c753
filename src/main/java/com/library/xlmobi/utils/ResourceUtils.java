/*
 * Looks up resource ids by type and name at runtime in the calling app's own package, so layouts,
 * view ids and mipmaps can be found without compiled R constants.
 */
package com.library.xlmobi.utils;

import android.content.Context;

public class ResourceUtils {

    public static int getLayoutId(Context context, String layoutName) {
        return getResourceId(context, "layout", layoutName);
    }

    public static int getViewId(Context context, String viewIdName) {
        return getResourceId(context, "id", viewIdName);
    }

    public static int getMipmapId(Context context, String name) {
        return getResourceId(context, "mipmap", name);
    }

    /**
     * The result is 0 when the name is not found or the lookup throws, so callers must check for
     * 0.
     */
    public static int getResourceId(Context context, String type, String name) {
        int resourceId = 0;
        try {
            resourceId = context.getResources().getIdentifier(name,
                    type, context.getPackageName());
        } catch (Exception e) {
            // ignore
        }
        return resourceId;
    }

}
