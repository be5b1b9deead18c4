/*
 * Fills one row from its model: date, title and a formatted day subtitle come from item, and the
 * cover image URL comes from viewModel.getCoverImage(item). Bits 0x1 and 0x2 mark item and
 * viewModel as changed. executeBindings snapshots them and redoes the text only when item changed
 * (mask 0x5), but redoes the image when either changed (mask 0x7). invalidateAll sets 0x4, which
 * is inside both masks, so a full pass covers every bound view.
 */
package tw.com.nordelia.techmore.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tw.com.nordelia.techmore.android.BR;
import tw.com.nordelia.techmore.android.R;

public class MyTravelListItemBindingImpl extends MyTravelListItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the delete icon is looked up by id; slots 0 to 4 are the views whose tags the
        // constructor clears.
        sViewsWithIds.put(R.id.delete, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public MyTravelListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the length of the bindings array, covering indexes 0 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private MyTravelListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order: 4 is date, 3 is day, 5 is delete, 1 is img and 2 is title.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.date.setTag(null);
        this.day.setTag(null);
        this.img.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // Schedules a first pass so that the row reflects the null item and viewModel before any
        // setter runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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

    /**
     * Returns false for any other variable id. A value of the wrong class throws
     * ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelModel) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x1 lies in both masks 0x5 and 0x7, so a new item refreshes the texts and the image.
     */
    public void setItem(@Nullable tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelModel Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    /**
     * Bit 0x2 lies only in mask 0x7, so a new view model refreshes only the cover image.
     */
    public void setViewModel(@Nullable tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the setters' lock, so a change made during the pass is
        // kept for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelModel item = mItem;
        tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelViewModel viewModel = mViewModel;
        int itemDay1 = 0;
        java.lang.String stringItemTitle = null;
        java.lang.String stringCoverImage = null;
        java.lang.String itemDate = null;
        java.lang.String stringDaysTravelItemSubtitleItemDayItemDayInt1 = null;
        int itemDay = 0;

        // Mask 0x7 covers item, viewModel and the full-refresh bit, since the image depends on
        // both variables.
        if ((dirtyFlags & 0x7L) != 0) {

            if ((dirtyFlags & 0x5L) != 0) {

                // With a null item, day stays 0 and title and date stay null. The subtitle is then
                // formatted with 0 and -1, and the date and title views get null text.
                if (item != null) {
                    // read item.day
                    itemDay = item.getDay();
                    // read item.title
                    stringItemTitle = item.getTitle();
                    // read item.getDate()
                    itemDate = item.getDate();
                }


                // read item.day - 1
                itemDay1 = (itemDay) - (1);
                // read @string/travel_days_item_subtitle
                stringDaysTravelItemSubtitleItemDayItemDayInt1 = day.getResources().getString(R.string.travel_days_item_subtitle, itemDay, itemDay1);
            }
            // With a null view model the cover URL stays null. item itself may be null when it is
            // passed to getCoverImage.
            if (viewModel != null) {
                // read viewModel.getCoverImage(item)
                stringCoverImage = viewModel.getCoverImage(item);
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.date, itemDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.day, stringDaysTravelItemSubtitleItemDayItemDayInt1);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, stringItemTitle);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Called even when the URL is null, so the image adapter receives null whenever there
            // is no view model.
            tw.com.nordelia.techmore.android.adapter.DataBindingAdapter.setImageUrl(this.img, stringCoverImage);
        }
    }

    /**
     * Nothing observable is bound, so field changes never trigger a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
