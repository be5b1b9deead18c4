/*
 * Typed handle for the travel content list item layout. It exposes seven views as public fields
 * and holds two bindable variables: the Schedule being shown and a MyTravelViewModel. A concrete
 * subclass implements both setters and writes the views, while this class supplies the getters and
 * static factories. Every inflate and bind overload ends in the my_travel_content_list_item
 * layout, and the short overloads fill in the default DataBindingComponent.
 */
package tw.com.nordelia.techmore.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelModel;
import tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelViewModel;

public abstract class MyTravelContentListItemBinding extends ViewDataBinding {
    /**
     * The views are assigned once in the constructor and marked non-null, so callers reach them
     * without any lookup.
     */
    @NonNull
    public final android.widget.TextView distance;
    @NonNull
    public final android.widget.LinearLayout distanceLayout;
    @NonNull
    public final android.widget.ImageView imageView4;
    @NonNull
    public final android.widget.ImageView line;
    @NonNull
    public final android.widget.TextView myDistance;
    @NonNull
    public final android.widget.TextView subtitle;
    @NonNull
    public final android.widget.TextView title;
    /**
     * Holds the row data. getItem returns whatever setItem last stored.
     */
    @Bindable
    protected MyTravelModel.Schedule mItem;
    /**
     * The second bindable variable. This class only stores and returns it.
     */
    @Bindable
    protected MyTravelViewModel mViewModel;

    /**
     * The order of the view parameters is fixed and must match the casts a subclass passes from
     * its bindings array. _localFieldCount is the number of observable fields the subclass tracks.
     */
    protected MyTravelContentListItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView distance
        , android.widget.LinearLayout distanceLayout
        , android.widget.ImageView imageView4
        , android.widget.ImageView line
        , android.widget.TextView myDistance
        , android.widget.TextView subtitle
        , android.widget.TextView title
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.distance = distance;
        this.distanceLayout = distanceLayout;
        this.imageView4 = imageView4;
        this.line = line;
        this.myDistance = myDistance;
        this.subtitle = subtitle;
        this.title = title;
    }
    public abstract void setItem(@Nullable MyTravelModel.Schedule Item);
    public abstract void setViewModel(@Nullable MyTravelViewModel viewModel);

    @Nullable
    public MyTravelViewModel getViewModel() {
        return mViewModel;
    }

    @Nullable
    public MyTravelModel.Schedule getItem() {
        return mItem;
    }

    @NonNull
    public static MyTravelContentListItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Resolves the default component and defers to the four-argument overload.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static MyTravelContentListItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (MyTravelContentListItemBinding)androidx.databinding.ViewDataBinding.<MyTravelContentListItemBinding>inflateInternal(inflater, tw.com.nordelia.techmore.android.R.layout.my_travel_content_list_item, root, attachToRoot, component);
    }
    @NonNull
    public static MyTravelContentListItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static MyTravelContentListItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Inflates unattached and with no parent, so the caller must add the root view to a
        // container.
        return (MyTravelContentListItemBinding)androidx.databinding.ViewDataBinding.<MyTravelContentListItemBinding>inflateInternal(inflater, tw.com.nordelia.techmore.android.R.layout.my_travel_content_list_item, null, false, component);
    }
    public static MyTravelContentListItemBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static MyTravelContentListItemBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // The result is cast to this type, so the view must have been inflated from the list item
        // layout.
        return (MyTravelContentListItemBinding)bind(component, view, tw.com.nordelia.techmore.android.R.layout.my_travel_content_list_item);
    }
}
