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
 * Base binding for the my_travel_content_fragment layout. It exposes six views and has no
 * variables.
 */
public abstract class MyTravelContentFragmentBinding extends ViewDataBinding {
  /**
   * Each view field is non-null and final, assigned once in the constructor.
   */
  @NonNull
  public final android.widget.ImageButton btnLocation;
  @NonNull
  public final com.google.android.material.floatingactionbutton.FloatingActionButton edit;
  @NonNull
  public final android.widget.TextView navTitle;
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerview;
  @NonNull
  public final android.widget.TextView title;
  @NonNull
  public final androidx.appcompat.widget.Toolbar toolbar;
  /**
   * A subclass must pass the views in this parameter order. The local field count says how many
   * observable fields it watches.
   */
  protected MyTravelContentFragmentBinding(@Nullable Object _bindingComponent,
      @NonNull View _root, int _localFieldCount
      ,@NonNull android.widget.ImageButton btnLocation
      ,@NonNull com.google.android.material.floatingactionbutton.FloatingActionButton edit
      ,@NonNull android.widget.TextView navTitle
      ,@NonNull androidx.recyclerview.widget.RecyclerView recyclerview
      ,@NonNull android.widget.TextView title
      ,@NonNull androidx.appcompat.widget.Toolbar toolbar
      ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLocation = btnLocation;
    this.edit = edit;
    this.navTitle = navTitle;
    this.recyclerview = recyclerview;
    this.title = title;
    this.toolbar = toolbar;
  }
  /**
   * Inflate a new view and bind it with the folowing line:
   * <pre class="prettyprint">
   * View view = inflater.inflate( viewId, root, false );
   * MyTravelContentFragmentBinding myTravelContentFragmentBinding = MyTravelContentFragmentBinding.bind( view );
   * </pre>
   * XMl viewId: <strong><code>@layout/my_travel_content_fragment</code></strong>
   * @param inflater The <code>LayoutInflater</code> used to inflate the view.
   * @param root If not <code>null</code>, this will be the parent.
   * @param attachToRoot <code>true</code> to attach the inflated view to the root.
   * Otherwise, <code>false</code>.
   * @return The new create {@code MyTravelContentFragmentBinding}
   */
  @NonNull
  public static MyTravelContentFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as an Object.
   * @param inflater The <code>LayoutInflater</code> used to inflate the view.
   * @param root If not <code>null</code>, this will be the parent.
   * @param attachToRoot <code>true</code> to attach the inflated view to the root.
   * Otherwise, <code>false</code>.
   * @return The new create {@code MyTravelContentFragmentBinding}
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}.
   */
  @NonNull
  @Deprecated
  public static MyTravelContentFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params and the caller must add the view
    // itself.
    return ViewDataBinding.<MyTravelContentFragmentBinding>inflateInternal(inflater, R.layout.my_travel_content_fragment, root, attachToRoot, component);
  }

  /**
   * Inflate a new view and bind it with the folowing line:
   * <pre class="prettyprint">
   * View view = inflater.inflate( viewId, null, false );
   * MyTravelContentFragmentBinding myTravelContentFragmentBinding = MyTravelContentFragmentBinding.bind( view );
   * </pre>
   * XMl viewId: <strong><code>@layout/my_travel_content_fragment</code></strong>
   * @param inflater The <code>LayoutInflater</code> used to inflate the view.
   * @return The new create {@code MyTravelContentFragmentBinding}
   */
  @NonNull
  public static MyTravelContentFragmentBinding inflate(@NonNull LayoutInflater inflater) {
   // Inflates without a parent, using the default component.
   return inflate(inflater,  DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as an Object.
   * @param inflater The <code>LayoutInflater</code> used to inflate the view.
   * @return The new create {@code MyTravelContentFragmentBinding}
   * @deprecated use {@link #inflate(LayoutInflater)}.
   */
  @NonNull
  @Deprecated
  public static MyTravelContentFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the layout attributes on the XML root element have no parent to apply
    // against.
    return (MyTravelContentFragmentBinding)ViewDataBinding.<MyTravelContentFragmentBinding>inflateInternal(inflater, R.layout.my_travel_content_fragment, null, false, component);
  }

  /**
   * Bind to the XMl view default layout ID.
   * @param view The XMl root <code>View</code> layout R.layout.my_travel_content_fragment.
   * @return The new create {@code MyTravelContentFragmentBinding}
   */
  @NonNull
  public static MyTravelContentFragmentBinding bind(@NonNull View view) {
   // Binds an already inflated view using the default component.
   return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as an Object.
   * @param view The XMl root <code>View</code> layout R.layout.my_travel_content_fragment.
   * @return The new create {@code MyTravelContentFragmentBinding}
   * @deprecated use {@link #bind(View)}.
   */
  @NonNull
  @Deprecated
  public static MyTravelContentFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of this layout, because the layout id passed here picks the
    // binding.
    return (MyTravelContentFragmentBinding)bind(component, view, R.layout.my_travel_content_fragment);
  }
}
