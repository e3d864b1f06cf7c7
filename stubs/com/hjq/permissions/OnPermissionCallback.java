package com.hjq.permissions;

import java.util.List;

/** Stand-in for the XXPermissions library, which no registry here serves: the answer to a request. */
public interface OnPermissionCallback {
    /** Some were granted; allGranted tells whether every requested one was. */
    void onGranted(List<String> permissions, boolean allGranted);

    /** Some were denied; neverAskAgain tells whether the system will no longer ask for one of them. */
    void onDenied(List<String> permissions, boolean neverAskAgain);
}
