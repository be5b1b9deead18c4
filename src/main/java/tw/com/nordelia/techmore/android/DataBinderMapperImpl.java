/*
 * Connects layout resources and view tags to the binding classes for 27 layouts. getDataBinder
 * turns an R.layout id into a local code from 1 to 27 through INTERNAL_LAYOUT_ID_LOOKUP. It then
 * checks that the root view's tag is that layout's "layout/<name>_0" string before it builds the
 * matching binding. getLayoutId runs the other way, from tag string to resource id, through
 * InnerLayoutIdLookup, and convertBrIdToString turns BR ids back into property names through
 * InnerBrLookup. The tables are static, filled once by static initializers and only read
 * afterwards, so the three tables must list the same layouts and the same tags.
 */
package tw.com.nordelia.techmore.android;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tw.com.nordelia.techmore.android.databinding.ArDoorChangeItemBindingImpl;
import tw.com.nordelia.techmore.android.databinding.ArDoorDeleteMenuBindingImpl;
import tw.com.nordelia.techmore.android.databinding.ArDoorHowToUseBindingImpl;
import tw.com.nordelia.techmore.android.databinding.ArDoorMenuBindingImpl;
import tw.com.nordelia.techmore.android.databinding.ArDoorMenuItemBindingImpl;
import tw.com.nordelia.techmore.android.databinding.ArDoorMenuItemDeleteBindingImpl;
import tw.com.nordelia.techmore.android.databinding.DialogAddMytravelBindingImpl;
import tw.com.nordelia.techmore.android.databinding.DialogEditMytravelTitleBindingImpl;
import tw.com.nordelia.techmore.android.databinding.IndexContentBindingImpl;
import tw.com.nordelia.techmore.android.databinding.MapFragmentBindingImpl;
import tw.com.nordelia.techmore.android.databinding.MapInfowindowBindingImpl;
import tw.com.nordelia.techmore.android.databinding.MyTravelAddFavoriteViewpagerFragmentBindingImpl;
import tw.com.nordelia.techmore.android.databinding.MyTravelContentFragmentBindingImpl;
import tw.com.nordelia.techmore.android.databinding.MyTravelContentListHeaderBindingImpl;
import tw.com.nordelia.techmore.android.databinding.MyTravelContentListItemBindingImpl;
import tw.com.nordelia.techmore.android.databinding.MyTravelEditFragmentBindingImpl;
import tw.com.nordelia.techmore.android.databinding.MyTravelEditListHeaderBindingImpl;
import tw.com.nordelia.techmore.android.databinding.MyTravelEditListItemBindingImpl;
import tw.com.nordelia.techmore.android.databinding.MyTravelFavoriteFragmentBindingImpl;
import tw.com.nordelia.techmore.android.databinding.MyTravelFavoriteListItemBindingImpl;
import tw.com.nordelia.techmore.android.databinding.MyTravelFragmentBindingImpl;
import tw.com.nordelia.techmore.android.databinding.MyTravelListItemBindingImpl;
import tw.com.nordelia.techmore.android.databinding.MyTravelMapFragmentBindingImpl;
import tw.com.nordelia.techmore.android.databinding.MyTravelRecommendFragmentBindingImpl;
import tw.com.nordelia.techmore.android.databinding.MyTravelRecommendItemBindingImpl;
import tw.com.nordelia.techmore.android.databinding.WeatherContentBindingImpl;
import tw.com.nordelia.techmore.android.databinding.WeekWeatherItemBindingImpl;

