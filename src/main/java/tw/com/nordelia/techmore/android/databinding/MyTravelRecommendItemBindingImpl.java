/*
 * Binds a recommended-trip row. mapBindings finds the root, image and title by tag and puts them
 * into three slots, and the constructor queues a first pass. setItem stores the item, raises bit
 * 0x1 and requests a rebind, while setViewModel stores the model and raises 0x2 without requesting
 * one. executeBindings swaps the flags out under the lock and, when 0x1 or 0x4 is set, writes the
 * title and hands the image URL to DataBindingAdapter.setImageUrl.
 */
package tw.com.nordelia.techmore.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import tw.com.nordelia.techmore.android.BR;
import tw.com.nordelia.techmore.android.adapter.DataBindingAdapter;
import tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelModel;
import tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelViewModel;

/**
 * Binds item.imageUrl into img and item.title into title. The view model is only stored.
 */
public class MyTravelRecommendItemBindingImpl extends MyTravelRecommendItemBinding {

    public MyTravelRecommendItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Both tables are null, so every bound view is found by tag: the root at slot 0, img at 1
        // and title at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, null));
    }

    private MyTravelRecommendItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        ((View) bindings[0]).setTag(null);
        this.img.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x4 stands for a full pass and is enough on its own, because the mask in
            // executeBindings includes it.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Unknown ids return false, so the caller can see that the variable was not taken.
        if (BR.item == variableId) {
            setItem((MyTravelModel.Recommend) variable);
        } else if (BR.viewModel == variableId) {
            setViewModel((MyTravelViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setItem(@Nullable MyTravelModel.Recommend Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable MyTravelViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // No rebind is requested here, and bit 0x2 lies outside the 0x5 mask, so the row keeps
        // showing what it showed before.
        notifyPropertyChanged(BR.viewModel);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MyTravelModel.Recommend item = mItem;
        // Only the item (0x1) and the first pass (0x4) change what is shown.
        if ((dirtyFlags & 0x5L) != 0) {
            // A null item sends null to both setters. For example, with the item null and dirty
            // 0x4, the title gets null text and setImageUrl gets a null URL.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, item != null ? item.getTitle() : null);
            DataBindingAdapter.setImageUrl(this.img, item != null ? item.getImageUrl() : null);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
