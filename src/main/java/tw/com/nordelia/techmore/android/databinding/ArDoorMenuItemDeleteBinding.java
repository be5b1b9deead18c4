package tw.com.nordelia.techmore.android.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the views of R.layout.ar_door_menu_item_delete: the door image, its title, the checked
 * mark and the checkbox. The layout has no variables.
 */
public abstract class ArDoorMenuItemDeleteBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView img;

  @NonNull
  public final TextView title;

  protected ArDoorMenuItemDeleteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox checkbox, ImageView icon, ImageView img, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkbox = checkbox;
    this.icon = icon;
    this.img = img;
    this.title = title;
  }
}
