/*
 * Concrete binding for one travel content list row; it copies a Schedule's distance, address and
 * name into three text views. setItem stores the row, sets dirty bit 0x1L and requests a rebind.
 * executeBindings later copies and clears the bits under the object's lock and rewrites the text
 * views when the item bit or the full-refresh bit 0x4L is set. setVariable routes BR.item and
 * BR.viewModel to the matching setters. setViewModel only stores its argument: it sets no flag and
 * requests no rebind.
 */
package tw.com.nordelia.techmore.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import tw.com.nordelia.techmore.android.BR;
import tw.com.nordelia.techmore.android.R;

public class MyTravelContentListItemBindingImpl extends MyTravelContentListItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only views without bound text appear in this table. Slots 1 to 3 (distance, title and
        // subtitle) have no entry here.
        sViewsWithIds.put(R.id.line, 4);
        sViewsWithIds.put(R.id.distance_layout, 5);
        sViewsWithIds.put(R.id.imageView4, 6);
        sViewsWithIds.put(R.id.my_distance, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public MyTravelContentListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: the root, three bound text views and four id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private MyTravelContentListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order, not slot order. For example, subtitle
        // comes from slot 3 and title from slot 2.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // Tags on the bound views are cleared once mapBindings has collected them.
        this.distance.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.subtitle.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4L is the full-refresh bit. Bit 0x1L belongs to the item and bit 0x2L to the
                // view model.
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
        boolean variableSet = true;
        // Ids are checked in turn. An unknown id leaves both variables unchanged and returns
        // false.
        if (BR.item == variableId) {
            setItem((tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelModel.Schedule) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelModel.Schedule Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelViewModel ViewModel) {
        // Only stores the view model. No dirty bit is set, no rebind is requested, and
        // executeBindings never reads this field.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and then reset under the lock, so bits set by a concurrent
            // setItem lead to a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String androidxDatabindingViewDataBindingSafeUnboxItemAddress = null;
        java.lang.String androidxDatabindingViewDataBindingSafeUnboxItemName = null;
        java.lang.String androidxDatabindingViewDataBindingSafeUnboxItemDistance = null;
        tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelModel.Schedule Item = mItem;

        // 0x5L is the item bit 0x1L combined with the full-refresh bit 0x4L. A view-model bit
        // alone gives 0x2L & 0x5L = 0, so the update is skipped.
        if ((dirtyFlags & 0x5L) != 0) {



                // With a null item, all three strings stay null and are written to the views as
                // null.
                if (Item != null) {
                    // read Item.address
                    androidxDatabindingViewDataBindingSafeUnboxItemAddress = Item.getAddress();
                    // read Item.name
                    androidxDatabindingViewDataBindingSafeUnboxItemName = Item.getName();
                    // read Item.distance
                    androidxDatabindingViewDataBindingSafeUnboxItemDistance = Item.getDistance();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // Each view gets its own field: distance goes to distance, address to subtitle, and
            // name to title.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.distance, androidxDatabindingViewDataBindingSafeUnboxItemDistance);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitle, androidxDatabindingViewDataBindingSafeUnboxItemAddress);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, androidxDatabindingViewDataBindingSafeUnboxItemName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): Item
        flag 1 (0x2L): ViewModel
        flag 2 (0x4L): null
        flag mapping end*/
}
