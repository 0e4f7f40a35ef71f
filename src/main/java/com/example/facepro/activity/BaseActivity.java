/*
 * Abstract base for the app's activities that gates subclass work on runtime permissions. Each
 * onResume checks a fixed permission list and calls the subclass hook onPermissionGranted when
 * everything needed is held; otherwise it asks the system once. onRequestPermissionsResult re-runs
 * the same check and either calls the hook or shows a toast. The private isPermissionRequested
 * flag is shared between these two paths. It also offers helpers for immersive full screen,
 * Android view models, adding, replacing and popping fragments on the back stack, starting an
 * activity by class, and reading display rotation.
 */
package com.example.facepro.activity;

import static android.view.View.SYSTEM_UI_FLAG_FULLSCREEN;
import static android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
import static android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
import static android.view.View.SYSTEM_UI_FLAG_LOW_PROFILE;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory;

/**
 * Subclasses implement onPermissionGranted; since onResume calls it whenever the check passes, it
 * can run on every return to the foreground and should tolerate being called repeatedly.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * 权限
     */
    private final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * 权限请求码
     */
    private static final int REQUEST_PERMISSION_CODE = 1001;
    /**
     * Set once PERMISSIONS were asked for, so a denial is not asked again on every resume.
     */
    private boolean isPermissionRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on each resume, so a permission granted from system settings while the activity
        // was paused is noticed on return without another request.
        if (isAllPermissionGranted(this)) {
            onPermissionGranted();
        } else if (!isPermissionRequested) {
            // Only the first failing resume asks; nothing in this class clears
            // isPermissionRequested, so later resumes with a permission still missing neither ask
            // nor call the hook.
            requestPermission(this);
        }
    }

    /**
     * 当前所需要的权限全部通过
     * @return boolean
     */
    private boolean isAllPermissionGranted(Activity activity){
        // Starts true, so a list whose entries are all granted or skipped returns true.
        boolean isPermissionGranted = true;
        for (String permission : PERMISSIONS) {
            // From Android 13 the storage write permission is never granted; it is not waited for.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                continue;
            }
            // The first missing permission ends the scan with false; for example CAMERA granted
            // but ACCESS_COARSE_LOCATION denied stops at the fourth entry.
            if (ActivityCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED){
                isPermissionGranted = false;
                break;
            }
        }
        return isPermissionGranted;
    }

    /**
     * 请求权限
     * @param activity Activity
     */
    private void requestPermission(Activity activity) {
        // Set before the request because the system dialog pauses the activity; the onResume that
        // follows the dialog then sees the flag and does not ask a second time.
        isPermissionRequested = true;
        // Asks for the whole array, including entries already granted; the answer comes back
        // through onRequestPermissionsResult tagged with REQUEST_PERMISSION_CODE.
        ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // Re-checks the real grant state rather than reading grantResults, so the Android 13
            // exception for the storage permission applies here as well.
            if (isAllPermissionGranted(this)) {
                onPermissionGranted();
            } else {
                // A denial is not asked again: the system would answer it at once, over and over.
                Toast.makeText(BaseActivity.this, "Needs Permission", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 全屏显示
     */
    protected void fullScreen() {
        // The flags hide the status and navigation bars and lay content out as if the bars were
        // absent; with IMMERSIVE_STICKY a swipe shows the bars briefly and they hide again.
        int option = SYSTEM_UI_FLAG_FULLSCREEN
                | SYSTEM_UI_FLAG_LAYOUT_STABLE
                | SYSTEM_UI_FLAG_LOW_PROFILE
                | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(option);
        ActionBar actionBar = getSupportActionBar();
        // Themes without an action bar give null here, which is skipped.
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * 获取ViewModel
     *
     * @param modelClass ViewModel.class
     * @param <T>        ViewModel类型
     * @return ViewModel
     */
    protected <T extends AndroidViewModel> T getAndroidViewModel(@NonNull Class<T> modelClass) {
        //noinspection ConstantConditions
        return new ViewModelProvider(this, new AndroidViewModelFactory(getApplication())).get(modelClass);
    }

    /**
     * 替换Fragment
     *
     * @param resId    View ID
     * @param fragment Fragment
     */
    protected void replaceFragment(@IdRes int resId, @NonNull Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        @SuppressLint("CommitTransaction")
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes the fragments currently in container resId before adding this one, and
        // addToBackStack(null) lets a back press or fragmentBack undo it; commitAllowingStateLoss
        // also commits after state is saved, but then the change may be lost if the activity is
        // recreated.
        fragmentTransaction.replace(resId, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * 添加Fragment
     *
     * @param resId    View ID
     * @param fragment Fragment
     */
    protected void addFragment(@IdRes int resId, @NonNull Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        @SuppressLint("CommitTransaction")
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // add keeps any fragments already in the container, so the new fragment's view is laid
        // over theirs; popping the back stack removes it again.
        fragmentTransaction.add(resId, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * 返回Fragment
     */
    public void fragmentBack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Reverses the newest back stack entry, such as one pushed by addFragment or
        // replaceFragment; the pop is queued rather than immediate, and an empty back stack is
        // left as is.
        fragmentManager.popBackStack();
    }

    /**
     * 权限通过
     */
    protected abstract void onPermissionGranted();

    public void startActivity(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }

    /**
     * 获取屏幕方向
     * @see android.view.Surface#ROTATION_0
     * @see android.view.Surface#ROTATION_90
     * @see android.view.Surface#ROTATION_180
     * @see android.view.Surface#ROTATION_270
     * @return int - Surface.ROTATION_* 常量之一
     */
    public int getActivityRotation() {
        // Returns one of the Surface.ROTATION_* values for the default display, relative to its
        // natural orientation.
        return getWindowManager().getDefaultDisplay().getRotation();
    }
}
