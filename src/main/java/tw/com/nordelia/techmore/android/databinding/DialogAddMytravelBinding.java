/*
 * Holds the four views a trip-adding dialog reads from: the first-day radio button, the radio
 * group around it, the title field and the submit button, each assigned once in the constructor.
 */
package tw.com.nordelia.techmore.android.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the views of R.layout.dialog_add_mytravel: the trip title, the day picker and submit.
 */
public abstract class DialogAddMytravelBinding extends ViewDataBinding {
  @NonNull
  public final RadioButton day1;

  @NonNull
  public final RadioGroup dayPicker;

  @NonNull
  public final EditText editText;

  @NonNull
  public final Button submit;

  /**
   * Subclasses pass views already cast from the mapped slot array, and the local field count goes
   * on to ViewDataBinding.
   */
  protected DialogAddMytravelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RadioButton day1, RadioGroup dayPicker, EditText editText, Button submit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.day1 = day1;
    this.dayPicker = dayPicker;
    this.editText = editText;
    this.submit = submit;
  }
}
