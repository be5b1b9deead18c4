/*
 * Typed view holder for the ar_door_delete_menu layout, giving direct references to its toolbar,
 * navigation title, clear card, delete card with its title, and a RecyclerView. Inflate overloads
 * hand this layout's id to ViewDataBinding.inflateInternal, and bind overloads wrap a view already
 * built from it. The shorter forms supply DataBindingUtil's default component before delegating to
 * the deprecated ones.
 */
package tw.com.nordelia.techmore.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import tw.com.nordelia.techmore.android.R;

public abstract class ArDoorDeleteMenuBinding extends ViewDataBinding {
  @NonNull
  public final MaterialCardView clear;

  @NonNull
  public final CardView delete;

  @NonNull
  public final TextView deleteTitle;

  @NonNull
  public final TextView navTitle;

  /**
   * The name follows the layout id recycylerView as written.
   */
  @NonNull
  public final RecyclerView recycylerView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The parameter order here is the order the subclass must follow when it passes views pulled
   * from its bindings array; deleteTitle and navTitle are both TextViews side by side, so swapping
   * them would still compile yet wire the wrong views.
   */
  protected ArDoorDeleteMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialCardView clear, CardView delete, TextView deleteTitle, TextView navTitle,
      RecyclerView recycylerView, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clear = clear;
    this.delete = delete;
    this.deleteTitle = deleteTitle;
    this.navTitle = navTitle;
    this.recycylerView = recycylerView;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ArDoorDeleteMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Attaches to root only when attachToRoot is true; root may be null, in which case the
    // inflated view stands alone.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Use {@link #inflate(LayoutInflater, ViewGroup, boolean)} instead.
   */
  @NonNull
  @Deprecated
  public static ArDoorDeleteMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ArDoorDeleteMenuBinding>inflateInternal(inflater, R.layout.ar_door_delete_menu, root, attachToRoot, component);
  }

  @NonNull
  public static ArDoorDeleteMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Use {@link #inflate(LayoutInflater)} instead.
   */
  @NonNull
  @Deprecated
  public static ArDoorDeleteMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ArDoorDeleteMenuBinding>inflateInternal(inflater, R.layout.ar_door_delete_menu, null, false, component);
  }

  public static ArDoorDeleteMenuBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Use {@link #bind(View)} instead.
   */
  @Deprecated
  public static ArDoorDeleteMenuBinding bind(@NonNull View view, @Nullable Object component) {
    // Relies on view having been inflated from ar_door_delete_menu, so that the binding returned
    // for this layout id is of this type.
    return (ArDoorDeleteMenuBinding)bind(component, view, R.layout.ar_door_delete_menu);
  }
}
