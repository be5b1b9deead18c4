/*
 * Concrete binding for ar_door_delete_menu that locates six id-tagged views plus the LinearLayout
 * root in one pass and then does no binding work of its own. Construction walks the tree with
 * mapBindings, casts each array slot into the parent's fields, tags the root with this binding and
 * calls invalidateAll. After that the dirty-flag word records whether executeBindings has run
 * since the last invalidation. setVariable and onFieldChange keep nothing.
 */
package tw.com.nordelia.techmore.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import tw.com.nordelia.techmore.android.R;

public class ArDoorDeleteMenuBindingImpl extends ArDoorDeleteMenuBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots 1 to 6 follow these ids in order; with slot 0 for the root, mapBindings is told
        // the array size is 7.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(tw.com.TTn2012.techmore.android.R.id.nav_title, 2);
        sViewsWithIds.put(R.id.clear, 3);
        sViewsWithIds.put(R.id.delete_title, 4);
        sViewsWithIds.put(R.id.delete, 5);
        sViewsWithIds.put(R.id.recycylerView, 6);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public ArDoorDeleteMenuBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ArDoorDeleteMenuBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are taken by slot, not by id order: clear is slot 3, delete slot 5,
        // deleteTitle slot 4. Each cast must match the view type registered at that slot.
        super(bindingComponent, root, 0
            , (MaterialCardView) bindings[3]
            , (CardView) bindings[5]
            , (TextView) bindings[4]
            , (TextView) bindings[2]
            , (RecyclerView) bindings[6]
            , (Toolbar) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value makes hasPendingBindings return true until executeBindings
                // resets the flag to 0.
                mDirtyFlags = 0x1L;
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
