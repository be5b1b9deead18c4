/*
 * Typed handle for the travel content list header layout. It exposes the icon view and holds the
 * Schedule item that a concrete subclass binds through the abstract setItem. Every static inflate
 * and bind overload resolves to the my_travel_content_list_header layout. The short forms fill in
 * the default DataBindingComponent and defer to the deprecated forms that take one. Callers obtain
 * a binding first, then call setItem to push data into the views.
 */
package tw.com.nordelia.techmore.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelModel;

public abstract class MyTravelContentListHeaderBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView icon;
    @Bindable
    protected MyTravelModel.Schedule mItem;

    protected MyTravelContentListHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView icon
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
    }
    public abstract void setItem(@Nullable MyTravelModel.Schedule Item);

    @Nullable
    public MyTravelModel.Schedule getItem() {
        return mItem;
    }

    @NonNull
    public static MyTravelContentListHeaderBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static MyTravelContentListHeaderBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (MyTravelContentListHeaderBinding)androidx.databinding.ViewDataBinding.<MyTravelContentListHeaderBinding>inflateInternal(inflater, tw.com.nordelia.techmore.android.R.layout.my_travel_content_list_header, root, attachToRoot, component);
    }
    @NonNull
    public static MyTravelContentListHeaderBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static MyTravelContentListHeaderBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and no attachment, so the caller must add the root view to a
        // container itself.
        return (MyTravelContentListHeaderBinding)androidx.databinding.ViewDataBinding.<MyTravelContentListHeaderBinding>inflateInternal(inflater, tw.com.nordelia.techmore.android.R.layout.my_travel_content_list_header, null, false, component);
    }
    public static MyTravelContentListHeaderBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static MyTravelContentListHeaderBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        return (MyTravelContentListHeaderBinding)bind(component, view, tw.com.nordelia.techmore.android.R.layout.my_travel_content_list_header);
    }
}
