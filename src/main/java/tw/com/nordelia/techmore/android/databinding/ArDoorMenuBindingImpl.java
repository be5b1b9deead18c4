/*
 * Concrete binding for ar_door_menu with a FrameLayout root and seven id-tagged children, all
 * located in one walk of the view tree. The public constructor passes an eight-slot array from
 * mapBindings to the private one. That constructor casts the slots into the parent's fields, tags
 * the root and calls invalidateAll to schedule a pass. No variables or observable fields are held,
 * so executeBindings and the dirty flag serve only to answer hasPendingBindings.
 */
package tw.com.nordelia.techmore.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import tw.com.TTn2012.techmore.android.R;

public class ArDoorMenuBindingImpl extends ArDoorMenuBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Loading gets slot 1 and recycylerView slot 7, so with the root at slot 0 the array needs
        // 8 entries.
        sViewsWithIds.put(R.id.loading, 1);
        sViewsWithIds.put(tw.com.nordelia.techmore.android.R.id.toolbar, 2);
        sViewsWithIds.put(R.id.nav_title, 3);
        sViewsWithIds.put(tw.com.nordelia.techmore.android.R.id.textView61, 4);
        sViewsWithIds.put(tw.com.nordelia.techmore.android.R.id.btn_instruction, 5);
        sViewsWithIds.put(tw.com.nordelia.techmore.android.R.id.btn_delete, 6);
        sViewsWithIds.put(tw.com.nordelia.techmore.android.R.id.recycylerView, 7);
    }
    // views
    @NonNull
    private final FrameLayout mboundView0;

    public ArDoorMenuBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ArDoorMenuBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast matches the id at that slot: slot 6 is btn_delete as a LinearLayout, and slot
        // 1 is loading as a plain View.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[6]
            , (ImageView) bindings[5]
            , (View) bindings[1]
            , (TextView) bindings[3]
            , (RecyclerView) bindings[7]
            , (TextView) bindings[4]
            , (Toolbar) bindings[2]
            );
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings, and again after each
            // invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
