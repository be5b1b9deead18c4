package tw.com.nordelia.techmore.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tw.com.nordelia.techmore.android.R;

/**
 * Base binding for the map_infowindow layout. It has an image and two texts, fed by three string
 * variables.
 */
public abstract class MapInfowindowBinding extends ViewDataBinding {
  // variables
  @Bindable
  protected String mImageUrl;
  /**
   * These fields are protected so the implementation's setters can store into them. Each is null
   * until its setter runs.
   */
  @Bindable
  protected String mTitle;
  @Bindable
  protected String mSubtitle;
  @NonNull
  public final android.widget.ImageView img;
  @NonNull
  public final android.widget.TextView subtitle;
  @NonNull
  public final android.widget.TextView title;
  /**
   * The implementation supplies the views from its bindings array. Each is stored once and never
   * replaced.
   */
  protected MapInfowindowBinding(@Nullable Object _bindingComponent, @NonNull View _root,
      int _localFieldCount
      ,@NonNull android.widget.ImageView img
      ,@NonNull android.widget.TextView subtitle
      ,@NonNull android.widget.TextView title
      ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.img = img;
    this.subtitle = subtitle;
    this.title = title;
  }
  /**
   * The implementation stores the value, marks its own dirty bit and schedules a rebind. The
   * getter returns the new value at once, even before the view shows it.
   */
  public abstract void setImageUrl(@Nullable String ImageUrl);
  @Nullable
  public String getImageUrl() {
    return mImageUrl;
  }
  public abstract void setTitle(@Nullable String Title);
  @Nullable
  public String getTitle() {
    return mTitle;
  }
  public abstract void setSubtitle(@Nullable String Subtitle);
  @Nullable
  public String getSubtitle() {
    return mSubtitle;
  }
  /**
   * Inflate a new view and bind it with the folowing line:
   * <pre class="prettyprint">
   * View view = inflater.inflate( viewId, root, false );
   * MapInfowindowBinding mapInfowindowBinding = MapInfowindowBinding.bind( view );
   * </pre>
   * XMl viewId: <strong><code>@layout/map_infowindow</code></strong>
   * @param inflater The <code>LayoutInflater</code> used to inflate the view.
   * @param root If not <code>null</code>, this will be the parent.
   * @param attachToRoot <code>true</code> to attach the inflated view to the root.
   * Otherwise, <code>false</code>.
   * @return The new create {@code MapInfowindowBinding}
   */
  @NonNull
  public static MapInfowindowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the default binding component, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as an Object.
   * @param inflater The <code>LayoutInflater</code> used to inflate the view.
   * @param root If not <code>null</code>, this will be the parent.
   * @param attachToRoot <code>true</code> to attach the inflated view to the root.
   * Otherwise, <code>false</code>.
   * @return The new create {@code MapInfowindowBinding}
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}.
   */
  @NonNull
  @Deprecated
  public static MapInfowindowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params. With true, the inflated card is
    // added to root at once.
    return ViewDataBinding.<MapInfowindowBinding>inflateInternal(inflater, R.layout.map_infowindow, root, attachToRoot, component);
  }

  /**
   * Inflate a new view and bind it with the folowing line:
   * <pre class="prettyprint">
   * View view = inflater.inflate( viewId, null, false );
   * MapInfowindowBinding mapInfowindowBinding = MapInfowindowBinding.bind( view );
   * </pre>
   * XMl viewId: <strong><code>@layout/map_infowindow</code></strong>
   * @param inflater The <code>LayoutInflater</code> used to inflate the view.
   * @return The new create {@code MapInfowindowBinding}
   */
  @NonNull
  public static MapInfowindowBinding inflate(@NonNull LayoutInflater inflater) {
   return inflate(inflater,  DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as an Object.
   * @param inflater The <code>LayoutInflater</code> used to inflate the view.
   * @return The new create {@code MapInfowindowBinding}
   * @deprecated use {@link #inflate(LayoutInflater)}.
   */
  @NonNull
  @Deprecated
  public static MapInfowindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the layout attributes on the XML root element have no parent to apply
    // against.
    return (MapInfowindowBinding)ViewDataBinding.<MapInfowindowBinding>inflateInternal(inflater, R.layout.map_infowindow, null, false, component);
  }

  /**
   * Bind to the XMl view default layout ID.
   * @param view The XMl root <code>View</code> layout R.layout.map_infowindow.
   * @return The new create {@code MapInfowindowBinding}
   */
  @NonNull
  public static MapInfowindowBinding bind(@NonNull View view) {
   return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as an Object.
   * @param view The XMl root <code>View</code> layout R.layout.map_infowindow.
   * @return The new create {@code MapInfowindowBinding}
   * @deprecated use {@link #bind(View)}.
   */
  @NonNull
  @Deprecated
  public static MapInfowindowBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a map_infowindow inflation for the right binding to be built.
    return (MapInfowindowBinding)bind(component, view, R.layout.map_infowindow);
  }
}
