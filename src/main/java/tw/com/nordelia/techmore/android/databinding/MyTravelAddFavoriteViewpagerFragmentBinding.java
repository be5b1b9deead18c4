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
 * Base binding for the my_travel_add_favorite_viewpager_fragment layout. It exposes seven views
 * and has no variables.
 */
public abstract class MyTravelAddFavoriteViewpagerFragmentBinding extends ViewDataBinding {
  /**
   * Each view field is non-null and final. It is assigned once in the constructor and lives as
   * long as the binding.
   */
  @NonNull
  public final com.google.android.material.appbar.AppBarLayout appBarMain;
  @NonNull
  public final com.google.android.material.appbar.CollapsingToolbarLayout collapsingToolbarLayout;
  /**
   * This is the layout root; the implementation fills it from slot 0.
   */
  @NonNull
  public final androidx.coordinatorlayout.widget.CoordinatorLayout mainLayout;
  @NonNull
  public final android.widget.TextView navTitle;
  @NonNull
  public final androidx.viewpager.widget.ViewPager pager;
  @NonNull
  public final com.google.android.material.tabs.TabLayout tabLayout;
  @NonNull
  public final androidx.appcompat.widget.Toolbar toolbar;
  /**
   * The implementation passes the views in this parameter order. Reordering the parameters means
   * reordering its casts too.
   */
  protected MyTravelAddFavoriteViewpagerFragmentBinding(@Nullable Object _bindingComponent,
      @NonNull View _root, int _localFieldCount
      ,@NonNull com.google.android.material.appbar.AppBarLayout appBarMain
      ,@NonNull com.google.android.material.appbar.CollapsingToolbarLayout collapsingToolbarLayout
      ,@NonNull androidx.coordinatorlayout.widget.CoordinatorLayout mainLayout
      ,@NonNull android.widget.TextView navTitle
      ,@NonNull androidx.viewpager.widget.ViewPager pager
      ,@NonNull com.google.android.material.tabs.TabLayout tabLayout
      ,@NonNull androidx.appcompat.widget.Toolbar toolbar
      ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarMain = appBarMain;
    this.collapsingToolbarLayout = collapsingToolbarLayout;
    this.mainLayout = mainLayout;
    this.navTitle = navTitle;
    this.pager = pager;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
  }
  /**
   * Inflate a new view and bind it with the folowing line:
   * <pre class="prettyprint">
   * View view = inflater.inflate( viewId, root, false );
   * MyTravelAddFavoriteViewpagerFragmentBinding myTravelAddFavoriteViewpagerFragmentBinding = MyTravelAddFavoriteViewpagerFragmentBinding.bind( view );
   * </pre>
   * XMl viewId: <strong><code>@layout/my_travel_add_favorite_viewpager_fragment</code></strong>
   * @param inflater The <code>LayoutInflater</code> used to inflate the view.
   * @param root If not <code>null</code>, this will be the parent.
   * @param attachToRoot <code>true</code> to attach the inflated view to the root.
   * Otherwise, <code>false</code>.
   * @return The new create {@code MyTravelAddFavoriteViewpagerFragmentBinding}
   */
  @NonNull
  public static MyTravelAddFavoriteViewpagerFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as an Object.
   * @param inflater The <code>LayoutInflater</code> used to inflate the view.
   * @param root If not <code>null</code>, this will be the parent.
   * @param attachToRoot <code>true</code> to attach the inflated view to the root.
   * Otherwise, <code>false</code>.
   * @return The new create {@code MyTravelAddFavoriteViewpagerFragmentBinding}
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}.
   */
  @NonNull
  @Deprecated
  public static MyTravelAddFavoriteViewpagerFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params and the caller must add the view
    // itself.
    return ViewDataBinding.<MyTravelAddFavoriteViewpagerFragmentBinding>inflateInternal(inflater, R.layout.my_travel_add_favorite_viewpager_fragment, root, attachToRoot, component);
  }

  /**
   * Inflate a new view and bind it with the folowing line:
   * <pre class="prettyprint">
   * View view = inflater.inflate( viewId, null, false );
   * MyTravelAddFavoriteViewpagerFragmentBinding myTravelAddFavoriteViewpagerFragmentBinding = MyTravelAddFavoriteViewpagerFragmentBinding.bind( view );
   * </pre>
   * XMl viewId: <strong><code>@layout/my_travel_add_favorite_viewpager_fragment</code></strong>
   * @param inflater The <code>LayoutInflater</code> used to inflate the view.
   * @return The new create {@code MyTravelAddFavoriteViewpagerFragmentBinding}
   */
  @NonNull
  public static MyTravelAddFavoriteViewpagerFragmentBinding inflate(@NonNull LayoutInflater inflater) {
   // Inflates without a parent, using the default component.
   return inflate(inflater,  DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as an Object.
   * @param inflater The <code>LayoutInflater</code> used to inflate the view.
   * @return The new create {@code MyTravelAddFavoriteViewpagerFragmentBinding}
   * @deprecated use {@link #inflate(LayoutInflater)}.
   */
  @NonNull
  @Deprecated
  public static MyTravelAddFavoriteViewpagerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the layout attributes on the XML root element have no parent to apply
    // against.
    return (MyTravelAddFavoriteViewpagerFragmentBinding)ViewDataBinding.<MyTravelAddFavoriteViewpagerFragmentBinding>inflateInternal(inflater, R.layout.my_travel_add_favorite_viewpager_fragment, null, false, component);
  }

  /**
   * Bind to the XMl view default layout ID.
   * @param view The XMl root <code>View</code> layout R.layout.my_travel_add_favorite_viewpager_fragment.
   * @return The new create {@code MyTravelAddFavoriteViewpagerFragmentBinding}
   */
  @NonNull
  public static MyTravelAddFavoriteViewpagerFragmentBinding bind(@NonNull View view) {
   // Binds an already inflated view using the default component.
   return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as an Object.
   * @param view The XMl root <code>View</code> layout R.layout.my_travel_add_favorite_viewpager_fragment.
   * @return The new create {@code MyTravelAddFavoriteViewpagerFragmentBinding}
   * @deprecated use {@link #bind(View)}.
   */
  @NonNull
  @Deprecated
  public static MyTravelAddFavoriteViewpagerFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of this layout, because the layout id passed here picks the
    // binding.
    return (MyTravelAddFavoriteViewpagerFragmentBinding)bind(component, view, R.layout.my_travel_add_favorite_viewpager_fragment);
  }
}
