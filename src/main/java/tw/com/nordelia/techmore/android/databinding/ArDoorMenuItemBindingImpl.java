/*
 * Builds the binding for one AR door menu row. The public constructor lets mapBindings walk the
 * root into a six-slot array, and the private one casts those slots into the superclass fields and
 * then queues a first pass. Setting model or viewModel stores the value, raises a dirty bit and
 * asks for a rebind. executeBindings later takes and clears the bits under the object lock, and
 * writes model.title into the title view only when the model bit or the full-pass bit is set.
 * mDirtyFlags is the state shared between the setters and that pass.
 */
package tw.com.nordelia.techmore.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ch.halcyon.squareprogressbar.SquareProgressBar;

import tw.com.nordelia.techmore.android.BR;
import tw.com.nordelia.techmore.android.R;
import tw.com.nordelia.techmore.android.fragment.other.ar.model.ARDoorModel;
import tw.com.nordelia.techmore.android.fragment.other.ar.model.ARViewModel;

/**
 * Binds the door title (slot 1, tag binding_1) to model.title. The view model is only stored.
 */
public class ArDoorMenuItemBindingImpl extends ArDoorMenuItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slot 0 is the root and slot 1 the tagged title, so the ids take slots 2 to 5.
        sViewsWithIds.put(R.id.icon, 2);
        sViewsWithIds.put(R.id.img, 3);
        sViewsWithIds.put(R.id.size, 4);
        sViewsWithIds.put(R.id.size_layout, 5);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public ArDoorMenuItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root, the tagged title and the four ids mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ArDoorMenuItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes its views in its own order (icon, img, size, size layout, title).
        // So the slots go in as 2, 3, 4, 5, 1 rather than in slot order, and each cast must match
        // the view found at that slot.
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (SquareProgressBar) bindings[3]
            , (TextView) bindings[4]
            , (CardView) bindings[5]
            , (TextView) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the tags that marked the root and the title for mapBindings; setRootTag then keys
        // the root to this binding.
        this.mboundView0.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: a full pass needs only bit 0x4, which executeBindings
                // treats as cover for every expression.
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
        // Returns false for ids this layout does not declare, so the caller can tell that the
        // variable was not taken.
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((ARViewModel) variable);
        }
        else if (BR.model == variableId) {
            setModel((ARDoorModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ARViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Marks only the viewModel bit. executeBindings masks with 0x6, so a pass started by
            // this setter alone (dirty 0x1 & 0x6 = 0) leaves the title as it was.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setModel(@Nullable ARDoorModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x2 is one of the two bits that make executeBindings rewrite the title.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.model);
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
            // Copies and clears the flags in one locked step, so a setter that runs during the
            // pass raises its bit for the next pass instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelTitle = null;
        ARDoorModel Model = mModel;

        // 0x6L = model flag 0x2L | full-rebind flag 0x4L; a null model leaves the title empty.
        if ((dirtyFlags & 0x6L) != 0) {
                if (Model != null) {
                    modelTitle = Model.getTitle();
                }
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, modelTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): model
        flag 2 (0x4L): null
        flag mapping end*/
}
