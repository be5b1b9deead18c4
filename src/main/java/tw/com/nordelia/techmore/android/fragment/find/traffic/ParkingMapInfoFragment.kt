/*
 * Shows the details of one parking lot picked on a map, taken from JSON stored in the marker's
 * snippet. newInstance parses that snippet and also copies it, with the marker's coordinates, into
 * the fragment arguments. onViewCreated reads the fields, fills the info window, opens the lot's
 * link in a browser and, when the whole view is tapped, shows a dialog that offers driving
 * directions in Google Maps to the stored coordinates.
 */
package tw.com.nordelia.techmore.android.fragment.find.traffic

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.Marker
import org.json.JSONObject
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.util.openBrowser

class ParkingMapInfoFragment : Fragment() {

    /**
     * Set only by newInstance and not restored when the framework recreates the fragment, so the
     * view code reads the coordinates from the arguments instead.
     */
    var marker: Marker? = null

    /**
     * Cached parse of the snippet; it is null after recreation until onViewCreated parses it
     * again.
     */
    var jsonObject: JSONObject? = null

    companion object {
        /**
         * JSONObject throws a JSONException when the snippet is not valid JSON, so every marker
         * passed here must carry it.
         */
        fun newInstance(marker: Marker): ParkingMapInfoFragment {

            return ParkingMapInfoFragment().apply {
                this.marker = marker
                // The marker snippet carries the parking lot data as JSON
                jsonObject = JSONObject(marker.snippet)
                // A fragment the framework recreates (rotation, process restore) keeps only these.
                arguments = Bundle().apply {
                    putString("snippet", marker.snippet)
                    putDouble("latitude", marker.position.latitude)
                    putDouble("longitude", marker.position.longitude)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.custom_parking_map_info_window, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A recreated instance reads the snippet back from its arguments. Every key read here must
        // exist in the snippet, since getInt and getString throw when a key is missing.
        if (jsonObject == null) jsonObject = JSONObject(requireArguments().getString("snippet")!!)
        val availableLots = jsonObject!!.getInt("available_lots")
        val totalLots = jsonObject!!.getInt("total_lots")
        val openingStatus = jsonObject!!.getString("opening_status")
        val opentime = jsonObject!!.getString("opentime")
        val url = jsonObject!!.getString("url")
        val address = jsonObject!!.getString("address")
        val tel = jsonObject!!.getString("tel")
        val name = jsonObject!!.getString("name")

        val nameView = view.findViewById<View>(R.id.parking_info_name) as TextView
        val countView = view.findViewById<View>(R.id.parking_info_count) as TextView
        val openingStatusView = view.findViewById<View>(R.id.parking_info_opening_status) as TextView
        val opentimeView = view.findViewById<View>(R.id.parking_info_opentime) as TextView
        val linkView = view.findViewById<View>(R.id.parking_info_link) as TextView

        nameView.text = name
        // -1 is treated as an unknown count. For example, 12 and 50 show "12/50", -1 and 50 show
        // only the total 50, and -1 for both shows the no-information text.
        countView.text = if (availableLots == -1) {
            if (totalLots == -1) {
                "暫無停車資訊"
            } else {
                "總車位數：$totalLots"
            }
        } else {
            "總車位數：$availableLots/$totalLots"
        }
        openingStatusView.text = openingStatus
        opentimeView.text = opentime
        linkView.text = "查詢更多停車場優惠"
        linkView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // activity!! throws if the fragment has been detached by the time the link is
                // tapped.
                activity!!.openBrowser(url)
            }
        })

        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                val builder = AlertDialog.Builder(activity)
                builder.setTitle(name)

                // The message lists the address, then the phone number, each followed by a blank
                // line.
                var msg = ""
                if (address != null) {
                    msg += address + "\n\n"
                }
                if (tel != null) {
                    msg += tel + "\n\n"
                }

                builder.setMessage(msg)

                builder.setPositiveButton(getString(R.string.navigation), object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        // The coordinates come from the arguments, so directions still work after
                        // recreation. For example, 25.03 and 121.56 give daddr=25.03, 121.56.
                        val uri = String.format(
                            "http://maps.google.com/maps?daddr=%s, %s&dirflg=d",
                            requireArguments().getDouble("latitude"), requireArguments().getDouble("longitude")
                        )

                        val intent = Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri))
                        // Pinning the class makes the intent open only the Google Maps app. If
                        // that app is missing, startActivity throws ActivityNotFoundException.
                        intent.setClassName(
                            "com.google.android.apps.maps",
                            "com.google.android.maps.MapsActivity"
                        )

                        startActivity(intent)
                    }
                });
                // A null listener means Cancel only closes the dialog.
                builder.setNegativeButton(
                    resources.getString(R.string.cancel),
                    null
                )

                builder.show()
            }
        })
    }
}
