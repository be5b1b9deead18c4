/*
 * Typed view holder for the ar_door_change_item layout, exposing its image and title views as
 * final fields. The static inflate overloads all end in ViewDataBinding.inflateInternal with this
 * layout's id, and the bind overloads attach to a view already inflated from it. The overloads
 * without a component argument fill in DataBindingUtil's default component before delegating.
 */
package tw.com.nordelia.techmore.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tw.com.nordelia.techmore.android.R;

public abstract class ArDoorChangeItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView img;

  @NonNull
  public final TextView title;

  /**
   * Stores views the subclass has already located in the tree; _localFieldCount goes straight to
   * ViewDataBinding and sets how many observed fields it tracks.
   */
  protected ArDoorChangeItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView img, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.img = img;
    this.title = title;
  }

  @NonNull
  public static ArDoorChangeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Use {@link #inflate(LayoutInflater, ViewGroup, boolean)} instead.
   */
  @NonNull
  @Deprecated
  public static ArDoorChangeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ArDoorChangeItemBinding>inflateInternal(inflater, R.layout.ar_door_change_item, root, attachToRoot, component);
  }

  @NonNull
  public static ArDoorChangeItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the new layout is inflated without a parent and is not
    // attached anywhere; the caller must add its root view to a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Use {@link #inflate(LayoutInflater)} instead.
   */
  @NonNull
  @Deprecated
  public static ArDoorChangeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ArDoorChangeItemBinding>inflateInternal(inflater, R.layout.ar_door_change_item, null, false, component);
  }

  /**
   * Works on a view inflated from ar_door_change_item; the binding the library returns for that
   * layout id is cast to this type.
   */
  public static ArDoorChangeItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Use {@link #bind(View)} instead.
   */
  @Deprecated
  public static ArDoorChangeItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (ArDoorChangeItemBinding)bind(component, view, R.layout.ar_door_change_item);
  }
}
