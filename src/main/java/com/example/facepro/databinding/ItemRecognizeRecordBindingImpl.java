/*
 * Binds the portrait record-item layout, which includes a divider view, to the shared
 * ItemRecognizeRecordBinding fields. The static table gives each child view id a slot in the array
 * that mapBindings fills from the inflated tree. The private constructor takes views from those
 * slots. The dirty-flag methods follow the ViewDataBinding rebind cycle but declare no variables
 * to bind.
 */
package com.example.facepro.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.example.facepro.R;

public class ItemRecognizeRecordBindingImpl extends ItemRecognizeRecordBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.record_image, 1);
        sViewsWithIds.put(R.id.record_name, 2);
        sViewsWithIds.put(R.id.record_score, 3);
        sViewsWithIds.put(R.id.record_live_score, 4);
        sViewsWithIds.put(R.id.tv_quality, 5);
        sViewsWithIds.put(R.id.tv_mask, 6);
        sViewsWithIds.put(R.id.line_split, 7);
        sViewsWithIds.put(R.id.tv_index, 8);
    }

    public ItemRecognizeRecordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 9 passed to mapBindings is the array size: the root in slot 0 plus the eight ids
        // mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ItemRecognizeRecordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must match the slot numbers above: bindings[7] is line_split and goes first,
        // and bindings[8] is tv_index. Renumbering a slot without changing the cast here puts the
        // wrong view in the field.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            );
        // Clears the tag on the root layout before setRootTag stores this binding on root.
        this.linearLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Narrows the all-ones starting value to a single bit, and requestRebind then
                // schedules executeBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, so this stays true from construction until
            // executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any variableId and stores nothing.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and reset under the same lock that invalidateAll uses, so a
            // concurrent invalidation either lands before the reset or marks the binding dirty
            // again. No views are updated with the read value.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
