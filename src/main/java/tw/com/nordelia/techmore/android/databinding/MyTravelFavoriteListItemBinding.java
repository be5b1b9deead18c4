/*
 * Declares the view handles and two bindable variables, a FavoriteModel item and a
 * MyTravelViewModel, for one row of the favorites list, plus the static inflate and bind entry
 * points. Twelve views are exposed, among them a checkbox, distance and hit-count rows with their
 * containers, an image, a rating image, a link and the opening time. The concrete subclass fills
 * only title and opentime from the item. Every inflate overload reaches inflateInternal with
 * R.layout.my_travel_favorite_list_item, and both bind overloads pass that id.
 */
package tw.com.nordelia.techmore.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tw.com.nordelia.techmore.android.R;
import tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelViewModel;
import tw.com.nordelia.techmore.android.model.FavoriteModel;

public abstract class MyTravelFavoriteListItemBinding extends ViewDataBinding {
  /**
   * The row's data; its name and open_time are what the subclass writes into the views.
   */
  @Bindable
  protected FavoriteModel mItem;

  /**
   * Held for getViewModel; the subclass's binding pass never reads it.
   */
  @Bindable
  protected MyTravelViewModel mViewModel;

  public final CheckBox checkbox;

  public final TextView distance;

  public final LinearLayout distanceLayout;

  public final TextView hit;

  public final LinearLayout hitLayout;

  public final ImageView imageView4;

  public final ImageView img;

  public final TextView link;

  public final TextView opentime;

  public final ImageView rate;

  public final TextView title;

  public final LinearLayout tripadvisorLayout;

  /**
   * Parameters follow the alphabetical order of the view names, and the subclass supplies each one
   * from a fixed slot of its bindings array.
   */
  protected MyTravelFavoriteListItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CheckBox checkbox, TextView distance, LinearLayout distanceLayout,
      TextView hit, LinearLayout hitLayout, ImageView imageView4, ImageView img, TextView link,
      TextView opentime, ImageView rate, TextView title, LinearLayout tripadvisorLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkbox = checkbox;
    this.distance = distance;
    this.distanceLayout = distanceLayout;
    this.hit = hit;
    this.hitLayout = hitLayout;
    this.imageView4 = imageView4;
    this.img = img;
    this.link = link;
    this.opentime = opentime;
    this.rate = rate;
    this.title = title;
    this.tripadvisorLayout = tripadvisorLayout;
  }

  public FavoriteModel getItem() {
    return mItem;
  }

  public MyTravelViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * In the concrete class only this setter marks the row dirty and requests a rebind.
   */
  public abstract void setItem(@Nullable FavoriteModel item);

  public abstract void setViewModel(@Nullable MyTravelViewModel viewModel);

  @NonNull
  public static MyTravelFavoriteListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default component when the caller gives none.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MyTravelFavoriteListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<MyTravelFavoriteListItemBinding>inflateInternal(inflater, R.layout.my_travel_favorite_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static MyTravelFavoriteListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MyTravelFavoriteListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the inflated view gets no layout parameters from a
    // parent.
    return ViewDataBinding.<MyTravelFavoriteListItemBinding>inflateInternal(inflater, R.layout.my_travel_favorite_list_item, null, false, component);
  }

  @NonNull
  public static MyTravelFavoriteListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MyTravelFavoriteListItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds because the layout id fixes which binding class is produced for the view.
    return (MyTravelFavoriteListItemBinding)bind(component, view, R.layout.my_travel_favorite_list_item);
  }
}
