/*
 * Requests Android runtime permissions for an activity and reports the outcome through a callback,
 * using a single shared instance. checkPermission turns each PermissionType into its manifest
 * permission strings. If all of them are already granted it calls permissionAllowed at once;
 * otherwise it asks the system using REQUEST_CODE. The activity must pass its permission result to
 * onRequestPermissionResultCallback, which picks permissionAllowed, permissionDenied or
 * permissionDeniedWithNeverAskAgain. The activity and callback from the latest checkPermission
 * call are kept and reused by the result handler and the snackbar, so each new check replaces
 * them.
 */
package com.cydebex.lineman.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class MpermissionManager {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static MpermissionManager mMpermissionManager = null;

    private PermissionCallback mPermissionCallback;
    private Activity mActivity;
    /**
     * Result handling acts only on results that carry this code.
     */
    public static final int REQUEST_CODE = 1001;

    public static MpermissionManager getInstance() {
        if (mMpermissionManager == null) {
            mMpermissionManager = new MpermissionManager();
        }
        return mMpermissionManager;
    }

    public void checkPermission(Activity activity, PermissionType permissionType[], PermissionCallback permissionCallback) {
        // Stored before the empty-input check, so even a call with no types replaces the previous
        // activity and callback.
        mPermissionCallback = permissionCallback;
        mActivity = activity;
        boolean isAllowed = false;
        if (permissionType == null || permissionType.length == 0) {
            return;
        }

        ArrayList<String> permissionList = new ArrayList<>();
        // Example: {LOCATION, CAMERA} yields ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION and
        // CAMERA; duplicate types add duplicate strings.
        for (int i = 0; i < permissionType.length; i++) {
            switch (permissionType[i]) {
                case LOCATION:
                    permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
                    permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                    break;

                case CAMERA:
                    permissionList.add(Manifest.permission.CAMERA);
                    break;

                case STORAGE:
                    permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    break;
            }
        }
        if (permissionList.size() > 0) {
            // Stops at the first permission not granted, so isAllowed ends true only when every
            // listed permission is granted.
            for (int i = 0; i < permissionList.size(); i++) {
                isAllowed = ContextCompat.checkSelfPermission(mActivity, permissionList.get(i)) == PackageManager.PERMISSION_GRANTED;
                if (!isAllowed)
                    break;
            }
            if (isAllowed && null != mPermissionCallback) {
                mPermissionCallback.permissionAllowed();
            } else {
                String permissionArr[] = new String[permissionList.size()];
                permissionArr = permissionList.toArray(permissionArr);
                // The answer arrives asynchronously through the activity's permission result, not
                // as a return value here.
                ActivityCompat.requestPermissions(mActivity, permissionArr, REQUEST_CODE);
            }
        }
    }


    public void onRequestPermissionResultCallback(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array, as delivered when the request is interrupted, triggers no
        // callback.
        if (requestCode == REQUEST_CODE && grantResults.length > 0) {
            if (hasAllPermissionsGranted(grantResults)) {
                if (null != mPermissionCallback)
                    mPermissionCallback.permissionAllowed();
            } else {
                // Only the first denied permission decides which denial callback runs.
                String permissionNotAllowed = rejectedPermission(permissions, grantResults);
                // After a denial, a false rationale flag is taken to mean the user chose never to
                // be asked again.
                if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissionNotAllowed)) {
                    if (null != mPermissionCallback)
                        mPermissionCallback.permissionDenied();
                } else {
                    if (null != mPermissionCallback)
                        mPermissionCallback.permissionDeniedWithNeverAskAgain();
                }
            }
        }
    }

    /**
     * Example: {GRANTED, DENIED} gives false, and {} also gives false because the final length
     * check rejects an empty array.
     */
    public boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int permissionState : grantResults) {
            if (permissionState == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return grantResults.length > 0;
    }

    public String rejectedPermission(String[] permissions, int[] grantResults) {
        // Read outside the try, so permissions must hold at least one entry; if nothing was
        // denied, the first permission is returned.
        String rejectedPermission = permissions[0];
        try {
            for (int index = 0; index < grantResults.length; index++) {
                if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                    rejectedPermission = permissions[index];
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rejectedPermission;
    }


    /**
     * Needs an activity from an earlier checkPermission call; the snackbar anchors to that
     * activity's content view.
     */
    public void showSnakBarPermissionAlert(String message) {
        Snackbar snakBar = Snackbar.make(mActivity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        snakBar.setAction("Setting", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The package: URI opens this app's own details page in system settings, where its
                // permissions can be changed.
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + mActivity.getPackageName()));
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intent);
            }
        });
        snakBar.show();
    }

    public enum PermissionType {
        STORAGE, LOCATION, CAMERA
    }

    /**
     * At most one of these runs per checkPermission call or per handled result, and only when a
     * callback is set.
     */
    public interface PermissionCallback {
        void permissionAllowed();

        void permissionDenied();

        void permissionDeniedWithNeverAskAgain();
    }
}
