package tw.com.nordelia.techmore.android.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base binding for one row of the week forecast (week_weather_item). The layout declares no variables; WeatherFragment fills its views
 * itself.
 */
public abstract class WeekWeatherItemBinding extends ViewDataBinding {
  protected WeekWeatherItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
