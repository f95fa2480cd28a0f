/*
 * Asks for a set of runtime permissions from inside a headless fragment and reports one outcome to
 * a PermissionCallback. newInstance stores the request in the arguments bundle and the callback in
 * a field. onCreate rebuilds the request from those arguments, then either reports a grant at once
 * or starts the system request. That request's result goes through EasyPermissions, which calls
 * onPermissionsGranted or onPermissionsDenied, and either path removes the fragment.
 */
package com.miterix.milo.milo.permission;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Invisible fragment that asks for a PermissionRequest's permissions, hands the answer to its
 * callback and removes itself. Added to a screen with commitNow so the request starts at once.
 */
public class XYPermissionProxyFragment extends Fragment implements EasyPermissions.PermissionCallbacks {

    private PermissionCallback callback;
    private PermissionRequest request;

    public static XYPermissionProxyFragment newInstance(PermissionRequest request, PermissionCallback callback) {
        XYPermissionProxyFragment fragment = new XYPermissionProxyFragment();
        fragment.setArguments(request.toBundle());
        // The callback is kept only in this field, while the request is rebuilt from the arguments
        // in onCreate.
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        request = new PermissionRequest(getArguments());
        if (EasyPermissions.hasPermissions(requireContext(), request.permissions)) {
            // All permissions are already held, so the grant is reported directly with the full
            // list, which passes the size check in onPermissionsGranted.
            onPermissionsGranted(request.requestCode, java.util.Arrays.asList(request.permissions));
        } else {
            requestPermissions(request.permissions, request.requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions splits the results and calls onPermissionsGranted for the granted ones
        // and onPermissionsDenied for the denied ones, so a mixed answer reaches both methods.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Granted only when every requested permission is; a partial grant is reported as denied.
        if (perms.size() == request.permissions.length) {
            if (callback != null) {
                callback.onPermissionsGranted(requestCode, perms);
            }
            finish();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (callback != null) {
            callback.onPermissionsDenied(requestCode, perms);
        }
        finish();
    }

    private void finish() {
        if (isAdded()) {
            // isAdded skips a fragment that is already gone. commitAllowingStateLoss lets the
            // removal go through even if the result arrives after the host saved its state.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    public interface PermissionCallback {
        void onPermissionsGranted(int requestCode, @NonNull List<String> perms);

        void onPermissionsDenied(int requestCode, @NonNull List<String> perms);
    }
}
