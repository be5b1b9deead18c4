/*
 * Declares the home screen's bound views and the weather variable. The views are the section
 * layouts and lists, the banners, the "all" links, the scroll view and the weather strip. Each
 * view is a final field filled once by the constructor from the subclass's mapped slots, so none
 * of these references changes after construction. The weather value lives in mWeather: setWeather
 * is left to the subclass, and getWeather returns whatever was last stored, which is null until a
 * value is set.
 */
package tw.com.nordelia.techmore.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import krelve.view.Kanner;
import tw.com.nordelia.techmore.android.model.WeatherModel;

/**
 * Base binding for the index_content layout: the home sections, and the weather variable whose
 * temperature and rain chance the implementation shows.
 */
public abstract class IndexContentBinding extends ViewDataBinding {
  /**
   * Exhibition, featured and visit each have a LinearLayout field and a RecyclerView field, while
   * scenic has only its RecyclerView.
   */
  @NonNull
  public final LinearLayout exhibitionLayout;
  @NonNull
  public final RecyclerView exhibitionRecyclerview;
  @NonNull
  public final LinearLayout featuredLayout;
  @NonNull
  public final RecyclerView featuredRecyclerview;
  @NonNull
  public final ImageView imageView5;
  @NonNull
  public final ImageView imageView6;
  @NonNull
  public final TextView indexAllExhibition;
  @NonNull
  public final TextView indexAllFeatured;
  @NonNull
  public final TextView indexAllNews;
  @NonNull
  public final TextView indexAllScenic;
  @NonNull
  public final TextView indexAllVisit;
  /**
   * indexBanner is typed as Kanner, so code that fills it works through that class's API rather
   * than an ImageView's.
   */
  @NonNull
  public final Kanner indexBanner;
  @NonNull
  public final ImageView indexBannerAr;
  @NonNull
  public final LinearLayout indexNews;
  @NonNull
  public final LinearLayout indexNewsLayout;
  @NonNull
  public final ImageView indexOneBanner;
  @NonNull
  public final NestedScrollView indexScrollview;
  @NonNull
  public final RecyclerView scenicRecyclerview;
  @NonNull
  public final TextView textView10;
  @NonNull
  public final TextView textView4;
  @NonNull
  public final LinearLayout visitLayout;
  @NonNull
  public final RecyclerView visitRecyclerview;
  @NonNull
  public final TextView weatherCounty;
  @NonNull
  public final ImageView weatherIcon;
  @NonNull
  public final LinearLayout weatherLayout;
  @NonNull
  public final TextView weatherRainProb;
  @NonNull
  public final TextView weatherTemp;

  @Bindable
  protected WeatherModel mWeather;

  /**
   * The parameters run alphabetically by field name (textView10 before textView4), and that is the
   * order in which the subclass must cast its slots. Swapping two views of the same type would
   * still compile but would bind the wrong view.
   */
  protected IndexContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout exhibitionLayout, RecyclerView exhibitionRecyclerview, LinearLayout featuredLayout,
      RecyclerView featuredRecyclerview, ImageView imageView5, ImageView imageView6,
      TextView indexAllExhibition, TextView indexAllFeatured, TextView indexAllNews,
      TextView indexAllScenic, TextView indexAllVisit, Kanner indexBanner, ImageView indexBannerAr,
      LinearLayout indexNews, LinearLayout indexNewsLayout, ImageView indexOneBanner,
      NestedScrollView indexScrollview, RecyclerView scenicRecyclerview, TextView textView10,
      TextView textView4, LinearLayout visitLayout, RecyclerView visitRecyclerview,
      TextView weatherCounty, ImageView weatherIcon, LinearLayout weatherLayout,
      TextView weatherRainProb, TextView weatherTemp) {
    super(_bindingComponent, _root, _localFieldCount);
    this.exhibitionLayout = exhibitionLayout;
    this.exhibitionRecyclerview = exhibitionRecyclerview;
    this.featuredLayout = featuredLayout;
    this.featuredRecyclerview = featuredRecyclerview;
    this.imageView5 = imageView5;
    this.imageView6 = imageView6;
    this.indexAllExhibition = indexAllExhibition;
    this.indexAllFeatured = indexAllFeatured;
    this.indexAllNews = indexAllNews;
    this.indexAllScenic = indexAllScenic;
    this.indexAllVisit = indexAllVisit;
    this.indexBanner = indexBanner;
    this.indexBannerAr = indexBannerAr;
    this.indexNews = indexNews;
    this.indexNewsLayout = indexNewsLayout;
    this.indexOneBanner = indexOneBanner;
    this.indexScrollview = indexScrollview;
    this.scenicRecyclerview = scenicRecyclerview;
    this.textView10 = textView10;
    this.textView4 = textView4;
    this.visitLayout = visitLayout;
    this.visitRecyclerview = visitRecyclerview;
    this.weatherCounty = weatherCounty;
    this.weatherIcon = weatherIcon;
    this.weatherLayout = weatherLayout;
    this.weatherRainProb = weatherRainProb;
    this.weatherTemp = weatherTemp;
  }

  /**
   * Abstract so the subclass can tie a new value to its own dirty bits; the base only keeps the
   * field.
   */
  public abstract void setWeather(@Nullable WeatherModel weather);

  @Nullable
  public WeatherModel getWeather() {
    return mWeather;
  }
}
