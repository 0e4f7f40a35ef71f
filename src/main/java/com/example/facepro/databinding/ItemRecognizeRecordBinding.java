/*
 * Binds the item_recognize_record layout to typed, final view references: View lineSplit,
 * ConstraintLayout linearLayout, ImageView recordImage and six TextViews, namely recordLiveScore,
 * recordName, recordScore, tvIndex, tvMask and tvQuality. The inflate overloads create the views
 * and the binding together through ViewDataBinding.inflateInternal, while bind wraps views already
 * inflated from this layout. Overloads without a component use
 * DataBindingUtil.getDefaultComponent().
 */
package com.example.facepro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.example.facepro.R;

public abstract class ItemRecognizeRecordBinding extends ViewDataBinding {
  @NonNull
  public final View lineSplit;

  @NonNull
  public final ConstraintLayout linearLayout;

  @NonNull
  public final ImageView recordImage;

  @NonNull
  public final TextView recordLiveScore;

  @NonNull
  public final TextView recordName;

  @NonNull
  public final TextView recordScore;

  @NonNull
  public final TextView tvIndex;

  @NonNull
  public final TextView tvMask;

  @NonNull
  public final TextView tvQuality;

  /**
   * Six of the parameters are TextViews, so a swapped pair would still compile; arguments follow
   * the field order and each field is assigned once.
   */
  protected ItemRecognizeRecordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View lineSplit, ConstraintLayout linearLayout, ImageView recordImage,
      TextView recordLiveScore, TextView recordName, TextView recordScore, TextView tvIndex,
      TextView tvMask, TextView tvQuality) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lineSplit = lineSplit;
    this.linearLayout = linearLayout;
    this.recordImage = recordImage;
    this.recordLiveScore = recordLiveScore;
    this.recordName = recordName;
    this.recordScore = recordScore;
    this.tvIndex = tvIndex;
    this.tvMask = tvMask;
    this.tvQuality = tvQuality;
  }

  /**
   * Passing a parent with attachToRoot false gives the layout's top view layout parameters from
   * that parent without adding it, leaving the container to add it later.
   */
  @NonNull
  public static ItemRecognizeRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemRecognizeRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemRecognizeRecordBinding>inflateInternal(inflater, R.layout.item_recognize_record, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so layout_ attributes on the top view are dropped, unlike the
   * overload that takes a parent.
   */
  @NonNull
  public static ItemRecognizeRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemRecognizeRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemRecognizeRecordBinding>inflateInternal(inflater, R.layout.item_recognize_record, null, false, component);
  }

  /**
   * view must be the root of a tree built from item_recognize_record, because the two-argument
   * bind casts its result to this type.
   */
  public static ItemRecognizeRecordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemRecognizeRecordBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemRecognizeRecordBinding)bind(component, view, R.layout.item_recognize_record);
  }
}
