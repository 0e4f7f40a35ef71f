/*
 * Base type for activity_main bindings. It holds the four views that the concrete subclasses pass
 * to the protected constructor, and its static methods either inflate the layout or bind an
 * already inflated view. Each inflate and bind overload without a component fills in
 * DataBindingUtil's default component and forwards to the deprecated overload, which calls into
 * ViewDataBinding with R.layout.activity_main.
 */
package com.example.facepro.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.example.facepro.R;
import com.example.facepro.view.FaceRectView;

/**
 * Binding for R.layout.activity_main. Each final field is a view from that layout and is never
 * null.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {
  @NonNull
  public final SurfaceView frontCameraView;

  @NonNull
  public final FaceRectView ivFaceRect;

  @NonNull
  public final TextView msg;

  @NonNull
  public final RecyclerView recognizeRecordView;

  /**
   * _localFieldCount is the number of observed fields the base class tracks; the subclasses pass
   * 0.
   */
  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SurfaceView frontCameraView, FaceRectView ivFaceRect, TextView msg,
      RecyclerView recognizeRecordView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frontCameraView = frontCameraView;
    this.ivFaceRect = ivFaceRect;
    this.msg = msg;
    this.recognizeRecordView = recognizeRecordView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component set on DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_main and returns whichever ActivityMainBinding
    // subclass the data-binding mapper builds for it.
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // The inflated layout gets no parent and is not attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so the layout's root view is returned unattached.
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, null, false, component);
  }

  public static ActivityMainBinding bind(@NonNull View view) {
    // For a view that is already inflated, for example one set through setContentView.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMainBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up or creates the binding for view by layout id, then casts it to this type.
    return (ActivityMainBinding)bind(component, view, R.layout.activity_main);
  }
}
