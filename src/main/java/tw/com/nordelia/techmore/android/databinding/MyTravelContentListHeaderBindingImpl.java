/*
 * Concrete binding for the content list header; it shows a Schedule's name in a text view.
 * setItem, called directly or through setVariable with BR.item, stores the item, sets dirty bit
 * 0x1L and requests a rebind. executeBindings later takes and clears the bits under the lock,
 * reads the name and writes it to the text view. invalidateAll sets bit 0x2L, which the same 0x3L
 * mask also matches, so a full refresh reruns the text update.
 */
package tw.com.nordelia.techmore.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import tw.com.nordelia.techmore.android.BR;
import tw.com.nordelia.techmore.android.R;

public class MyTravelContentListHeaderBindingImpl extends MyTravelContentListHeaderBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the icon gets an id lookup. The root (slot 0) and the name text view (slot 1) have
        // no entry and are filled by mapBindings from the layout.
        sViewsWithIds.put(R.id.icon, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;

    public MyTravelContentListHeaderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root, the name text view and the icon.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private MyTravelContentListHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        boolean variableSet = true;
        // Any id other than BR.item returns false, which tells the caller the variable does not
        // belong to this layout.
        if (BR.item == variableId) {
            setItem((tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelModel.Schedule) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelModel.Schedule Item) {
        this.mItem = Item;
        // The lock guards the flag word that executeBindings reads and clears.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Property listeners are told of the change before requestRebind schedules the view
        // update.
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and then reset under the lock. A setItem that arrives during
            // the update therefore sets fresh bits and triggers another pass instead of being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String androidxDatabindingViewDataBindingSafeUnboxItemName = null;
        tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelModel.Schedule Item = mItem;

        // The 0x3L mask covers the item bit (0x1L) and the full-refresh bit (0x2L). For example,
        // after invalidateAll dirtyFlags is 0x2L, and 0x2L & 0x3L = 0x2L, so the name is read
        // again.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null item the name stays null, and null is what gets passed to the text
                // view.
                if (Item != null) {
                    // read Item.name
                    androidxDatabindingViewDataBindingSafeUnboxItemName = Item.getName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, androidxDatabindingViewDataBindingSafeUnboxItemName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): Item
        flag 1 (0x2L): null
        flag mapping end*/
}
