/*
 * Holds typed references to the views of the my_travel_recommend_fragment layout. These are the
 * toolbar and title, a search view with a separate submit text, the result list, and a not-found
 * layout with its message. There are no bindable variables, so after an inflate or bind helper
 * returns, callers drive these views directly through the final fields. For example, they might
 * toggle the list and the not-found layout as results change.
 */
package tw.com.nordelia.techmore.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import tw.com.nordelia.techmore.android.R;

public abstract class MyTravelRecommendFragmentBinding extends ViewDataBinding {
  @NonNull
  public final TextView navTitle;

  @NonNull
  public final LinearLayout notFoundLayout;

  @NonNull
  public final TextView notFoundText;

  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final SearchView searchBar;

  @NonNull
  public final TextView searchSubmit;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Each view is resolved by the implementing class and passed in, so each field is assigned once
   * and stays fixed for the binding's life.
   */
  protected MyTravelRecommendFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView navTitle, LinearLayout notFoundLayout, TextView notFoundText,
      RecyclerView recyclerview, SearchView searchBar, TextView searchSubmit, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navTitle = navTitle;
    this.notFoundLayout = notFoundLayout;
    this.notFoundText = notFoundText;
    this.recyclerview = recyclerview;
    this.searchBar = searchBar;
    this.searchSubmit = searchSubmit;
    this.toolbar = toolbar;
  }

  /**
   * Uses the default component. With attachToRoot true the layout is added to root; otherwise root
   * only lends layout parameters.
   */
  @NonNull
  public static MyTravelRecommendFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes the recommend layout id to inflateInternal, which returns the binding for
   * my_travel_recommend_fragment.
   */
  @NonNull
  @Deprecated
  public static MyTravelRecommendFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MyTravelRecommendFragmentBinding>inflateInternal(inflater, R.layout.my_travel_recommend_fragment, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must place getRoot() itself.
   */
  @NonNull
  public static MyTravelRecommendFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MyTravelRecommendFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MyTravelRecommendFragmentBinding>inflateInternal(inflater, R.layout.my_travel_recommend_fragment, null, false, component);
  }

  /**
   * Binds a view that is already inflated, using the default component.
   */
  public static MyTravelRecommendFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast assumes the view was inflated from my_travel_recommend_fragment.
   */
  @Deprecated
  public static MyTravelRecommendFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (MyTravelRecommendFragmentBinding)bind(component, view, R.layout.my_travel_recommend_fragment);
  }
}
