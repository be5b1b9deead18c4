/*
 * Declares the view handles for the favorites fragment layout and its one bindable variable, the
 * item count, plus the static inflate and bind entry points. The count drives view visibility in
 * the concrete subclass. All inflate overloads resolve R.layout.my_travel_favorite_fragment
 * through inflateInternal, and both bind overloads pass the same id.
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

public abstract class MyTravelFavoriteFragmentBinding extends ViewDataBinding {
  /**
   * Boxed so it can be null before a count is known; the subclass unboxes it with safeUnbox, which
   * treats null as zero.
   */
  @Bindable
  protected Integer mDataCount;

  public final MaterialButton addFavorite;

  public final ImageButton btnAdd;

  public final TextView navTitle;

  public final RecyclerView recyclerview;

  public final MaterialButton submit;

  public final Toolbar toolbar;

  /**
   * Six view handles in alphabetical parameter order; the subclass picks each out of its bindings
   * array by slot number.
   */
  protected MyTravelFavoriteFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton addFavorite, ImageButton btnAdd, TextView navTitle,
      RecyclerView recyclerview, MaterialButton submit, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addFavorite = addFavorite;
    this.btnAdd = btnAdd;
    this.navTitle = navTitle;
    this.recyclerview = recyclerview;
    this.submit = submit;
    this.toolbar = toolbar;
  }

  public Integer getDataCount() {
    return mDataCount;
  }

  public abstract void setDataCount(@Nullable Integer dataCount);

  @NonNull
  public static MyTravelFavoriteFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default component when the caller gives none.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MyTravelFavoriteFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<MyTravelFavoriteFragmentBinding>inflateInternal(inflater, R.layout.my_travel_favorite_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static MyTravelFavoriteFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MyTravelFavoriteFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the inflated view gets no layout parameters from a
    // parent.
    return ViewDataBinding.<MyTravelFavoriteFragmentBinding>inflateInternal(inflater, R.layout.my_travel_favorite_fragment, null, false, component);
  }

  @NonNull
  public static MyTravelFavoriteFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MyTravelFavoriteFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds because the layout id fixes which binding class is produced for the view.
    return (MyTravelFavoriteFragmentBinding)bind(component, view, R.layout.my_travel_favorite_fragment);
  }
}
