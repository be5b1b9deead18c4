/*
 * Binds the recommended-trips screen, whose layout holds a toolbar, nav title, search bar, search
 * submit, a not-found layout and text, and a list. mapBindings fills eight slots, and the private
 * constructor hands slots 1 to 7 to the superclass. With no variables, invalidateAll only requests
 * a rebind and executeBindings does nothing.
 */
package tw.com.nordelia.techmore.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import tw.com.nordelia.techmore.android.R;

/**
 * This layout has no variables; the binding only finds its seven views by id.
 */
public class MyTravelRecommendFragmentBindingImpl extends MyTravelRecommendFragmentBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.nav_title, 2);
        sViewsWithIds.put(R.id.search_bar, 3);
        sViewsWithIds.put(R.id.search_submit, 4);
        sViewsWithIds.put(R.id.not_found_layout, 5);
        sViewsWithIds.put(R.id.not_found_text, 6);
        sViewsWithIds.put(R.id.recyclerview, 7);
    }

    public MyTravelRecommendFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Null takes the place of the include table, as there are no included layouts; eight slots
        // cover the root plus the seven ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private MyTravelRecommendFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes the views in its own order, so the slots go in as 2, 5, 6, 7, 3, 4,
        // 1 rather than 1 to 7, and each cast must match the view at that slot.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (androidx.appcompat.widget.SearchView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // No dirty state is kept, so a pending pass is never reported.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
