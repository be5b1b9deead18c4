/*
 * Fills the weather panel on the main thread from one current WeatherModel and a weekly list. It
 * then fades the panel in and makes a tap open WeatherFragment with both. The county name on
 * screen comes from the caller, not from the model.
 */
package tw.com.nordelia.techmore.android.fragment

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import java.io.Serializable
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.fragment.home.WeatherFragment
import tw.com.nordelia.techmore.android.model.WeatherModel
import tw.com.nordelia.techmore.android.util.getImageResourseID

class WeatherUiAction(private val loader: IndexFragmentWeatherLoader, private val weatherModel: WeatherModel,
                      private val county: String, private val weekWeatherModel: ArrayList<WeatherModel.WeekWeather>) : (IndexFragment) -> Unit {
    override fun invoke(it: IndexFragment) {
        // The screen may be gone by the time the load answers; the result is dropped then.
        if (loader.fragment.view == null) return
        // A locationName holding the literal text null counts as no data; nothing is touched then,
        // and the panel keeps its earlier state.
        if (weatherModel.locationName != "null") {
            loader.fragment.requireView().findViewById<ImageView>(R.id.weather_icon).setImageResource(getImageResourseID(loader.fragment.activity!!, weatherModel.icon_num))
            loader.fragment.requireView().findViewById<TextView>(R.id.weather_county).text = county
            // Formatting with %s prints the temperature and rain chance in their string form, so
            // whatever type those fields have is shown without conversion.
            loader.fragment.requireView().findViewById<TextView>(R.id.weather_temp).text = String.format("%s", weatherModel.t)
            loader.fragment.requireView().findViewById<TextView>(R.id.weather_rain_prob).text = String.format("%s", weatherModel.pop)
            // The panel is made visible here and its alpha is set to 0 just after, in the same
            // main-thread pass, so it is never drawn fully opaque before the fade begins.
            loader.fragment.requireView().findViewById<LinearLayout>(R.id.weather_layout).visibility = View.VISIBLE

            //定義透明開始
            loader.fragment.requireView().findViewById<LinearLayout>(R.id.weather_layout).alpha = 0f
            //監聽按鈕
            loader.fragment.requireView().findViewById<LinearLayout>(R.id.weather_layout).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val intent = Intent(loader.fragment.activity, WeatherFragment::class.java)

                    // Both extras are cast to Serializable and stored under the keys weekModel and
                    // model for the started WeatherFragment activity.
                    intent.putExtra("weekModel", weekWeatherModel as Serializable)
                    intent.putExtra("model", weatherModel as Serializable)

                    loader.fragment.startActivity(intent)
                }
            })
            //開始透明動畫
            loader.fragment.requireView().findViewById<LinearLayout>(R.id.weather_layout).animate().alpha(1f).setDuration(1000).start()
        }
    }
}
