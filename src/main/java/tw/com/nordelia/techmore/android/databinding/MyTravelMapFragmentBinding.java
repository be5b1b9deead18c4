/*
 * Holds typed references to the my_travel_map_fragment layout's toolbar and its title text. The
 * layout declares no bindable variables, so after an inflate or bind helper returns there is
 * nothing to set; callers work with the two view fields directly.
 */
package tw.com.nordelia.techmore.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tw.com.nordelia.techmore.android.R;

public abstract class MyTravelMapFragmentBinding extends ViewDataBinding {
  @NonNull
  public final TextView navTitle;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Both views are resolved by the implementing class and passed in, so each field is assigned
   * once here.
   */
  protected MyTravelMapFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView navTitle, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navTitle = navTitle;
    this.toolbar = toolbar;
  }

  /**
   * Uses the default component. With attachToRoot false, root only supplies layout parameters and
   * the caller adds the view.
   */
  @NonNull
  public static MyTravelMapFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes the map layout id, so the instance returned is built for my_travel_map_fragment.
   */
  @NonNull
  @Deprecated
  public static MyTravelMapFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MyTravelMapFragmentBinding>inflateInternal(inflater, R.layout.my_travel_map_fragment, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and does not attach, leaving placement to the caller.
   */
  @NonNull
  public static MyTravelMapFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MyTravelMapFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MyTravelMapFragmentBinding>inflateInternal(inflater, R.layout.my_travel_map_fragment, null, false, component);
  }

  /**
   * The component overload casts the result, which assumes the view was inflated from
   * my_travel_map_fragment.
   */
  public static MyTravelMapFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MyTravelMapFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (MyTravelMapFragmentBinding)bind(component, view, R.layout.my_travel_map_fragment);
  }
}
