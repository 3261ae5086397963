/*
 * Wraps XXPermissions so that activities and fragments ask for several permissions in one request.
 * PermissionCallback.onGranted fires only when all of them are granted. Both public entry points
 * go through request, the fragment one via its host activity.
 */
package com.selredex.power.nnine.download;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.hjq.permissions.XXPermissions;

public class PermissionHelper {

    public interface PermissionCallback {
        void onGranted();
    }

    /**
     * Asks for the permissions; the callback runs only when all of them are granted.
     */
    public static void request(Activity activity, PermissionCallback callback, String... permissions) {
        XXPermissions request = XXPermissions.with(activity);
        for (String permission : permissions) {
            request.permission(permission);
        }
        request.request((granted, all) -> {
            // On a partial grant or a denial nothing is called back, so callers get no signal for
            // refusal.
            if (all) callback.onGranted();
        });
    }

    public static void requestPermission(Activity activity, PermissionCallback callback, String... permissions) {
        request(activity, callback, permissions);
    }

    public static void requestPermissions(Fragment fragment, PermissionCallback callback, String... permissions) {
        // requireActivity() throws if the fragment is detached.
        request(fragment.requireActivity(), callback, permissions);
    }
}
