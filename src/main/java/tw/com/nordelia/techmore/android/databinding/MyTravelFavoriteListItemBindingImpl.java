/*
 * Fills one favorites row from a FavoriteModel: the title gets the name and opentime the opening
 * time. setItem stores the item, sets bit 0x1 and requests a rebind. executeBindings snapshots and
 * clears the flags and updates both texts when bit 0x1 or the initial 0x4 bit is set. Ten further
 * views are found by id for callers to use directly, and the stored view model is never read
 * during binding.
 */
package tw.com.nordelia.techmore.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import tw.com.nordelia.techmore.android.BR;
import tw.com.nordelia.techmore.android.R;

public class MyTravelFavoriteListItemBindingImpl extends MyTravelFavoriteListItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 3 to 12 are views found only by id; slots 1 and 2 are title and opentime, the two
        // views with bound text.
        sViewsWithIds.put(R.id.distance_layout, 3);
        sViewsWithIds.put(R.id.imageView4, 4);
        sViewsWithIds.put(R.id.distance, 5);
        sViewsWithIds.put(R.id.hit_layout, 6);
        sViewsWithIds.put(R.id.hit, 7);
        sViewsWithIds.put(R.id.img, 8);
        sViewsWithIds.put(tw.com.TTn2012.techmore.android.R.id.tripadvisor_layout, 9);
        sViewsWithIds.put(R.id.rate, 10);
        sViewsWithIds.put(R.id.link, 11);
        sViewsWithIds.put(R.id.checkbox, 12);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout rootLayout;

    public MyTravelFavoriteListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 slots: the root at 0, title and opentime at 1 and 2, and ten views found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private MyTravelFavoriteListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[12]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[9]
            );
        // The root here is a FrameLayout, and it is cast accordingly from slot 0.
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.opentime.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4L lies in mask 0x5, so the first pass sets both texts even before any item is
                // given, passing null when none is set.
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
        // BR.item and BR.viewModel both return true, although setting viewModel has no visible effect.
        if (BR.item == variableId) {
            setItem((tw.com.nordelia.techmore.android.model.FavoriteModel) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable tw.com.nordelia.techmore.android.model.FavoriteModel Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x1 is inside mask 0x5, so each new item rewrites title and opentime.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    public void setViewModel(@Nullable tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelViewModel ViewModel) {
        // The value is stored for getViewModel only; no bit is set and no rebind is requested.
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
            dirtyFlags = mDirtyFlags;
            // Copying and clearing under the lock lets a setItem that arrives mid-pass set a fresh
            // bit and trigger another pass.
            mDirtyFlags = 0;
        }
        tw.com.nordelia.techmore.android.model.FavoriteModel item = mItem;
        java.lang.String titleName = null;
        java.lang.String opentimeOpenTime = null;

        if ((dirtyFlags & 0x5L) != 0) {

                // A null item leaves both strings null, and null is then passed to setText for
                // title and opentime.
                if (item != null) {
                    // read item.name
                    titleName = item.getName();
                    // read item.open_time
                    opentimeOpenTime = item.getOpen_time();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // Both texts are written together whenever the mask matches, even if only one field of
            // the item changed.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.opentime, opentimeOpenTime);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, titleName);
        }
    }
	// dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): viewModel
    flag mapping end*/
}
