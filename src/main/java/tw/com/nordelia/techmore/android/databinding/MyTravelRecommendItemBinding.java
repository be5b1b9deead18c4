/*
 * Holds one recommended-trip row: the cover image and title views, fixed at construction, and two
 * bindable variables, the Recommend item and the view model. The setters are left to the subclass,
 * and each getter returns the last value stored, which is null until one is set.
 */
package tw.com.nordelia.techmore.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelModel;
import tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelViewModel;

/**
 * Base binding for one recommended tour row (my_travel_recommend_item): its cover and title come
 * from the item variable.
 */
public abstract class MyTravelRecommendItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView img;
  @NonNull
  public final TextView title;

  @Bindable
  protected MyTravelModel.Recommend mItem;
  @Bindable
  protected MyTravelViewModel mViewModel;

  /**
   * The local field count goes on to ViewDataBinding, and img and title arrive already cast from
   * the mapped slots.
   */
  protected MyTravelRecommendItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView img, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.img = img;
    this.title = title;
  }

  public abstract void setItem(@Nullable MyTravelModel.Recommend item);

  @Nullable
  public MyTravelModel.Recommend getItem() {
    return mItem;
  }

  public abstract void setViewModel(@Nullable MyTravelViewModel viewModel);

  @Nullable
  public MyTravelViewModel getViewModel() {
    return mViewModel;
  }
}
