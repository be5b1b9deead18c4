/*
 * Maps the fragment layout's views to slots by index and keeps the two counts as bits in one
 * dirty-flag long. executeBindings turns those counts into a text and two visibilities. Each
 * setter stores its value, sets its bit, notifies listeners and requests a rebind. executeBindings
 * takes and clears the bits under a lock, then touches only the views whose inputs changed.
 * invalidateAll sets bit 0x4, which falls inside both masks 0x5 and 0x6, so a full pass refreshes
 * every bound view.
 */
package tw.com.nordelia.techmore.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tw.com.nordelia.techmore.android.BR;
import tw.com.nordelia.techmore.android.R;

public class MyTravelFragmentBindingImpl extends MyTravelFragmentBinding {

    /**
     * The layout has no included layouts, so null is passed through to mapBindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots in the bindings array. Slots 0 to 3 are not listed; those are the
        // views whose tags the constructor clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(tw.com.TTn2012.techmore.android.R.id.nav_title, 5);
        sViewsWithIds.put(R.id.btn_add, 6);
        sViewsWithIds.put(R.id.add_travel, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final androidx.cardview.widget.CardView mboundView3;

    public MyTravelFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the length of the bindings array, one slot for each index 0 to 7 read below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private MyTravelFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count is 0 because neither count is observable. Slots are cast in the parent
        // constructor's order, e.g. slot 7 is addTravel and slot 2 is the RecyclerView.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[7]
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tags on the views that were found by tag, leaving each view's tag null.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (androidx.cardview.widget.CardView) bindings[3];
        this.mboundView3.setTag(null);
        this.recyclerview.setTag(null);
        setRootTag(root);
        // Queues a first pass, so the views reflect the initial null counts before any setter
        // runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. Because 0x4 lies inside both masks in executeBindings,
                // the next pass updates the text and both visibilities.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * True while any bit is set, including the all-ones starting value.
     */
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
     * Returns false for any id other than the two counts, so a caller can tell that the variable
     * is not in this layout. A non-Integer value throws ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.favoriteCount == variableId) {
            setFavoriteCount((java.lang.Integer) variable);
        }
        else if (BR.dataCount == variableId) {
            setDataCount((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x1 is tested only by mask 0x5, so a favourite change rebuilds the text and leaves the
     * visibilities alone.
     */
    public void setFavoriteCount(@Nullable java.lang.Integer FavoriteCount) {
        this.mFavoriteCount = FavoriteCount;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.favoriteCount);
        super.requestRebind();
    }
    /**
     * Bit 0x2 falls only in mask 0x6, so a data count change recomputes only the card and list
     * visibility.
     */
    public void setDataCount(@Nullable java.lang.Integer DataCount) {
        this.mDataCount = DataCount;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.dataCount);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the same lock the setters use. A setter that runs during the
        // pass then re-marks its bit for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer favoriteCount = mFavoriteCount;
        java.lang.String stringTravelFavoriteCountFavoriteCount = null;
        int androidxDatabindingViewDataBindingSafeUnboxMDataCount = 0;
        boolean dataCountInt0 = false;
        java.lang.Integer dataCount = mDataCount;
        boolean androidxDatabindingViewDataBindingSafeUnboxMDataCountInt01 = false;

        // The Integer is passed as a format argument as it is, so a null favourite count reaches
        // the string resource as null.
        if ((dirtyFlags & 0x5L) != 0) {
                // read @string/travel_favorite_count
                stringTravelFavoriteCountFavoriteCount = mboundView1.getResources().getString(R.string.travel_favorite_count, favoriteCount);
        }
        // safeUnbox turns a null dataCount into 0, so null counts as empty. Null or 0 shows the
        // card and hides the list, while e.g. 3 hides the card and shows the list.
        if ((dirtyFlags & 0x6L) != 0) {

                // read dataCount == 0
                dataCountInt0 = (androidx.databinding.ViewDataBinding.safeUnbox(dataCount)) == (0);
                // read androidx.databinding.ViewDataBinding.safeUnbox(mDataCount)
                androidxDatabindingViewDataBindingSafeUnboxMDataCount = androidx.databinding.ViewDataBinding.safeUnbox(dataCount);
                // read androidx.databinding.ViewDataBinding.safeUnbox(mDataCount) == 0
                androidxDatabindingViewDataBindingSafeUnboxMDataCountInt01 = (androidxDatabindingViewDataBindingSafeUnboxMDataCount) == (0);
            // Records the branch taken in bits 0x8 to 0x40 of the local flags copy, which is
            // dropped when the pass ends.
            if ((dirtyFlags & 0x6L) != 0) {
                if(dataCountInt0) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            if ((dirtyFlags & 0x6L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxMDataCountInt01) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
        }

        if ((dirtyFlags & 0x5L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, stringTravelFavoriteCountFavoriteCount);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // The card and the list are always set opposite to each other, because both are driven
            // by the same unboxed count compared with 0.
            this.mboundView3.setVisibility(((dataCountInt0) ? (android.view.View.VISIBLE) : (android.view.View.GONE)));
            this.recyclerview.setVisibility(((androidxDatabindingViewDataBindingSafeUnboxMDataCountInt01) ? (android.view.View.GONE) : (android.view.View.VISIBLE)));
        }
    }

    /**
     * No observable fields are bound, so no field change ever asks for a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): favoriteCount
        flag 1 (0x2L): dataCount
        flag 2 (0x4L): null
        flags 3-6 (0x8L-0x40L): branches of dataCount == 0
    flag mapping end*/
}
