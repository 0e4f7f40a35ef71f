/*
 * Gives typed access to the delete button, root layout, avatar and pin views of the user-info item
 * layout. It also creates that binding either by inflating the layout or by binding an existing
 * view. Each inflate and bind overload without a component passes the default component from
 * DataBindingUtil to its deprecated sibling. That sibling then calls the ViewDataBinding inflate
 * or bind routine for the user-info layout. A concrete subclass supplies the view instances
 * through the protected constructor.
 */
package com.example.facepro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.example.facepro.R;

public abstract class ItemUserInfoBinding extends ViewDataBinding {
    @NonNull
    public final ImageView deleteBtn;
    @NonNull
    public final LinearLayout itemRootView;
    @NonNull
    public final ImageView userAvatar;
    @NonNull
    public final TextView userPin;
    /**
     * The views are fixed when the binding is constructed, and the public fields are final, so
     * they cannot be swapped later.
     */
    protected ItemUserInfoBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView deleteBtn
        , LinearLayout itemRootView
        , ImageView userAvatar
        , TextView userPin
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.deleteBtn = deleteBtn;
        this.itemRootView = itemRootView;
        this.userAvatar = userAvatar;
        this.userPin = userPin;
    }
    @NonNull
    public static ItemUserInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The parent and attachToRoot are passed through unchanged. A null parent gives a view
        // with no parent layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ItemUserInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemUserInfoBinding>inflateInternal(inflater, R.layout.item_user_info, root, attachToRoot, component);
    }
    @NonNull
    public static ItemUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
        // This overload has no parent, so it always inflates with a null root and attachToRoot
        // false.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ItemUserInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ItemUserInfoBinding>inflateInternal(inflater, R.layout.item_user_info, null, false, component);
    }
    /**
     * The view must be the root of an inflated user-info layout, because the layout id is checked
     * in the call below.
     */
    public static ItemUserInfoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ItemUserInfoBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the lookup returns a binding for this layout.
        return (ItemUserInfoBinding)bind(component, view, R.layout.item_user_info);
    }
}
