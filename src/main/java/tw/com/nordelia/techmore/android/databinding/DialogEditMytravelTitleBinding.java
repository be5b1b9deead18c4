/*
 * Holds the cancel button, title field and submit button of the edit-trip-title dialog, assigned
 * once by the constructor from views its subclass has already mapped.
 */
package tw.com.nordelia.techmore.android.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the views of R.layout.dialog_edit_mytravel_title: the title field, cancel and submit.
 */
public abstract class DialogEditMytravelTitleBinding extends ViewDataBinding {
  @NonNull
  public final Button cancel;

  @NonNull
  public final EditText editText;

  @NonNull
  public final Button submit;

  /**
   * The arguments come in the order cancel, edit text, submit, and the subclass passes its slots
   * 1, 2, 3 to match.
   */
  protected DialogEditMytravelTitleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button cancel, EditText editText, Button submit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancel = cancel;
    this.editText = editText;
    this.submit = submit;
  }
}
