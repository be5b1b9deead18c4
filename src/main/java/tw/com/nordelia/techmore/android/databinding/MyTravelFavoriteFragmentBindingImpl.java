/*
 * Shows either the favorites list or an empty placeholder, depending on the item count.
 * setDataCount stores the count, sets bit 0x1 and requests a rebind. executeBindings snapshots the
 * flags and unboxes the count, reading null as 0. A count of 0 shows emptyLayout and hides both
 * recyclerview and submit; any other count does the reverse. The toolbar, title, add button and
 * add-favorite button are only looked up by id and never changed here.
 */
package tw.com.nordelia.techmore.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import tw.com.nordelia.techmore.android.BR;
import tw.com.nordelia.techmore.android.R;

public class MyTravelFavoriteFragmentBindingImpl extends MyTravelFavoriteFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 4 to 7 hold views found only by id; slots 1 to 3 are recyclerview, emptyLayout and
        // submit, whose visibility is bound.
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(tw.com.TTn2012.techmore.android.R.id.nav_title, 5);
        sViewsWithIds.put(R.id.btn_add, 6);
        sViewsWithIds.put(R.id.add_favorite, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout emptyLayout;
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public MyTravelFavoriteFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: the root at 0 plus seven views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private MyTravelFavoriteFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[7]
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[4]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // emptyLayout stays private because only this class changes its visibility.
        this.emptyLayout = (android.widget.LinearLayout) bindings[2];
        this.emptyLayout.setTag(null);
        this.recyclerview.setTag(null);
        this.submit.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2L is a bit with no variable. It falls in mask 0x3, so the first pass computes
                // visibility from the current count, with null meaning empty.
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
        // BR.dataCount is the id that setDataCount reports through notifyPropertyChanged.
        if (BR.dataCount == variableId) {
            setDataCount((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setDataCount(@Nullable java.lang.Integer DataCount) {
        this.mDataCount = DataCount;
        synchronized(this) {
            // Bit 0x1 is inside mask 0x3, so every new count recomputes all three visibilities.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.dataCount);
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
            // Copying and clearing under the lock lets a setDataCount that arrives mid-pass set a
            // fresh bit and trigger another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer dataCount = mDataCount;
        boolean integerEqual0DataCount = false;
        int viewVISIBLEViewGONEEmptyLayoutAndroidVisi = 0;
        int viewVISIBLEViewGONERecyclerviewAndroidVisi = 0;
        boolean integerEqual0DataCount2 = false;

        if ((dirtyFlags & 0x3L) != 0) {


                // read unbox(dataCount) == 0
                integerEqual0DataCount = androidx.databinding.ViewDataBinding.safeUnbox(dataCount) == 0;
                // read !integerEqual0DataCount
                integerEqual0DataCount2 = !integerEqual0DataCount;
            if((dirtyFlags & 0x3L) != 0) {
                if(integerEqual0DataCount) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(integerEqual0DataCount2) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read integerEqual0DataCount ? View.VISIBLE : View.GONE
                viewVISIBLEViewGONEEmptyLayoutAndroidVisi = ((java.lang.Integer)(((integerEqual0DataCount) ? (android.view.View.VISIBLE) : (android.view.View.GONE)))).intValue();


                // read !integerEqual0DataCount ? View.VISIBLE : View.GONE
                viewVISIBLEViewGONERecyclerviewAndroidVisi = ((java.lang.Integer)(((integerEqual0DataCount2) ? (android.view.View.VISIBLE) : (android.view.View.GONE)))).intValue();
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // recyclerview and submit share one value, so the submit button is hidden whenever the
            // list is empty.
            this.emptyLayout.setVisibility(viewVISIBLEViewGONEEmptyLayoutAndroidVisi);
            this.recyclerview.setVisibility(viewVISIBLEViewGONERecyclerviewAndroidVisi);
            this.submit.setVisibility(viewVISIBLEViewGONERecyclerviewAndroidVisi);
        }
    }
	// dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): dataCount
        flag 1 (0x2L): null
        flag 2 (0x4L): integerEqual0DataCount ? View.VISIBLE : View.GONE
        flag 3 (0x8L): integerEqual0DataCount ? View.VISIBLE : View.GONE
        flag 4 (0x10L): !integerEqual0DataCount ? View.VISIBLE : View.GONE
        flag 5 (0x20L): !integerEqual0DataCount ? View.VISIBLE : View.GONE
    flag mapping end*/
}
