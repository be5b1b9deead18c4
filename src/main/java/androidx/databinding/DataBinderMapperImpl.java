package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by name; the data-binding compiler normally generates it per app.
 * It hands on to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new tw.com.nordelia.techmore.android.DataBinderMapperImpl());
  }
}
