/*
 * Groups Android permission names into arrays for each feature and defines integer request codes
 * that tag permission requests so their results can be matched.
 */
package com.miterix.milo.milo.permission;

import android.Manifest;

public class PermissionConstants {
    /**
     * Reading and writing external storage are requested together as one group.
     */
    public static final String[] STORAGE_PERMISSIONS = new String[] {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] CAMERA_PERMISSIONS = new String[] {
            Manifest.permission.CAMERA
    };

    public static final String[] LOCATION_PERMISSIONS = new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    public static final String[] PHONE_STATE_PERMISSIONS = new String[] {
            Manifest.permission.READ_PHONE_STATE
    };

    public static final String[] CAMERA_AUDIO_PERMISSIONS = new String[] {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    public static final String[] AUDIO_PERMISSIONS = new String[]{
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Union of the storage, camera, location and audio groups, for a single request that needs all
     * of them.
     */
    public static final String[] MEDIA_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Codes run from 1001 to 1010 and from 123 to 128; a result can be matched back to its request
     * only when each request uses a distinct value.
     */
    public static final int REQUEST_CODE_1001 = 1001;
    public static final int REQUEST_CODE_1002 = 1002;
    public static final int REQUEST_CODE_1003 = 1003;
    public static final int REQUEST_CODE_1004 = 1004;
    public static final int REQUEST_CODE_1005 = 1005;
    public static final int REQUEST_CODE_1006 = 1006;
    public static final int REQUEST_CODE_1007 = 1007;
    public static final int REQUEST_CODE_1008 = 1008;
    public static final int REQUEST_CODE_1009 = 1009;
    public static final int REQUEST_CODE_1010 = 1010;

    public static final int REQUEST_CODE_123 = 123;
    public static final int REQUEST_CODE_124 = 124;
    public static final int REQUEST_CODE_125 = 125;
    public static final int REQUEST_CODE_126 = 126;
    public static final int REQUEST_CODE_127 = 127;

    public static final int REQUEST_CODE_128 = 128;
    /**
     * Same value as REQUEST_CODE_128, so a result carrying 128 matches both constants and cannot
     * show which of the two requests it answers.
     */
    public static final int REQUEST_CODE_128_ALT = 128;

}
