/*
 * Binds the activity_license_actitivy layout to typed, final view references: Buttons
 * btnActivateFromContent, btnActivateFromFile, btnGenerateFingerprintToInternalStorage and
 * btnGenerateFingerprintToScreen, AppCompatEditText etLicense, TextView msg and EditText
 * tvDeviceFingerprint. Callers get an instance from inflate, which builds the views from the
 * layout, or from bind, which wraps views already inflated from it. Every path ends in
 * ViewDataBinding with R.layout.activity_license_actitivy.
 */
package com.example.facepro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.example.facepro.R;

public abstract class ActivityLicenseActitivyBinding extends ViewDataBinding {
  @NonNull
  public final Button btnActivateFromContent;

  @NonNull
  public final Button btnActivateFromFile;

  @NonNull
  public final Button btnGenerateFingerprintToInternalStorage;

  @NonNull
  public final Button btnGenerateFingerprintToScreen;

  @NonNull
  public final AppCompatEditText etLicense;

  @NonNull
  public final TextView msg;

  @NonNull
  public final EditText tvDeviceFingerprint;

  /**
   * The four Button parameters share one type, so swapping two of them would still compile;
   * arguments must follow the field order, and each field is set exactly once here.
   */
  protected ActivityLicenseActitivyBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnActivateFromContent, Button btnActivateFromFile,
      Button btnGenerateFingerprintToInternalStorage, Button btnGenerateFingerprintToScreen,
      AppCompatEditText etLicense, TextView msg, EditText tvDeviceFingerprint) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnActivateFromContent = btnActivateFromContent;
    this.btnActivateFromFile = btnActivateFromFile;
    this.btnGenerateFingerprintToInternalStorage = btnGenerateFingerprintToInternalStorage;
    this.btnGenerateFingerprintToScreen = btnGenerateFingerprintToScreen;
    this.etLicense = etLicense;
    this.msg = msg;
    this.tvDeviceFingerprint = tvDeviceFingerprint;
  }

  /**
   * Delegates with DataBindingUtil.getDefaultComponent(); attachToRoot decides whether the
   * inflated layout is added to root or root only supplies layout parameters.
   */
  @NonNull
  public static ActivityLicenseActitivyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLicenseActitivyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityLicenseActitivyBinding>inflateInternal(inflater, R.layout.activity_license_actitivy, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLicenseActitivyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLicenseActitivyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityLicenseActitivyBinding>inflateInternal(inflater, R.layout.activity_license_actitivy, null, false, component);
  }

  /**
   * view must be the root of a tree inflated from activity_license_actitivy, since the
   * two-argument bind casts the result to this type.
   */
  public static ActivityLicenseActitivyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLicenseActitivyBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityLicenseActitivyBinding)bind(component, view, R.layout.activity_license_actitivy);
  }
}
