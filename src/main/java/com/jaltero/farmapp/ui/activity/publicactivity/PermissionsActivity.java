/*
 * Checks a set of runtime permissions, asks the system only for those not yet granted, and reports
 * to one PermissionListener either permissionGranted or permissionDenied with the refused names.
 * requestRuntimePermission stores the listener in a field that onRequestPermissionsResult reads
 * later, so only the most recent caller is answered. One EventBus string is posted just before the
 * system request and another when the result for this request code arrives. When nothing is
 * missing, neither string is posted and the listener is called at once.
 */
package com.jaltero.farmapp.ui.activity.publicactivity;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jaltero.farmapp.ui.viewinterface.PermissionListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: asks for runtime permissions and reports the outcome to a listener.
 * The request window is announced to EventBus as it opens and closes.
 */
public class PermissionsActivity extends AppCompatActivity {

    /**
     * Request code matched in onRequestPermissionsResult; results for other codes only reach the
     * superclass.
     */
    private static final int REQUEST_PERMISSIONS = 1024;
    private PermissionListener permissionListener;

    public void requestRuntimePermission(String[] permissions, PermissionListener listener) {
        permissionListener = listener;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // An empty input array also ends here, so a request for no permissions counts as granted.
        if (missing.isEmpty()) {
            listener.permissionGranted();
            return;
        }
        EventBus.getDefault().post("com.torvatix.farm.bigenrequestpermissions");
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS || permissionListener == null) {
            return;
        }
        EventBus.getDefault().post("com.torvatix.farm.endrequestpermissions");
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            permissionListener.permissionGranted();
        } else {
            permissionListener.permissionDenied(denied);
        }
    }
}
