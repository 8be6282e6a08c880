/*
 * Keeps one TextView showing the name of an OfflineMapInfo in step with that object. setInfo
 * registers the object as observed field 0, stores it and sets a dirty bit. onFieldChange adds
 * bits when the whole object or its name property changes. executeBindings takes and clears the
 * bits under the instance lock and, if any is set, reads the name and writes it to the view. Each
 * read and write of mDirtyFlags here sits inside synchronized(this).
 */
package com.hikvision.park.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ItemCityBindingImpl extends ItemCityBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public ItemCityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects one view from root; the private constructor casts slot 0 to the
        // name TextView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ItemCityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (TextView) bindings[0]
            );
        // The mapped view's tag is cleared, and setRootTag then associates this binding with the
        // root.
        this.tvName.setTag(null);
        setRootTag(root);
        // The invalidateAll bit makes the first pass write the name, which is null until info is
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x4 replaces any earlier bits, but 0x4 alone still passes the 0x7
                // mask, so the next pass rereads the name anyway.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only variable id 8 is accepted; any other id returns false.
        boolean variableSet = true;
        // 8: id of the info variable
        if (8 == variableId) {
            setInfo((com.hikvision.park.common.bean.OfflineMapInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the info object registered in setInfo; any other id yields false and no
        // rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeInfo((com.hikvision.park.common.bean.OfflineMapInfo) object, fieldId);
        }
        return false;
    }
    /**
     * Field 0 sets bit 0x1 and field 3 sets bit 0x2, and both return true to request a rebind.
     * Other property ids, such as 5, are ignored here.
     */
    private boolean onChangeInfo(com.hikvision.park.common.bean.OfflineMapInfo Info, int fieldId) {
        // 0: whole object changed, 3: name property changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 3) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    public void setInfo(@Nullable com.hikvision.park.common.bean.OfflineMapInfo Info) {
        // Registration ties info's property callbacks to onFieldChange as local field 0.
        updateRegistration(0, Info);
        this.mInfo = Info;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners learn that variable 8 changed, then a rebind is scheduled.
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags under the lock lets changes made during the update queue a
        // fresh pass instead of vanishing.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.hikvision.park.common.bean.OfflineMapInfo info = mInfo;
        java.lang.String name = null;

        // Any of the bits 0x1, 0x2 or 0x4 triggers a reread. For example, dirtyFlags 0x1 from
        // setInfo gives 0x1 & 0x7 = 1.
        if ((dirtyFlags & 0x7L) != 0) {



                // A null info leaves name null, and the view is then given null text rather than
                // throwing.
                if (info != null) {
                    // read info.name
                    name = info.getName();
                }
        }
        // Same mask as the read above, so the text is written whenever any bit was set.
        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, name);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): info
        flag 1 (0x2L): info.name
        flag 2 (0x4L): invalidateAll
    flag mapping end*/
}
