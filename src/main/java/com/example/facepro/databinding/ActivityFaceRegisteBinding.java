/*
 * Binds the activity_face_registe layout to typed, final view references: SurfaceView
 * cameraPreview, ProgressBar registerProgressBar and TextView registerStatusTv. The inflate
 * overloads create the view tree and the binding together through ViewDataBinding.inflateInternal,
 * while bind wraps a tree that already exists. Overloads without a component pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.example.facepro.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.example.facepro.R;

/**
 * Abstract: inflateInternal and bind hand back a concrete subclass supplied by the data binding
 * library, typed as this class.
 */
public abstract class ActivityFaceRegisteBinding extends ViewDataBinding {
  @NonNull
  public final SurfaceView cameraPreview;

  @NonNull
  public final ProgressBar registerProgressBar;

  @NonNull
  public final TextView registerStatusTv;

  /**
   * Stores each view once; the arguments come in the same order as the fields, and nothing can
   * reassign them afterwards.
   */
  protected ActivityFaceRegisteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SurfaceView cameraPreview, ProgressBar registerProgressBar, TextView registerStatusTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cameraPreview = cameraPreview;
    this.registerProgressBar = registerProgressBar;
    this.registerStatusTv = registerStatusTv;
  }

  /**
   * With attachToRoot true the layout is added to root; with false, root only supplies layout
   * parameters for the layout's top view.
   */
  @NonNull
  public static ActivityFaceRegisteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFaceRegisteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityFaceRegisteBinding>inflateInternal(inflater, R.layout.activity_face_registe, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFaceRegisteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFaceRegisteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityFaceRegisteBinding>inflateInternal(inflater, R.layout.activity_face_registe, null, false, component);
  }

  public static ActivityFaceRegisteBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFaceRegisteBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityFaceRegisteBinding)bind(component, view, R.layout.activity_face_registe);
  }
}
