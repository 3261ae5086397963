// Stand-in for XXPermissions (com.hjq.permissions): asks Android for permissions through the
// activity's result registry (the all-files settings page for MANAGE_EXTERNAL_STORAGE on R+).
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class XXPermissions {
    private static final String MANAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";
    private static int requestCount;

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    /** Before Android R, MANAGE_EXTERNAL_STORAGE stands for read + write external storage. */
    public XXPermissions permission(String permission) {
        if (MANAGE.equals(permission) && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            permissions.add(permission);
        }
        return this;
    }

    public void request(OnPermissionCallback callback) {
        next(callback, 0);
    }

    /** Step 0: all-files settings page, step 1: runtime permission dialog, step 2: report. */
    private void next(OnPermissionCallback callback, int step) {
        List<String> denied = denied();
        if (step == 0 && !denied.contains(MANAGE)) step = 1;
        if (step == 1) {
            List<String> runtime = new ArrayList<>(denied);
            runtime.remove(MANAGE);
            if (runtime.isEmpty()) step = 2;
        }
        if (denied.isEmpty() || step == 2) {
            report(callback, denied);
            return;
        }
        ComponentActivity activity = activity();
        if (step == 0) {
            launch(activity, new ActivityResultContracts.StartActivityForResult(),
                    new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                            Uri.parse("package:" + activity.getPackageName())), () -> next(callback, 1));
        } else {
            denied.remove(MANAGE);
            launch(activity, new ActivityResultContracts.RequestMultiplePermissions(),
                    denied.toArray(new String[0]), () -> next(callback, 2));
        }
    }

    /** Launches the contract once through the activity's result registry, then runs then. */
    private static <I, O> void launch(ComponentActivity activity, ActivityResultContract<I, O> contract, I input, Runnable then) {
        AtomicReference<ActivityResultLauncher<I>> launcher = new AtomicReference<>();
        launcher.set(activity.getActivityResultRegistry().register("XXPermissions#" + (++requestCount), contract, result -> {
            launcher.get().unregister();
            then.run();
        }));
        launcher.get().launch(input);
    }

    private void report(OnPermissionCallback callback, List<String> denied) {
        List<String> granted = new ArrayList<>(permissions);
        granted.removeAll(denied);
        if (!granted.isEmpty()) callback.onGranted(granted, denied.isEmpty());
        if (denied.isEmpty()) return;
        boolean never = false;
        for (String permission : denied) {
            never |= !MANAGE.equals(permission)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity(), permission);
        }
        callback.onDenied(denied, never);
    }

    private List<String> denied() {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            boolean granted = MANAGE.equals(permission)
                    ? Environment.isExternalStorageManager()
                    : ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            if (!granted) denied.add(permission);
        }
        return denied;
    }

    private ComponentActivity activity() {
        Context c = context;
        while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        // Here the context must unwrap to a ComponentActivity, because the request goes through
        // its result registry. The library's own request works from any Activity by adding a
        // hidden fragment.
        return (ComponentActivity) c;
    }
}
