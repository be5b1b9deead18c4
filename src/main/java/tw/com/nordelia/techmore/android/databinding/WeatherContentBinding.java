package tw.com.nordelia.techmore.android.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base binding for the weather detail screen (weather_content). The layout declares no variables; WeatherFragment fills its views
 * itself.
 */
public abstract class WeatherContentBinding extends ViewDataBinding {
  protected WeatherContentBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
