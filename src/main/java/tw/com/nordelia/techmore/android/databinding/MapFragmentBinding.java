package tw.com.nordelia.techmore.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tw.com.nordelia.techmore.android.R;

/**
 * Base binding for the map_fragment layout. It exposes no views and no variables, only the factory
 * methods and a constructor for the implementation.
 */
public abstract class MapFragmentBinding extends ViewDataBinding {
  /**
   * Inflate a new view and bind it with the folowing line:
   * <pre class="prettyprint">
   * View view = inflater.inflate( viewId, root, false );
   * MapFragmentBinding mapFragmentBinding = MapFragmentBinding.bind( view );
   * </pre>
   * XMl viewId: <strong><code>@layout/map_fragment</code></strong>
   * @param inflater The <code>LayoutInflater</code> used to inflate the view.
   * @param root If not <code>null</code>, this will be the parent.
   * @param attachToRoot <code>true</code> to attach the inflated view to the root.
   * Otherwise, <code>false</code>.
   * @return The new create {@code MapFragmentBinding}
   */
  @NonNull
  public static MapFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default binding component held by DataBindingUtil. This is null unless
    // one has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as an Object.
   * @param inflater The <code>LayoutInflater</code> used to inflate the view.
   * @param root If not <code>null</code>, this will be the parent.
   * @param attachToRoot <code>true</code> to attach the inflated view to the root.
   * Otherwise, <code>false</code>.
   * @return The new create {@code MapFragmentBinding}
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}.
   */
  @NonNull
  @Deprecated
  public static MapFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params and the caller must add the view
    // itself. With true, the view is added to root during inflation.
    return ViewDataBinding.<MapFragmentBinding>inflateInternal(inflater, R.layout.map_fragment, root, attachToRoot, component);
  }

  /**
   * Inflate a new view and bind it with the folowing line:
   * <pre class="prettyprint">
   * View view = inflater.inflate( viewId, null, false );
   * MapFragmentBinding mapFragmentBinding = MapFragmentBinding.bind( view );
   * </pre>
   * XMl viewId: <strong><code>@layout/map_fragment</code></strong>
   * @param inflater The <code>LayoutInflater</code> used to inflate the view.
   * @return The new create {@code MapFragmentBinding}
   */
  @NonNull
  public static MapFragmentBinding inflate(@NonNull LayoutInflater inflater) {
   return inflate(inflater,  DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as an Object.
   * @param inflater The <code>LayoutInflater</code> used to inflate the view.
   * @return The new create {@code MapFragmentBinding}
   * @deprecated use {@link #inflate(LayoutInflater)}.
   */
  @NonNull
  @Deprecated
  public static MapFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the layout attributes on the XML root element have no parent to apply
    // against.
    return (MapFragmentBinding)ViewDataBinding.<MapFragmentBinding>inflateInternal(inflater, R.layout.map_fragment, null, false, component);
  }

  /**
   * Bind to the XMl view default layout ID.
   * @param view The XMl root <code>View</code> layout R.layout.map_fragment.
   * @return The new create {@code MapFragmentBinding}
   */
  @NonNull
  public static MapFragmentBinding bind(@NonNull View view) {
   return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as an Object.
   * @param view The XMl root <code>View</code> layout R.layout.map_fragment.
   * @return The new create {@code MapFragmentBinding}
   * @deprecated use {@link #bind(View)}.
   */
  @NonNull
  @Deprecated
  public static MapFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a map_fragment inflation, since the layout id passed here
    // selects which binding is built.
    return (MapFragmentBinding)bind(component, view, R.layout.map_fragment);
  }

  /**
   * The field count says how many observable fields the binding watches. The implementation passes
   * 0.
   */
  protected MapFragmentBinding(@Nullable Object _bindingComponent, @NonNull View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
