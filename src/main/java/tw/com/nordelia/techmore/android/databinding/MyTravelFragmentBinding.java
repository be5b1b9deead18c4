/*
 * Holds typed references to the views of the my_travel_fragment layout and two nullable counts
 * that a subclass turns into view state. The views are the add buttons, toolbar, title text and
 * list. Callers get an instance from an inflate or bind helper, which passes the layout id to
 * ViewDataBinding. They then push values in through the abstract count setters and can read them
 * back through the getters.
 */
package tw.com.nordelia.techmore.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import tw.com.nordelia.techmore.android.R;

public abstract class MyTravelFragmentBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton addTravel;

  @NonNull
  public final ImageButton btnAdd;

  @NonNull
  public final TextView navTitle;

  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Written only by the subclass setter, so getFavoriteCount returns null until a value has been
   * set.
   */
  @Bindable
  protected Integer mFavoriteCount;

  @Bindable
  protected Integer mDataCount;

  /**
   * The subclass resolves each view and passes it in, so every view field is assigned once here
   * and never changes. _localFieldCount goes to ViewDataBinding unchanged.
   */
  protected MyTravelFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton addTravel, ImageButton btnAdd, TextView navTitle, RecyclerView recyclerview,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addTravel = addTravel;
    this.btnAdd = btnAdd;
    this.navTitle = navTitle;
    this.recyclerview = recyclerview;
    this.toolbar = toolbar;
  }

  /**
   * Abstract so that the implementing class can record the change and schedule a rebind, not just
   * store the value.
   */
  public abstract void setFavoriteCount(@Nullable Integer favoriteCount);

  @Nullable
  public Integer getFavoriteCount() {
    return mFavoriteCount;
  }

  public abstract void setDataCount(@Nullable Integer dataCount);

  @Nullable
  public Integer getDataCount() {
    return mDataCount;
  }

  /**
   * Uses the app-wide default component. With attachToRoot true the inflated layout is added to
   * root; with false, root only supplies layout parameters.
   */
  @NonNull
  public static MyTravelFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MyTravelFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MyTravelFragmentBinding>inflateInternal(inflater, R.layout.my_travel_fragment, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add getRoot() to a view
   * hierarchy itself.
   */
  @NonNull
  public static MyTravelFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MyTravelFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MyTravelFragmentBinding>inflateInternal(inflater, R.layout.my_travel_fragment, null, false, component);
  }

  /**
   * Binds a view that is already inflated. The cast in the component overload assumes the view
   * came from my_travel_fragment.
   */
  public static MyTravelFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MyTravelFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (MyTravelFragmentBinding)bind(component, view, R.layout.my_travel_fragment);
  }
}
