/*
 * Typed handle for the travel edit fragment layout, exposing eight of its views, among them the
 * toolbar, the list and the save button. The layout declares no variables, so the class only holds
 * views and offers static factories. Each inflate and bind overload resolves to the
 * my_travel_edit_fragment layout. The short overloads pass the default DataBindingComponent to the
 * deprecated ones that accept a component.
 */
package tw.com.nordelia.techmore.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class MyTravelEditFragmentBinding extends ViewDataBinding {
    /**
     * Public final views are set once by the constructor. A subclass supplies them in the
     * parameter order below.
     */
    @NonNull
    public final android.widget.ImageButton btnMap;
    @NonNull
    public final android.widget.ImageView editTitle;
    @NonNull
    public final android.widget.TextView navTitle;
    @NonNull
    public final android.widget.LinearLayout optimization;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerview;
    @NonNull
    public final com.google.android.material.floatingactionbutton.FloatingActionButton save;
    @NonNull
    public final android.widget.TextView title;
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;

    /**
     * _localFieldCount is the number of observed fields. The subclass shown passes 0 because it
     * observes nothing.
     */
    protected MyTravelEditFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageButton btnMap
        , android.widget.ImageView editTitle
        , android.widget.TextView navTitle
        , android.widget.LinearLayout optimization
        , androidx.recyclerview.widget.RecyclerView recyclerview
        , com.google.android.material.floatingactionbutton.FloatingActionButton save
        , android.widget.TextView title
        , androidx.appcompat.widget.Toolbar toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnMap = btnMap;
        this.editTitle = editTitle;
        this.navTitle = navTitle;
        this.optimization = optimization;
        this.recyclerview = recyclerview;
        this.save = save;
        this.title = title;
        this.toolbar = toolbar;
    }

    @NonNull
    public static MyTravelEditFragmentBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static MyTravelEditFragmentBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (MyTravelEditFragmentBinding)androidx.databinding.ViewDataBinding.<MyTravelEditFragmentBinding>inflateInternal(inflater, tw.com.nordelia.techmore.android.R.layout.my_travel_edit_fragment, root, attachToRoot, component);
    }
    @NonNull
    public static MyTravelEditFragmentBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static MyTravelEditFragmentBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Passes no parent, so the caller must attach the returned root view itself.
        return (MyTravelEditFragmentBinding)androidx.databinding.ViewDataBinding.<MyTravelEditFragmentBinding>inflateInternal(inflater, tw.com.nordelia.techmore.android.R.layout.my_travel_edit_fragment, null, false, component);
    }
    public static MyTravelEditFragmentBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static MyTravelEditFragmentBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // The cast requires a view inflated from the edit fragment layout.
        return (MyTravelEditFragmentBinding)bind(component, view, tw.com.nordelia.techmore.android.R.layout.my_travel_edit_fragment);
    }
}
