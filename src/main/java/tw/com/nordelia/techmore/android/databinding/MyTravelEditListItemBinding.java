/*
 * Declares the typed view handles and two bindable variables, a view model and a Schedule item,
 * for the edit-list item layout, plus the static entry points that inflate or bind it. Every
 * inflate overload ends in inflateInternal with R.layout.my_travel_edit_list_item, and every bind
 * overload uses the same id. That layout id decides which concrete binding comes back. Callers
 * then supply the item and view model through the abstract setters.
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

public abstract class MyTravelEditListItemBinding extends ViewDataBinding {
  /**
   * Read by getViewModel and written only by the subclass setter, which also schedules a rebind.
   */
  @Bindable
  protected MyTravelViewModel mViewModel;

  @Bindable
  protected MyTravelModel.Schedule mItem;

  public final ImageView img;

  public final ImageView move;

  public final TextView subtitle;

  public final TextView title;

  /**
   * The views arrive already looked up by the subclass, so each final field is set once here and
   * never reassigned.
   */
  protected MyTravelEditListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView img, ImageView move, TextView subtitle, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.img = img;
    this.move = move;
    this.subtitle = subtitle;
    this.title = title;
  }

  public MyTravelViewModel getViewModel() {
    return mViewModel;
  }

  public MyTravelModel.Schedule getItem() {
    return mItem;
  }

  public abstract void setViewModel(@Nullable MyTravelViewModel viewModel);

  public abstract void setItem(@Nullable MyTravelModel.Schedule item);

  @NonNull
  public static MyTravelEditListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default component when the caller gives none.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MyTravelEditListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<MyTravelEditListItemBinding>inflateInternal(inflater, R.layout.my_travel_edit_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static MyTravelEditListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MyTravelEditListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the inflated view gets no layout parameters from a
    // parent.
    return ViewDataBinding.<MyTravelEditListItemBinding>inflateInternal(inflater, R.layout.my_travel_edit_list_item, null, false, component);
  }

  @NonNull
  public static MyTravelEditListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MyTravelEditListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the layout id fixes which binding class is produced for the view.
    return (MyTravelEditListItemBinding)bind(component, view, R.layout.my_travel_edit_list_item);
  }
}
