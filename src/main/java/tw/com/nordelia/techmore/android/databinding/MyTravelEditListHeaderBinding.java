/*
 * Typed handle for the travel edit list header layout. It exposes a material button, the header
 * title row, an icon and a title text view, and holds the Schedule item that a concrete subclass
 * binds. setItem is abstract, and getItem returns whatever the subclass stored. All static inflate
 * and bind overloads resolve to the my_travel_edit_list_header layout, with the short forms
 * supplying the default DataBindingComponent.
 */
package tw.com.nordelia.techmore.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelModel;

public abstract class MyTravelEditListHeaderBinding extends ViewDataBinding {
    @NonNull
    public final com.google.android.material.button.MaterialButton button;
    @NonNull
    public final android.widget.LinearLayout headerTitleLayout;
    @NonNull
    public final android.widget.ImageView icon;
    @NonNull
    public final android.widget.TextView title;
    @Bindable
    protected MyTravelModel.Schedule mItem;

    /**
     * View parameters arrive in this fixed order and are kept as final public fields.
     */
    protected MyTravelEditListHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.button.MaterialButton button
        , android.widget.LinearLayout headerTitleLayout
        , android.widget.ImageView icon
        , android.widget.TextView title
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
        this.headerTitleLayout = headerTitleLayout;
        this.icon = icon;
        this.title = title;
    }
    public abstract void setItem(@Nullable MyTravelModel.Schedule Item);

    @Nullable
    public MyTravelModel.Schedule getItem() {
        return mItem;
    }

    @NonNull
    public static MyTravelEditListHeaderBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true, the header view is added to root. With false, root only supplies
        // layout parameters.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static MyTravelEditListHeaderBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (MyTravelEditListHeaderBinding)androidx.databinding.ViewDataBinding.<MyTravelEditListHeaderBinding>inflateInternal(inflater, tw.com.nordelia.techmore.android.R.layout.my_travel_edit_list_header, root, attachToRoot, component);
    }
    @NonNull
    public static MyTravelEditListHeaderBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static MyTravelEditListHeaderBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent, so the caller must attach the returned root view.
        return (MyTravelEditListHeaderBinding)androidx.databinding.ViewDataBinding.<MyTravelEditListHeaderBinding>inflateInternal(inflater, tw.com.nordelia.techmore.android.R.layout.my_travel_edit_list_header, null, false, component);
    }
    public static MyTravelEditListHeaderBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static MyTravelEditListHeaderBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // The result is cast to this type, so the view must come from the edit list header layout.
        return (MyTravelEditListHeaderBinding)bind(component, view, tw.com.nordelia.techmore.android.R.layout.my_travel_edit_list_header);
    }
}
