/*
 * Turns PermissionType groups into Android permission strings, checks them, asks for any that are
 * not granted, and reports the outcome to a PermissionCallback. checkPermission stores the
 * activity and callback in the instance, and onRequestPermissionResultCallback reads them back.
 * The activity's onRequestPermissionsResult must therefore forward to the same instance that made
 * the request, such as the one from getInstance. When every permission is already granted, the
 * callback fires at once; otherwise the answer arrives later through
 * onRequestPermissionResultCallback.
 */
package com.cydebex.speedflex;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

class MpermissionManager {

    /**
     * Marks this manager's requests; results with any other request code are ignored.
     */
    public final static int REQUEST_CODE=1001;
    private static MpermissionManager mMpermissionManager;

    private PermissionCallback mPermissionCallback;
    private Activity mActivity;

    public MpermissionManager(){}

    /**
     * Creates one shared instance on first use; the public constructor can still make separate
     * ones.
     */
    public static MpermissionManager getInstance(){
        if (mMpermissionManager == null){
            mMpermissionManager=new MpermissionManager();
        }
        return mMpermissionManager;
    }

    public void checkPermission(Activity activity , PermissionType[] permissionTypeArr , PermissionCallback mPermissionCallback){

        this.mPermissionCallback=mPermissionCallback;
        this.mActivity=activity;

        // An empty array returns without any callback. A null array passes this test and then
        // fails in the loop below.
        if (permissionTypeArr != null && permissionTypeArr.length==0){
            return;
        }

        /**
         * Create for the permission string while multiple permission request
         */
        ArrayList<String> mAndroidSharePermission=new ArrayList<>();
        for (int i=0;i<permissionTypeArr.length;i++){
            switch (permissionTypeArr[i]){
                case LOCATION:
                    // LOCATION and STORAGE each add two permissions and CAMERA adds one, so
                    // {LOCATION, CAMERA} asks for three.
                    mAndroidSharePermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
                    mAndroidSharePermission.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                    break;

                case CAMERA:
                    mAndroidSharePermission.add(Manifest.permission.CAMERA);
                    break;

                case STORAGE:
                    mAndroidSharePermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    mAndroidSharePermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    break;
            }
        }


        if (mAndroidSharePermission.size() > 0){
            boolean hasPermission=true;
            for (int i=0;i<mAndroidSharePermission.size();i++){
                // Stops at the first permission not granted; one such permission sends the whole
                // list to the request.
                if (ContextCompat.checkSelfPermission(mActivity , mAndroidSharePermission.get(i)) != PackageManager.PERMISSION_GRANTED){
                    hasPermission=false;
                    break;
                }

            }
            // With no callback set, even a fully granted list is sent to requestPermissions.
            if (hasPermission && mPermissionCallback != null){
                mPermissionCallback.permissionAllowed();
            }else {
                String[] mRequestPermissionArr=mAndroidSharePermission.toArray(new String[mAndroidSharePermission.size()]);
                ActivityCompat.requestPermissions(mActivity,mRequestPermissionArr,REQUEST_CODE);
            }





        }
    }

    public void onRequestPermissionResultCallback(int requestCode , String[] mPermissions, int[] grantResults){

        if (requestCode==REQUEST_CODE){
            // Android delivers empty result arrays when the request is interrupted; nothing is
            // reported then.
            if (grantResults.length == 0){
                return;
            }
            if (hasAllPermissionsGranted(grantResults)){
                if (mPermissionCallback != null){
                    mPermissionCallback.permissionAllowed();
                }
            }else {
                String rejectedPermission=rejectedPermission(mPermissions,grantResults);
                // The rationale is checked only for the first denied permission. True means the
                // user can still be asked, which gives permissionDenied. False after a denial is
                // reported as never-ask-again.
                boolean isShouldShowRationale=ActivityCompat.shouldShowRequestPermissionRationale(mActivity,rejectedPermission);
                if (isShouldShowRationale && mPermissionCallback != null){
                    mPermissionCallback.permissionDenied();
                }else {
                    if (mPermissionCallback != null){
                        mPermissionCallback.permissionDeniedWithNeverAskAgain();
                    }
                }
            }
        }
    }

    /**
     * Check permission is granted or not
     */
    public boolean hasAllPermissionsGranted(int[] grantResults) {
        // Any PERMISSION_DENIED entry fails the whole set; an empty array counts as all granted.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the permission at the first denied index: grants {GRANTED, DENIED} for {FINE,
     * COARSE} gives COARSE. With nothing denied, it falls back to the first permission.
     * mPermissions needs at least one entry, because index 0 is read outside the try.
     */
    public String rejectedPermission(String[] mPermissions,int[] grantResults){
        String rejectedPermission=mPermissions[0];
        try {
            for (int i=0;i<grantResults.length;i++){
                if (grantResults[i]==PackageManager.PERMISSION_DENIED)
                    return mPermissions[i];
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return rejectedPermission;
    }


    /**
     * Shows a long snackbar whose "Setting" action opens this app's details page in system
     * settings, where permissions refused with never-ask-again can still be granted.
     */
    public void showSnakBarPermissionAlert(String message){
        Snackbar snackbar=Snackbar.make(mActivity.findViewById(android.R.id.content),message, Snackbar.LENGTH_LONG)
                .setAction("Setting", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:"+mActivity.getPackageName()));
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mActivity.startActivity(intent);
                    }
                });
        snackbar.show();

    }


    /**
     * Pre define permission like LOCATION , STORAGE , CAMERA
     */
    public enum PermissionType{
        STORAGE,LOCATION,CAMERA
    }

    /**
     * At most one of these methods is called per check, and only when a callback was given.
     */
    public interface PermissionCallback
    {
        public void permissionAllowed();
        public void permissionDenied();
        public void permissionDeniedWithNeverAskAgain();
    }
}
