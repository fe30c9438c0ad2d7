// Stand-in for the Grant library's PermissionsResultAction (not served by any registry): what to
// do once the asked permissions are all granted, or one is denied.
package com.anthonycr.grant;

public abstract class PermissionsResultAction {
    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
