/*
 * Binds the activity_license_actitivy layout, whose root is a ScrollView, to
 * ActivityLicenseActitivyBinding. mapBindings places the root at slot 0 and the seven ids of
 * sViewsWithIds at slots 1 to 7. The constructor then passes those slots in the superclass's
 * parameter order, which is not slot order. The dirty flag is the binding's only state;
 * invalidateAll sets it, and executeBindings clears it without touching any view.
 */
package com.example.facepro.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.example.facepro.R;

/**
 * Binding for activity_license_actitivy; it only holds view references.
 */
public class ActivityLicenseActitivyBindingImpl extends ActivityLicenseActitivyBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // This layout includes no other layouts.
        sIncludes = null;
        // Slot numbers follow the order of the puts, from
        // btn_generate_fingerprint_to_internal_storage at 1 to msg at 7.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btn_generate_fingerprint_to_internal_storage, 1);
        sViewsWithIds.put(R.id.btn_generate_fingerprint_to_screen, 2);
        sViewsWithIds.put(R.id.tv_device_fingerprint, 3);
        sViewsWithIds.put(R.id.btn_activate_from_file, 4);
        sViewsWithIds.put(R.id.et_license, 5);
        sViewsWithIds.put(R.id.btn_activate_from_content, 6);
        sViewsWithIds.put(R.id.msg, 7);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public ActivityLicenseActitivyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots: the root plus seven mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityLicenseActitivyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass order, not slot order. For example, slot 6
        // (btn_activate_from_content) comes first, and slot 3 (tv_device_fingerprint) comes last
        // as an EditText. et_license at slot 5 is cast to AppCompatEditText.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[1]
            , (android.widget.Button) bindings[2]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.EditText) bindings[3]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Clears the root tag once mapBindings has read it.
        this.mboundView0.setTag(null);
        // Registers this binding on the root view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as a pending binding.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // There are no variables to set; every id returns true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so the result is false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Only resets the flags; no view is updated.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
