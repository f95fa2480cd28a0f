/*
 * Holds one permission request (permission names, request code, tag and an origin int) and
 * converts it to and from a Bundle, so it can be passed wherever a Bundle is accepted and rebuilt
 * on the other side.
 */
package com.miterix.milo.milo.permission;

import android.os.Bundle;

public class PermissionRequest {

    /**
     * Keys shared by the Bundle constructor and toBundle; renaming one stops requests saved under
     * the old key from being restored.
     */
    private String keyPermissions = "key_permissions";
    private String keyRequestCode = "key_request_code";
    private String keyRequestTag = "key_request_tag";
    private String keyFrom = "key_from";

    String[] permissions;
    int requestCode;
    String tag;
    int from;

    public PermissionRequest(String[] permissions, int requestCode, String tag, int from) {
        this.permissions = permissions;
        this.requestCode = requestCode;
        this.tag = tag;
        this.from = from;
    }

    public PermissionRequest(Bundle data) {
        // A Bundle missing these keys yields null for the array and tag and 0 for requestCode and
        // from.
        this.permissions = data.getStringArray(keyPermissions);
        this.requestCode = data.getInt(keyRequestCode);
        this.tag = data.getString(keyRequestTag);
        this.from = data.getInt(keyFrom);
    }

    /**
     * 将request对象转化为bundle.
     */
    public Bundle toBundle() {
        // Writes the same four keys the Bundle constructor reads, so new
        // PermissionRequest(r.toBundle()) restores the same field values.
        Bundle data = new Bundle();
        data.putStringArray(keyPermissions, permissions);
        data.putInt(keyRequestCode, requestCode);
        data.putString(keyRequestTag, tag);
        data.putInt(keyFrom,from);
        return data;
    }

}
