package com.renrador.sdk.Defines;

/**
 * One entry of the JSON array that ApplyPermissions takes: a permission id, short ("CAMERA") or
 * full ("android.permission.CAMERA"), and whether the game cannot go on without it.
 */
public class PermissionConfig {
    public String id;
    public boolean necessary;
}
