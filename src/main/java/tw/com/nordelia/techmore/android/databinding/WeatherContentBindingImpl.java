/*
 * Binds the weather detail layout, which has no bound views or variables. The constructor untags
 * the root, keys it to this binding and requests a pass that has nothing to write.
 */
package tw.com.nordelia.techmore.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of weather_content: only the root is bound, with nothing to set on it.
 */
public class WeatherContentBindingImpl extends WeatherContentBinding {

    public WeatherContentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero local fields, because nothing is observed.
        super(bindingComponent, root, 0);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // There are no dirty flags, so a pass is never reported as pending; setVariable likewise
        // refuses every id.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
