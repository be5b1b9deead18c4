/*
 * Typed view holder for one ar_door_menu_item row, exposing an icon, a square progress bar, a size
 * label inside a card and a title. It also holds two bindable variables, an ARViewModel and an
 * ARDoorModel. The setters for both are abstract, so a subclass decides how they are stored, while
 * the getters here just read the protected fields. Inflation and binding go through
 * ViewDataBinding and DataBindingUtil with this layout's id.
 */
package tw.com.nordelia.techmore.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ch.halcyon.squareprogressbar.SquareProgressBar;

import tw.com.nordelia.techmore.android.R;
import tw.com.nordelia.techmore.android.fragment.other.ar.model.ARDoorModel;
import tw.com.nordelia.techmore.android.fragment.other.ar.model.ARViewModel;

public abstract class ArDoorMenuItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView icon;

  /**
   * Typed as SquareProgressBar, so callers use its API rather than that of an ImageView.
   */
  @NonNull
  public final SquareProgressBar img;

  @NonNull
  public final TextView size;

  @NonNull
  public final CardView sizeLayout;

  @NonNull
  public final TextView title;

  @Bindable
  protected ARViewModel mViewModel;

  @Bindable
  protected ARDoorModel mModel;

  protected ArDoorMenuItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, SquareProgressBar img, TextView size, CardView sizeLayout, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.img = img;
    this.size = size;
    this.sizeLayout = sizeLayout;
    this.title = title;
  }

  /**
   * Abstract, so its effect on the views is defined by the concrete binding; null is an accepted
   * argument.
   */
  public abstract void setViewModel(@Nullable ARViewModel viewModel);

  @Nullable
  public ARViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setModel(@Nullable ARDoorModel model);

  @Nullable
  public ARDoorModel getModel() {
    return mModel;
  }

  @NonNull
  public static ArDoorMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Use {@link #inflate(LayoutInflater, ViewGroup, boolean)} instead.
   */
  @NonNull
  @Deprecated
  public static ArDoorMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ArDoorMenuItemBinding>inflateInternal(inflater, R.layout.ar_door_menu_item, root, attachToRoot, component);
  }

  @NonNull
  public static ArDoorMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Use {@link #inflate(LayoutInflater)} instead.
   */
  @NonNull
  @Deprecated
  public static ArDoorMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, for callers that add the row to a container
    // themselves.
    return ViewDataBinding.<ArDoorMenuItemBinding>inflateInternal(inflater, R.layout.ar_door_menu_item, null, false, component);
  }

  public static ArDoorMenuItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Use {@link #bind(View)} instead.
   */
  @Deprecated
  public static ArDoorMenuItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (ArDoorMenuItemBinding)bind(component, view, R.layout.ar_door_menu_item);
  }
}
