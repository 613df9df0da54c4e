// Stand-in for the autostart-settings helper library, which the registry does not serve. It
// stands for a device maker's autostart settings screen; there is none here, so it opens
// nothing and returns false.
package com.judemanutd.autostarter;

import android.content.Context;

public class AutoStartPermissionHelper {

    private static final AutoStartPermissionHelper INSTANCE = new AutoStartPermissionHelper();

    public static AutoStartPermissionHelper getInstance() {
        return INSTANCE;
    }

    public boolean getAutoStartPermission(Context context) {
        return false;
    }
}