/**
 * Layouts it does not know give null rather than an exception, so callers must handle a null
 * binding for foreign layout ids.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1, not 0. SparseIntArray.get returns 0 for a missing key, so 0 is kept to
   * mean "not one of this mapper's layouts", and getDataBinder tests for a value above 0.
   */
  private static final int LAYOUT_ARDOORCHANGEITEM = 1;

  private static final int LAYOUT_ARDOORDELETEMENU = 2;

  private static final int LAYOUT_ARDOORHOWTOUSE = 3;

  private static final int LAYOUT_ARDOORMENU = 4;

  private static final int LAYOUT_ARDOORMENUITEM = 5;

  private static final int LAYOUT_ARDOORMENUITEMDELETE = 6;

  private static final int LAYOUT_DIALOGADDMYTRAVEL = 7;

  private static final int LAYOUT_DIALOGEDITMYTRAVELTITLE = 8;

  private static final int LAYOUT_INDEXCONTENT = 9;

  private static final int LAYOUT_MAPFRAGMENT = 10;

  private static final int LAYOUT_MAPINFOWINDOW = 11;

  private static final int LAYOUT_MYTRAVELADDFAVORITEVIEWPAGERFRAGMENT = 12;

  private static final int LAYOUT_MYTRAVELCONTENTFRAGMENT = 13;

  private static final int LAYOUT_MYTRAVELCONTENTLISTHEADER = 14;

  private static final int LAYOUT_MYTRAVELCONTENTLISTITEM = 15;

  private static final int LAYOUT_MYTRAVELEDITFRAGMENT = 16;

  private static final int LAYOUT_MYTRAVELEDITLISTHEADER = 17;

  private static final int LAYOUT_MYTRAVELEDITLISTITEM = 18;

  private static final int LAYOUT_MYTRAVELFAVORITEFRAGMENT = 19;

  private static final int LAYOUT_MYTRAVELFAVORITELISTITEM = 20;

  private static final int LAYOUT_MYTRAVELFRAGMENT = 21;

  private static final int LAYOUT_MYTRAVELLISTITEM = 22;

  private static final int LAYOUT_MYTRAVELMAPFRAGMENT = 23;

  private static final int LAYOUT_MYTRAVELRECOMMENDFRAGMENT = 24;

  private static final int LAYOUT_MYTRAVELRECOMMENDITEM = 25;

  private static final int LAYOUT_WEATHERCONTENT = 26;

  private static final int LAYOUT_WEEKWEATHERITEM = 27;

  /**
   * Keys are R.layout resource ids and values are the local codes 1 to 27. The capacity of 27
   * equals the number of entries put in below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(27);

  static {
    // Each layout needs three matching entries: one here, one case in the getDataBinder switch,
    // and one tag in InnerLayoutIdLookup. An entry left out here makes getDataBinder return null
    // for that layout, even though the other two are present.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ar_door_change_item, LAYOUT_ARDOORCHANGEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ar_door_delete_menu, LAYOUT_ARDOORDELETEMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ar_door_how_to_use, LAYOUT_ARDOORHOWTOUSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ar_door_menu, LAYOUT_ARDOORMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ar_door_menu_item, LAYOUT_ARDOORMENUITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ar_door_menu_item_delete, LAYOUT_ARDOORMENUITEMDELETE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_add_mytravel, LAYOUT_DIALOGADDMYTRAVEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_edit_mytravel_title, LAYOUT_DIALOGEDITMYTRAVELTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.index_content, LAYOUT_INDEXCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.map_fragment, LAYOUT_MAPFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.map_infowindow, LAYOUT_MAPINFOWINDOW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.my_travel_add_favorite_viewpager_fragment, LAYOUT_MYTRAVELADDFAVORITEVIEWPAGERFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.my_travel_content_fragment, LAYOUT_MYTRAVELCONTENTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.my_travel_content_list_header, LAYOUT_MYTRAVELCONTENTLISTHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.my_travel_content_list_item, LAYOUT_MYTRAVELCONTENTLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.my_travel_edit_fragment, LAYOUT_MYTRAVELEDITFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.my_travel_edit_list_header, LAYOUT_MYTRAVELEDITLISTHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.my_travel_edit_list_item, LAYOUT_MYTRAVELEDITLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.my_travel_favorite_fragment, LAYOUT_MYTRAVELFAVORITEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.my_travel_favorite_list_item, LAYOUT_MYTRAVELFAVORITELISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.my_travel_fragment, LAYOUT_MYTRAVELFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.my_travel_list_item, LAYOUT_MYTRAVELLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.my_travel_map_fragment, LAYOUT_MYTRAVELMAPFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.my_travel_recommend_fragment, LAYOUT_MYTRAVELRECOMMENDFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.my_travel_recommend_item, LAYOUT_MYTRAVELRECOMMENDITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.weather_content, LAYOUT_WEATHERCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.week_weather_item, LAYOUT_WEEKWEATHERITEM);
  }

  /**
   * Builds the binding for one inflated root view. For example, R.layout.map_fragment maps to code
   * 10. That selects the LAYOUT_MAPFRAGMENT case, which builds MapFragmentBindingImpl only if the
   * view's tag equals "layout/map_fragment_0".
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // The lookup gives 0 for any resource id not put into the table in the static block, and
    // control then goes straight to the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts, so a view without a tag causes an error only when
      // its layout id belongs to this mapper.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each of the 27 codes has a case, and every case either returns or throws. So for a
      // positive code, control never leaves the switch normally.
      switch(localizedLayoutId) {
        case  LAYOUT_ARDOORCHANGEITEM: {
          // The comparison calls equals on the string literal, so a tag that is not a String
          // simply fails to match instead of causing a cast error. Only the "_0" form of the tag
          // is accepted.
          if ("layout/ar_door_change_item_0".equals(tag)) {
            return new ArDoorChangeItemBindingImpl(component, view);
          }
          // A tag that belongs to a different layout, or to no layout at all, ends here. The
          // message includes the tag's string form to help trace which view was inflated.
          throw new IllegalArgumentException("The tag for ar_door_change_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ARDOORDELETEMENU: {
          if ("layout/ar_door_delete_menu_0".equals(tag)) {
            return new ArDoorDeleteMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ar_door_delete_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_ARDOORHOWTOUSE: {
          if ("layout/ar_door_how_to_use_0".equals(tag)) {
            return new ArDoorHowToUseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ar_door_how_to_use is invalid. Received: " + tag);
        }
        case  LAYOUT_ARDOORMENU: {
          if ("layout/ar_door_menu_0".equals(tag)) {
            return new ArDoorMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ar_door_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_ARDOORMENUITEM: {
          if ("layout/ar_door_menu_item_0".equals(tag)) {
            return new ArDoorMenuItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ar_door_menu_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ARDOORMENUITEMDELETE: {
          if ("layout/ar_door_menu_item_delete_0".equals(tag)) {
            return new ArDoorMenuItemDeleteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ar_door_menu_item_delete is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGADDMYTRAVEL: {
          if ("layout/dialog_add_mytravel_0".equals(tag)) {
            return new DialogAddMytravelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_add_mytravel is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGEDITMYTRAVELTITLE: {
          if ("layout/dialog_edit_mytravel_title_0".equals(tag)) {
            return new DialogEditMytravelTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_edit_mytravel_title is invalid. Received: " + tag);
        }
        case  LAYOUT_INDEXCONTENT: {
          if ("layout/index_content_0".equals(tag)) {
            return new IndexContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for index_content is invalid. Received: " + tag);
        }
        case  LAYOUT_MAPFRAGMENT: {
          if ("layout/map_fragment_0".equals(tag)) {
            return new MapFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for map_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_MAPINFOWINDOW: {
          if ("layout/map_infowindow_0".equals(tag)) {
            return new MapInfowindowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for map_infowindow is invalid. Received: " + tag);
        }
        case  LAYOUT_MYTRAVELADDFAVORITEVIEWPAGERFRAGMENT: {
          if ("layout/my_travel_add_favorite_viewpager_fragment_0".equals(tag)) {
            return new MyTravelAddFavoriteViewpagerFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for my_travel_add_favorite_viewpager_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_MYTRAVELCONTENTFRAGMENT: {
          if ("layout/my_travel_content_fragment_0".equals(tag)) {
            return new MyTravelContentFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for my_travel_content_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_MYTRAVELCONTENTLISTHEADER: {
          if ("layout/my_travel_content_list_header_0".equals(tag)) {
            return new MyTravelContentListHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for my_travel_content_list_header is invalid. Received: " + tag);
        }
        case  LAYOUT_MYTRAVELCONTENTLISTITEM: {
          if ("layout/my_travel_content_list_item_0".equals(tag)) {
            return new MyTravelContentListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for my_travel_content_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_MYTRAVELEDITFRAGMENT: {
          if ("layout/my_travel_edit_fragment_0".equals(tag)) {
            return new MyTravelEditFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for my_travel_edit_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_MYTRAVELEDITLISTHEADER: {
          if ("layout/my_travel_edit_list_header_0".equals(tag)) {
            return new MyTravelEditListHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for my_travel_edit_list_header is invalid. Received: " + tag);
        }
        case  LAYOUT_MYTRAVELEDITLISTITEM: {
          if ("layout/my_travel_edit_list_item_0".equals(tag)) {
            return new MyTravelEditListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for my_travel_edit_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_MYTRAVELFAVORITEFRAGMENT: {
          if ("layout/my_travel_favorite_fragment_0".equals(tag)) {
            return new MyTravelFavoriteFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for my_travel_favorite_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_MYTRAVELFAVORITELISTITEM: {
          if ("layout/my_travel_favorite_list_item_0".equals(tag)) {
            return new MyTravelFavoriteListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for my_travel_favorite_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_MYTRAVELFRAGMENT: {
          if ("layout/my_travel_fragment_0".equals(tag)) {
            return new MyTravelFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for my_travel_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_MYTRAVELLISTITEM: {
          if ("layout/my_travel_list_item_0".equals(tag)) {
            return new MyTravelListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for my_travel_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_MYTRAVELMAPFRAGMENT: {
          if ("layout/my_travel_map_fragment_0".equals(tag)) {
            return new MyTravelMapFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for my_travel_map_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_MYTRAVELRECOMMENDFRAGMENT: {
          if ("layout/my_travel_recommend_fragment_0".equals(tag)) {
            return new MyTravelRecommendFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for my_travel_recommend_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_MYTRAVELRECOMMENDITEM: {
          if ("layout/my_travel_recommend_item_0".equals(tag)) {
            return new MyTravelRecommendItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for my_travel_recommend_item is invalid. Received: " + tag);
        }
        case  LAYOUT_WEATHERCONTENT: {
          if ("layout/weather_content_0".equals(tag)) {
            return new WeatherContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for weather_content is invalid. Received: " + tag);
        }
        case  LAYOUT_WEEKWEATHERITEM: {
          if ("layout/week_weather_item_0".equals(tag)) {
            return new WeekWeatherItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for week_weather_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id has no local code, because every known code returns or
    // throws inside the switch.
    return null;
  }

  /**
   * This form takes several root views for one layout. A null or empty array gives null before any
   * lookup. For a known layout, only the first view's tag is checked for null, and every path then
   * returns null. So no layout in this mapper produces a binding from a view array.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only index 0 is examined, and it is safe to read because the empty-array case has already
      // returned.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Maps a tag string back to its layout resource id. Both a null tag and a tag missing from the
   * table give 0. For example, "layout/weather_content_0" gives R.layout.weather_content.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The first access to InnerLayoutIdLookup loads that nested class and runs its static block.
    // So the tag table is filled only the first time a tag is looked up.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The conditional unboxes tmpVal only when it is not null. Unboxing a missing map entry
    // directly would throw a NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Gives the property name for a BR id. For example, 5 gives "model" and 9 gives "weather". Ids
   * outside 0 to 9 give null, because SparseArray.get returns null for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a new list each call holding exactly one mapper, from the androidx data binding base
   * adapters library. The capacity of 1 matches that single entry.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the reverse of the BR constants, keyed by the same numbers. A property added to BR
   * without a matching entry here makes convertBrIdToString return null for its id.
   */
  private static class InnerBrLookup {
    /**
     * The capacity of 10 matches the ten ids from 0 to 9 put in below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(10);

    static {
      // Id 0, "_all", sits beside the named properties and is returned like any other entry.
      sKeys.put(0, "_all");
      sKeys.put(1, "dataCount");
      sKeys.put(2, "favoriteCount");
      sKeys.put(3, "imageUrl");
      sKeys.put(4, "item");
      sKeys.put(5, "model");
      sKeys.put(6, "subtitle");
      sKeys.put(7, "title");
      sKeys.put(8, "viewModel");
      sKeys.put(9, "weather");
    }
  }

  /**
   * Maps each "layout/<name>_0" tag to its resource id, which is the inverse of the tag checks in
   * getDataBinder. Its 27 entries must match the 27 layouts in INTERNAL_LAYOUT_ID_LOOKUP.
   * Otherwise getLayoutId and getDataBinder would disagree about which tags are valid.
   */
  private static class InnerLayoutIdLookup {
    /**
     * A HashMap with String keys is used here because tags are strings, while the other two tables
     * use sparse arrays keyed by integers.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(27);

    static {
      sKeys.put("layout/ar_door_change_item_0", R.layout.ar_door_change_item);
      sKeys.put("layout/ar_door_delete_menu_0", R.layout.ar_door_delete_menu);
      sKeys.put("layout/ar_door_how_to_use_0", R.layout.ar_door_how_to_use);
      sKeys.put("layout/ar_door_menu_0", R.layout.ar_door_menu);
      sKeys.put("layout/ar_door_menu_item_0", R.layout.ar_door_menu_item);
      sKeys.put("layout/ar_door_menu_item_delete_0", R.layout.ar_door_menu_item_delete);
      sKeys.put("layout/dialog_add_mytravel_0", R.layout.dialog_add_mytravel);
      sKeys.put("layout/dialog_edit_mytravel_title_0", R.layout.dialog_edit_mytravel_title);
      sKeys.put("layout/index_content_0", R.layout.index_content);
      sKeys.put("layout/map_fragment_0", R.layout.map_fragment);
      sKeys.put("layout/map_infowindow_0", R.layout.map_infowindow);
      sKeys.put("layout/my_travel_add_favorite_viewpager_fragment_0", R.layout.my_travel_add_favorite_viewpager_fragment);
      sKeys.put("layout/my_travel_content_fragment_0", R.layout.my_travel_content_fragment);
      sKeys.put("layout/my_travel_content_list_header_0", R.layout.my_travel_content_list_header);
      sKeys.put("layout/my_travel_content_list_item_0", R.layout.my_travel_content_list_item);
      sKeys.put("layout/my_travel_edit_fragment_0", R.layout.my_travel_edit_fragment);
      sKeys.put("layout/my_travel_edit_list_header_0", R.layout.my_travel_edit_list_header);
      sKeys.put("layout/my_travel_edit_list_item_0", R.layout.my_travel_edit_list_item);
      sKeys.put("layout/my_travel_favorite_fragment_0", R.layout.my_travel_favorite_fragment);
      sKeys.put("layout/my_travel_favorite_list_item_0", R.layout.my_travel_favorite_list_item);
      sKeys.put("layout/my_travel_fragment_0", R.layout.my_travel_fragment);
      sKeys.put("layout/my_travel_list_item_0", R.layout.my_travel_list_item);
      sKeys.put("layout/my_travel_map_fragment_0", R.layout.my_travel_map_fragment);
      sKeys.put("layout/my_travel_recommend_fragment_0", R.layout.my_travel_recommend_fragment);
      sKeys.put("layout/my_travel_recommend_item_0", R.layout.my_travel_recommend_item);
      sKeys.put("layout/weather_content_0", R.layout.weather_content);
      sKeys.put("layout/week_weather_item_0", R.layout.week_weather_item);
    }
  }
}
