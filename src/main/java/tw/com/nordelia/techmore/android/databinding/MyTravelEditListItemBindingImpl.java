/*
 * Fills the edit-list item row from a Schedule and a MyTravelViewModel. The title gets the
 * schedule's name, the subtitle its address, and img a cover image URL that the view model
 * computes from the schedule, with a not-found drawable as fallback. Each setter stores its value,
 * sets its bit in mDirtyFlags and requests a rebind. executeBindings then snapshots and clears the
 * flags and updates only the views whose inputs changed. The move handle is looked up by id and
 * never bound.
 */
package tw.com.nordelia.techmore.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ViewDataBinding;

import tw.com.nordelia.techmore.android.BR;
import tw.com.nordelia.techmore.android.R;

public class MyTravelEditListItemBindingImpl extends MyTravelEditListItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // move is the only view found by id, in slot 4; slots 1 to 3 hold img, title and subtitle,
        // the views with bound values.
        sViewsWithIds.put(R.id.move, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public MyTravelEditListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: root, img, title, subtitle and move.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private MyTravelEditListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from parameter order: bindings[3] is subtitle and bindings[2] is
        // title.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.img.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.subtitle.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4L is the third bit, past item (0x1) and viewModel (0x2). Both masks in
                // executeBindings (0x5 and 0x7) include it, so a full rebind refreshes every view
                // even if neither variable was set.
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
        // BR.item and BR.viewModel are the ids that setItem and setViewModel report through notifyPropertyChanged.
        // Any other id returns false to show that the variable is not in this layout.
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

    public void setItem(@Nullable tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelModel.Schedule Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x1 is in both masks 0x5 and 0x7, so a new item refreshes the texts and the
            // cover image.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    public void setViewModel(@Nullable tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 is only in mask 0x7, so a new view model recomputes the cover image but
            // leaves title and subtitle untouched.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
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
            // Copying and clearing under the lock means a setter that runs during this pass sets a
            // fresh bit and schedules another pass, so its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelModel.Schedule item = mItem;
        java.lang.String viewModelGetCoverImageItem = null;
        tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelViewModel viewModel = mViewModel;
        java.lang.String subtitleAddress = null;
        java.lang.String titleName = null;

        // Example: flags 0x2 (only viewModel changed) give 0x2 & 0x5 = 0, so name and address are
        // not read again.
        if ((dirtyFlags & 0x5L) != 0) {

            // A null item leaves both strings null, and null is then passed to setText for title
            // and subtitle.
            if (item != null) {
                // read item.address
                subtitleAddress = item.getAddress();
                // read item.name
                titleName = item.getName();
            }
        }

        if ((dirtyFlags & 0x7L) != 0) {
            // getCoverImage is called even when item is null. With a null view model the URL stays
            // null, and setImageUrl receives null along with the fallback drawable.
            if (viewModel != null) {
                // read viewModel.getCoverImage(item)
                viewModelGetCoverImageItem = viewModel.getCoverImage(item);
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // The fallback drawable is resolved from img's context on every pass that touches the
            // image.
            tw.com.nordelia.techmore.android.adapter.DataBindingAdapter.setImageUrl(this.img, viewModelGetCoverImageItem, AppCompatResources.getDrawable(img.getContext(), R.drawable.not_found_list));
        }
        if ((dirtyFlags & 0x5L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitle, subtitleAddress);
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
