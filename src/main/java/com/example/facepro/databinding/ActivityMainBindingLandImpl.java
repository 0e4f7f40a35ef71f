/*
 * Builds ActivityMainBinding from the landscape activity_main layout, whose root is a
 * LinearLayout. The ids in sViewsWithIds take slots 1 to 4 of the array that mapBindings fills,
 * with the root at slot 0, and the constructor passes them on as SurfaceView, FaceRectView,
 * TextView and RecyclerView. The layout binds no data, so the only state is the dirty flag that
 * invalidateAll sets and executeBindings clears.
 */
package com.example.facepro.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.example.facepro.R;

/**
 * Landscape variant of the activity_main binding.
 */
public class ActivityMainBindingLandImpl extends ActivityMainBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The landscape layout includes no other layouts either.
        sIncludes = null;
        // Uses the same id-to-slot table as the default layout, so both subclasses fill the fields
        // identically.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.front_camera_view, 1);
        sViewsWithIds.put(R.id.iv_face_rect, 2);
        sViewsWithIds.put(R.id.msg, 3);
        sViewsWithIds.put(R.id.recognize_record_view, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityMainBindingLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 entries: slot 0 plus the four ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityMainBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.SurfaceView) bindings[1]
            , (com.example.facepro.view.FaceRectView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            );
        // The root here is a LinearLayout, not the default layout's FrameLayout.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Removes the root tag after mapBindings has used it.
        this.mboundView0.setTag(null);
        // Stores this binding on the root view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0, then schedules a rebind.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending from construction until executeBindings runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Always returns true; nothing is held.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are only reset; no views change.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
