/*
 * Fills a card with an image, a title and a subtitle from three string variables. Each setter
 * stores its value, sets its own dirty bit and schedules a rebind. executeBindings then takes and
 * clears the bits and updates only the views whose bit, or the all bit 0x8, is set. The image is
 * set through the app's DataBindingAdapter.setImageUrl, and both texts through
 * TextViewBindingAdapter.setText.
 */
package tw.com.nordelia.techmore.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import tw.com.nordelia.techmore.android.BR;

public class MapInfowindowBindingImpl extends MapInfowindowBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;

    public MapInfowindowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root card at 0, then the img view and the two text views at 1 to 3. With
        // no id table, only views tagged for binding are found.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private MapInfowindowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        // Slot 3 is passed as subtitle and slot 2 as title. This follows the base constructor's
        // parameter order, not the slot order.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.img.setTag(null);
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.subtitle.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the all bit 0x8. Every mask in executeBindings includes it, so all
                // three views are rewritten on the next pass.
                mDirtyFlags = 0x8L;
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
        // The ids BR.title, BR.imageUrl and BR.subtitle must match the ids the three setters pass to notifyPropertyChanged.
        if (BR.title == variableId) {
            // A value that is not a String throws ClassCastException in these casts. Null is
            // accepted and passed on.
            setTitle((String) variable);
        }
        else if (BR.imageUrl == variableId) {
            setImageUrl((String) variable);
        }
        else if (BR.subtitle == variableId) {
            setSubtitle((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTitle(@Nullable String Title) {
        this.mTitle = Title;
        synchronized(this) {
            // Bit 0x1 belongs to title. The OR keeps the bits of the other variables that are
            // still pending.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.title);
        super.requestRebind();
    }
    @Override
    public void setImageUrl(@Nullable String ImageUrl) {
        this.mImageUrl = ImageUrl;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.imageUrl);
        super.requestRebind();
    }
    @Override
    public void setSubtitle(@Nullable String Subtitle) {
        this.mSubtitle = Subtitle;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.subtitle);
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads all three fields even when only one is dirty; the masks below decide which views
        // are written.
        java.lang.String title = mTitle;
        java.lang.String imageUrl = mImageUrl;
        java.lang.String subtitle = mSubtitle;

        // 0xa is imageUrl 0x2 plus all 0x8. After only setTitle, dirtyFlags is 0x1, and 0x1 & 0xa
        // = 0, so the image is not set again.
        if ((dirtyFlags & 0xaL) != 0) {

            tw.com.nordelia.techmore.android.adapter.DataBindingAdapter.setImageUrl(this.img, imageUrl);
        }
        // 0xc is subtitle 0x4 plus all 0x8.
        if ((dirtyFlags & 0xcL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitle, subtitle);
        }
        // 0x9 is title 0x1 plus all 0x8. After invalidateAll, 0x8 matches all three masks.
        if ((dirtyFlags & 0x9L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, title);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): title
        flag 1 (0x2L): imageUrl
        flag 2 (0x4L): subtitle
        flag 3 (0x8L): null
    flag mapping end*/
}
