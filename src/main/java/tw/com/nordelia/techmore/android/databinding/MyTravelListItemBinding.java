/*
 * Holds typed references to the views of one my_travel_list_item row: date, day, title, a cover
 * image and a delete icon. It also holds the row's model and view model. The static helpers
 * inflate or bind the layout through ViewDataBinding. The caller then sets item and viewModel
 * through the abstract setters, and the implementing class maps them onto the views.
 */
package tw.com.nordelia.techmore.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tw.com.nordelia.techmore.android.R;
import tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelModel;
import tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelViewModel;

public abstract class MyTravelListItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView date;

  @NonNull
  public final TextView day;

  @NonNull
  public final ImageView delete;

  @NonNull
  public final ImageView img;

  @NonNull
  public final TextView title;

  /**
   * Row model, null until setItem runs. getItem returns whatever was last set.
   */
  @Bindable
  protected MyTravelModel mItem;

  /**
   * Row view model; the implementing class asks it for the row's cover image.
   */
  @Bindable
  protected MyTravelViewModel mViewModel;

  /**
   * The five views arrive already resolved from the layout, so each final field is set once and
   * never reassigned.
   */
  protected MyTravelListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView date, TextView day, ImageView delete, ImageView img, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.date = date;
    this.day = day;
    this.delete = delete;
    this.img = img;
    this.title = title;
  }

  /**
   * Abstract so that the implementing class can mark the item dirty and schedule a rebind along
   * with storing it.
   */
  public abstract void setItem(@Nullable MyTravelModel item);

  @Nullable
  public MyTravelModel getItem() {
    return mItem;
  }

  public abstract void setViewModel(@Nullable MyTravelViewModel viewModel);

  @Nullable
  public MyTravelViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * In a RecyclerView adapter, passing the parent with attachToRoot false keeps the parent's
   * layout parameters without adding the row to it.
   */
  @NonNull
  public static MyTravelListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MyTravelListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MyTravelListItemBinding>inflateInternal(inflater, R.layout.my_travel_list_item, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the row root gets no layout parameters from a parent.
   */
  @NonNull
  public static MyTravelListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MyTravelListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MyTravelListItemBinding>inflateInternal(inflater, R.layout.my_travel_list_item, null, false, component);
  }

  /**
   * The component overload casts the result, which assumes the view was inflated from
   * my_travel_list_item.
   */
  public static MyTravelListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MyTravelListItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (MyTravelListItemBinding)bind(component, view, R.layout.my_travel_list_item);
  }
}
