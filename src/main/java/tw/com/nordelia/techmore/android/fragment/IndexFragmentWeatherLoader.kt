/*
 * Fetches a week forecast and the current weather for the fragment's location. It uses the default
 * coordinates instead when no location is set or isInLocate rejects it. The place name starts as a
 * fixed city name and is replaced from each response's geocode. Because the current-weather lookup
 * runs second, its name wins when both lookups apply.
 */
package tw.com.nordelia.techmore.android.fragment

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

import tw.com.nordelia.techmore.android.Global
import tw.com.nordelia.techmore.android.model.WeatherModel
import tw.com.nordelia.techmore.android.util.getStringResourseID
import tw.com.nordelia.techmore.android.util.isInLocate

/**
 * Runs off the main thread: it makes both weather requests in sequence, then hands the results to
 * WeatherUiAction.
 */
class IndexFragmentWeatherLoader(val fragment: IndexFragment):(AnkoAsyncContext<IndexFragment>)->Unit {
    override fun invoke(async: AnkoAsyncContext<IndexFragment>) {
        val model: WeatherModel
        val week: ArrayList<WeatherModel.WeekWeather>
        var locationName: String = "台北市"

        week = if (fragment.location == null) {
            WeatherModel().getWeek(Global.Variable.default_latitude, Global.Variable.default_longitude)
        } else {
            if (isInLocate(fragment.context!!, fragment.location!!)) {
                val weekWeathers = WeatherModel().getWeek(fragment.location!!.latitude, fragment.location!!.longitude)
                // Guards the index: an empty week leaves the default name in place instead of
                // throwing.
                if (weekWeathers.isNotEmpty())
                    locationName = fragment.getString(getStringResourseID(fragment.activity!!, String.format("geocode_%s", weekWeathers[0].geocode)))
                weekWeathers
            } else {
                WeatherModel().getWeek(Global.Variable.default_latitude, Global.Variable.default_longitude)
            }
        }

        model = if (fragment.location == null) {
            WeatherModel().get(Global.Variable.default_latitude, Global.Variable.default_longitude)
        } else {
            if (isInLocate(fragment.context!!, fragment.location!!)) {
                val weatherModel = WeatherModel().get(fragment.location!!.latitude, fragment.location!!.longitude)
                // There is no empty check here, and this name overwrites any name taken from the
                // week list.
                locationName = fragment.getString(getStringResourseID(fragment.activity!!, String.format("geocode_%s", weatherModel.geocode)))
                weatherModel
            } else {
                WeatherModel().get(Global.Variable.default_latitude, Global.Variable.default_longitude)
            }
        }

        // The fetched model, the chosen name and the week list all go to the main thread together
        // in one action.
        async.uiThread(WeatherUiAction(this, model, locationName, week))
    }
}
