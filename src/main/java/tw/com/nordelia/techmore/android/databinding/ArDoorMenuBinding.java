/*
 * Typed view holder for the ar_door_menu layout, exposing seven views: a loading view, the toolbar
 * and its title, a text view, an instruction image, a delete row and a RecyclerView. Inflate
 * overloads create the tree through ViewDataBinding.inflateInternal with this layout id, and bind
 * overloads attach to an existing tree. The overloads without a component argument fill in
 * DataBindingUtil's default one.
 */
package tw.com.nordelia.techmore.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import tw.com.nordelia.techmore.android.R;

public abstract class ArDoorMenuBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout btnDelete;

  @NonNull
  public final ImageView btnInstruction;

  /**
   * Typed as a plain View, so callers get View methods such as visibility without a cast.
   */
  @NonNull
  public final View loading;

  @NonNull
  public final TextView navTitle;

  @NonNull
  public final RecyclerView recycylerView;

  @NonNull
  public final TextView textView61;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Parameters arrive in alphabetical order of field name, not in layout order; the subclass maps
   * each one from its own slot.
   */
  protected ArDoorMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout btnDelete, ImageView btnInstruction, View loading, TextView navTitle,
      RecyclerView recycylerView, TextView textView61, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDelete = btnDelete;
    this.btnInstruction = btnInstruction;
    this.loading = loading;
    this.navTitle = navTitle;
    this.recycylerView = recycylerView;
    this.textView61 = textView61;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ArDoorMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // For example, inflate(inflater, parent, false) builds the layout with parent's layout params
    // but leaves it detached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Use {@link #inflate(LayoutInflater, ViewGroup, boolean)} instead.
   */
  @NonNull
  @Deprecated
  public static ArDoorMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ArDoorMenuBinding>inflateInternal(inflater, R.layout.ar_door_menu, root, attachToRoot, component);
  }

  @NonNull
  public static ArDoorMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form, with no parent and no attachment.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Use {@link #inflate(LayoutInflater)} instead.
   */
  @NonNull
  @Deprecated
  public static ArDoorMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ArDoorMenuBinding>inflateInternal(inflater, R.layout.ar_door_menu, null, false, component);
  }

  public static ArDoorMenuBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Use {@link #bind(View)} instead.
   */
  @Deprecated
  public static ArDoorMenuBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding the library returns for this layout id.
    return (ArDoorMenuBinding)bind(component, view, R.layout.ar_door_menu);
  }
}
