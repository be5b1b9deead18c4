package tw.com.nordelia.techmore.android.model

import android.content.Context

import java.io.Serializable

import org.json.JSONException

import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.util.JsonConnection

/**
 * Road distance and travel time from one point to another, as texts ready to show (e.g. "2.5 km",
 * "8 mins"), asked of a Distance Matrix service. The system property techmore.server (e.g.
 * http://127.0.0.1:8080) points it at another server.
 */
class DistanceMatrixModel : Serializable {
    var distance: String = ""
    var duration: String = ""

    /**
     * Synchronous; call it off the main thread. Reads rows[0].elements[0] of the answer, so a
     * route the service cannot find (no distance in the element) throws JSONException.
     */
    @Throws(JSONException::class)
    fun getModel(context: Context, latS: Double, lngS: Double, latD: Double, lngD: Double): DistanceMatrixModel {
        val url = System.getProperty("techmore.server", "https://maps.googleapis.com") + "/maps/api/distancematrix/json"
        val param = HashMap<String, String>()
        param["origins"] = "$latS,$lngS"
        param["destinations"] = "$latD,$lngD"
        // The texts come in the app's language.
        param["language"] = context.getString(R.string.language)
        val element = JsonConnection(JsonConnection.Type.GET, url, param).actionConnection()
            .getJSONArray("rows").getJSONObject(0)
            .getJSONArray("elements").getJSONObject(0)

        val model = DistanceMatrixModel()
        model.distance = element.getJSONObject("distance").getString("text")
        model.duration = element.getJSONObject("duration").getString("text")
        return model
    }
}
