/*
 * Connects the index content layout to its views and keeps two text views in step with a weather
 * model. The constructor finds views by slot through a static id-to-slot table, passes them to the
 * base class, then marks everything dirty so the first rebind runs. setWeather stores the model
 * and sets a dirty bit. executeBindings later reads and clears the bits under a lock and writes
 * the model's pop and t strings into the rain-probability and temperature text views. The field
 * mDirtyFlags is the state shared by the setter, invalidateAll, hasPendingBindings and
 * executeBindings.
 */
package tw.com.nordelia.techmore.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import tw.com.nordelia.techmore.android.BR;
import tw.com.nordelia.techmore.android.R;
import tw.com.nordelia.techmore.android.model.WeatherModel;

public class IndexContentBindingImpl extends IndexContentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each id-only view to a fixed slot in the bindings array. Slots 0 to 3 hold the root
        // scroll view, mboundView1 and the two weather text views set up in the constructor, so
        // these entries run from 4 to 27.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.index_banner, 4);
        sViewsWithIds.put(tw.com.TTn2012.techmore.android.R.id.index_one_banner, 5);
        sViewsWithIds.put(tw.com.TTn2012.techmore.android.R.id.weather_layout, 6);
        sViewsWithIds.put(tw.com.TTn2012.techmore.android.R.id.weather_county, 7);
        sViewsWithIds.put(tw.com.TTn2012.techmore.android.R.id.weather_icon, 8);
        sViewsWithIds.put(R.id.imageView5, 9);
        sViewsWithIds.put(tw.com.TTn2012.techmore.android.R.id.index_banner_ar, 10);
        sViewsWithIds.put(tw.com.TTn2012.techmore.android.R.id.index_news, 11);
        sViewsWithIds.put(R.id.textView10, 12);
        sViewsWithIds.put(R.id.index_all_news, 13);
        sViewsWithIds.put(tw.com.TTn2012.techmore.android.R.id.index_news_layout, 14);
        sViewsWithIds.put(R.id.imageView6, 15);
        sViewsWithIds.put(tw.com.TTn2012.techmore.android.R.id.featured_layout, 16);
        sViewsWithIds.put(R.id.textView4, 17);
        sViewsWithIds.put(tw.com.TTn2012.techmore.android.R.id.index_all_featured, 18);
        sViewsWithIds.put(tw.com.TTn2012.techmore.android.R.id.featured_recyclerview, 19);
        sViewsWithIds.put(tw.com.TTn2012.techmore.android.R.id.exhibition_layout, 20);
        sViewsWithIds.put(tw.com.TTn2012.techmore.android.R.id.index_all_exhibition, 21);
        sViewsWithIds.put(tw.com.TTn2012.techmore.android.R.id.exhibition_recyclerview, 22);
        sViewsWithIds.put(tw.com.TTn2012.techmore.android.R.id.index_all_scenic, 23);
        sViewsWithIds.put(tw.com.TTn2012.techmore.android.R.id.scenic_recyclerview, 24);
        sViewsWithIds.put(tw.com.TTn2012.techmore.android.R.id.visit_layout, 25);
        sViewsWithIds.put(tw.com.TTn2012.techmore.android.R.id.index_all_visit, 26);
        sViewsWithIds.put(tw.com.TTn2012.techmore.android.R.id.visit_recyclerview, 27);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public IndexContentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 28 must be one more than the highest slot used (27). mapBindings fills an
        // array of that size by walking the root's view tree and uses sViewsWithIds to place the
        // views found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private IndexContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        // Passes 0 as the number of observed local fields, since the model is held as a plain
        // object and never observed. Each argument is the view at the slot shown, cast to the type
        // the base class field expects.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[20]
            , (androidx.recyclerview.widget.RecyclerView) bindings[22]
            , (android.widget.LinearLayout) bindings[16]
            , (androidx.recyclerview.widget.RecyclerView) bindings[19]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[26]
            , (krelve.view.Kanner) bindings[4]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.ImageView) bindings[5]
            , (androidx.core.widget.NestedScrollView) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[24]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[17]
            , (android.widget.LinearLayout) bindings[25]
            , (androidx.recyclerview.widget.RecyclerView) bindings[27]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the tags on the views that carry expressions (slots 0 to 3), then tags the root
        // so the binding can be found from it.
        this.indexScrollview.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.weatherRainProb.setTag(null);
        this.weatherTemp.setTag(null);
        setRootTag(root);
        // Must come last: it sets the all bit and schedules a rebind only after every view field
        // is assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x2 is the all bit, and executeBindings tests the mask
                // 0x3, so this bit alone refreshes both text views.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value, including the all-ones start value, means executeBindings still
            // has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // BR.weather must stay the same id that setWeather passes to notifyPropertyChanged. Any other id
        // returns false so the caller knows this layout has no such variable.
        if (BR.weather == variableId) {
            // A value that is not a WeatherModel throws ClassCastException here. Null is accepted
            // and stored as the model.
            setWeather((WeatherModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setWeather(@Nullable WeatherModel Weather) {
        this.mWeather = Weather;
        synchronized(this) {
            // Bit 0x1 marks weather dirty. The OR keeps other pending bits: a pending 0x2 from
            // invalidateAll becomes 0x3.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.weather);
        // This only schedules the rebind; the text views change later, when executeBindings runs.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every id because this layout observes no fields.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reads and clears the flags in one locked step. A setter that runs during the rest of
            // this method then sets fresh bits for a later pass, and its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String weatherPop = null;
        java.lang.String weatherT = null;
        // Copies the field once so both getters below read the same model, even if setWeather
        // replaces it meanwhile.
        tw.com.nordelia.techmore.android.model.WeatherModel weather = mWeather;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null model both strings stay null and null is passed to both text views.
                if (weather != null) {
                    // read weather.pop
                    weatherPop = weather.getPop();
                    // read weather.t
                    weatherT = weather.getT();
                }
        }
        // Either bit triggers the writes. For example, dirtyFlags 0x1 gives 0x1 & 0x3 = 0x1, which
        // is nonzero, so both views are updated.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.weatherRainProb, weatherPop);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.weatherTemp, weatherT);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): weather
        flag 1 (0x2L): null
    flag mapping end*/
}
