/*
 * Binds the activity_user_manage layout to two typed, final references, FloatingActionButton fab
 * and RecyclerView userInfoRecyclerView. The inflate overloads build the layout and binding in one
 * step through ViewDataBinding.inflateInternal. bind wraps a view tree built earlier from the same
 * layout, and the overloads without a component supply the default one.
 */
package com.example.facepro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.example.facepro.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class ActivityUserManageBinding extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final RecyclerView userInfoRecyclerView;

  /**
   * fab and userInfoRecyclerView are assigned once here, in the same order as the fields.
   */
  protected ActivityUserManageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton fab, RecyclerView userInfoRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fab = fab;
    this.userInfoRecyclerView = userInfoRecyclerView;
  }

  @NonNull
  public static ActivityUserManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Every inflate overload that takes a parent ends here; component is passed on as given, and the
   * annotation allows it to be null.
   */
  @NonNull
  @Deprecated
  public static ActivityUserManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityUserManageBinding>inflateInternal(inflater, R.layout.activity_user_manage, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityUserManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUserManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityUserManageBinding>inflateInternal(inflater, R.layout.activity_user_manage, null, false, component);
  }

  public static ActivityUserManageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast assumes view came from activity_user_manage; bind is handed that layout id together
   * with the component.
   */
  @Deprecated
  public static ActivityUserManageBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityUserManageBinding)bind(component, view, R.layout.activity_user_manage);
  }
}
