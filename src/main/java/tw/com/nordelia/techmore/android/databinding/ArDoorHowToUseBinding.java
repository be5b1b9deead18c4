/*
 * Typed view holder for the ar_door_how_to_use layout, holding its toolbar and navigation title.
 * Every inflate path finishes in ViewDataBinding.inflateInternal with this layout id, and each
 * bind path goes through the library's bind with the same id. The non-deprecated overloads add
 * DataBindingUtil's default component.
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

public abstract class ArDoorHowToUseBinding extends ViewDataBinding {
  @NonNull
  public final TextView navTitle;

  @NonNull
  public final Toolbar toolbar;

  /**
   * navTitle comes before toolbar, the order in which the subclass supplies slots 2 and 1 of its
   * bindings array.
   */
  protected ArDoorHowToUseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView navTitle, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navTitle = navTitle;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ArDoorHowToUseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Use {@link #inflate(LayoutInflater, ViewGroup, boolean)} instead.
   */
  @NonNull
  @Deprecated
  public static ArDoorHowToUseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id decides which XML is inflated, so the returned object's fields point into that
    // tree.
    return ViewDataBinding.<ArDoorHowToUseBinding>inflateInternal(inflater, R.layout.ar_door_how_to_use, root, attachToRoot, component);
  }

  @NonNull
  public static ArDoorHowToUseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Use {@link #inflate(LayoutInflater)} instead.
   */
  @NonNull
  @Deprecated
  public static ArDoorHowToUseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a fixed null parent and a false attach flag, so callers must add the returned root view
    // to a container themselves.
    return ViewDataBinding.<ArDoorHowToUseBinding>inflateInternal(inflater, R.layout.ar_door_how_to_use, null, false, component);
  }

  /**
   * Shortcut that binds an existing view using the default component.
   */
  public static ArDoorHowToUseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Use {@link #bind(View)} instead.
   */
  @Deprecated
  public static ArDoorHowToUseBinding bind(@NonNull View view, @Nullable Object component) {
    return (ArDoorHowToUseBinding)bind(component, view, R.layout.ar_door_how_to_use);
  }
}
