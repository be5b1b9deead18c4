/*
 * Shows a list of parking lots around one centre point. onCreate resolves that point from the
 * intent extras, then from the activity's location, then from the Global defaults, and only then
 * calls initList. initList fetches ParkingModel entries off the main thread and, back on the UI
 * thread, installs a ListAdapter. Each row shows a lot's name, its distance from the device, its
 * space counts and its price, and tapping a row opens a dialog that can launch ParkingMap for that
 * lot. The toolbar location button opens ParkingMap at the centre point instead.
 */
package tw.com.nordelia.techmore.android.fragment.find.traffic

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.text.DecimalFormat
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import org.jetbrains.anko.uiThread
import tw.com.nordelia.techmore.android.Global
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.base.BaseActivity
import tw.com.nordelia.techmore.android.fragment.find.map.ParkingMap
import tw.com.nordelia.techmore.android.model.ParkingModel
import tw.com.nordelia.techmore.android.util.PermissionManager
import tw.com.nordelia.techmore.android.util.getDistance
import tw.com.nordelia.techmore.android.util.openBrowser

class ParkingFragment : BaseActivity() {

    /**
     * Centre point sent to getParkingInfo and to the toolbar map button. It stays 0.0 until
     * onCreate fills it in.
     */
    var latitude:Double = 0.0
    var longitude:Double = 0.0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initToolBar(R.layout.toolbar_style_default,R.layout.toolbar_content_location,getString(R.string.traffic_menu_17))
        setActivityContentView(R.layout.list_layout)

        // initLocation is called before the branch below reads location.
        initLocation()

        // A latitude extra of exactly 0.0 counts as absent, so a point at zero latitude falls
        // through to location or the defaults. The longitude extra is read only when latitude is
        // non-zero.
        if(intent.getDoubleExtra("latitude",0.0)!=0.0){
            latitude = intent.getDoubleExtra("latitude",0.0)
            longitude = intent.getDoubleExtra("longitude",0.0)
        }else if(location != null){
            latitude = location!!.latitude
            longitude = location!!.longitude
        }else{
            latitude  = Global.Variable.default_latitude
            longitude = Global.Variable.default_longitude
        }

        // Runs after the branch above so the query uses the resolved point rather than the 0.0
        // initial values.
        initList()

        findViewById<ImageButton>(R.id.btn_location).setOnClickListener {
            startActivity<ParkingMap>("latitude" to latitude,
                    "longitude" to longitude)
        }

    }

    private fun initList(){
        showProgressBar()
        // Exceptions thrown in this block go to handleException instead of reaching the uiThread
        // step.
        doAsync(exceptionHandler = {this@ParkingFragment.handleException(it)}) {
            val parkingInfo = ParkingModel().getParkingInfo(this@ParkingFragment,latitude,longitude,"20")
            uiThread {
                this@ParkingFragment.hideProgressBar()
                // An empty result still gets an adapter below, so the list shows no rows along
                // with the toast.
                if (parkingInfo.isEmpty()) {
                    toast(R.string.error_empty_data)
                }
                val adapter = ListAdapter(parkingInfo)
                val manager = LinearLayoutManager(this@ParkingFragment)
                manager.orientation = LinearLayoutManager.VERTICAL
                this@ParkingFragment.findViewById<RecyclerView>(R.id.recyclerview).layoutManager = manager
                this@ParkingFragment.findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The base class handles the result first, then it is passed to PermissionManager with
        // this activity.
        PermissionManager.onRequestPermissionsResult(this,requestCode,permissions,grantResults)
    }

    /**
     * Binds each ParkingModel to a parking_list_item row. It uses the list passed in as it is and
     * does not copy it.
     */
    inner class ListAdapter(var list: ArrayList<ParkingModel>) : RecyclerView.Adapter<ListAdapter.ViewHolder>() {
        private val mInflater: LayoutInflater = LayoutInflater.from(this@ParkingFragment)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = mInflater.inflate(R.layout.parking_list_item, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val model = list[position]
            holder.title.text = model.name
            // Distance is measured from the device location, not from the latitude and longitude
            // fields. When there is no location, the row's whole distance layout is hidden.
            if (location != null) {
                val distance = getDistance(location!!.latitude,location!!.longitude,model.lat,model.lng)
                // getDistance gives metres: 2500 shows "2.5 km", 500 shows "500 m". The "###.#"
                // pattern keeps at most one decimal and no grouping.
                if (distance > 1000) {
                    holder.distance.text = DecimalFormat("###.#").format(distance / 1000) + " km"
                } else {
                    holder.distance.text = (DecimalFormat("###.#").format(distance) + " m")
                }

            } else {
                holder.distance_layout.visibility = View.GONE
            }
            // For example, 12 available of 50 shows "12/50". If total_lots is -1, or
            // available_lots is -1 or -9, a fixed text label appears instead of the counts.
            holder.space.text = if(model.total_lots == -1 || model.available_lots == -1 || model.available_lots == -9 )"開放中" else "${model.available_lots}/${model.total_lots}"
            holder.detail.text = model.current_price.full_description
            // Opens the lot's url through openBrowser.
            holder.link.setOnClickListener {
                openBrowser(this@ParkingFragment,model.url)
            }
            // The dialog shows the address and the price description. Its positive button starts
            // ParkingMap with this lot's coordinates and uid, and the negative button only closes
            // it.
            holder.itemView.setOnClickListener {
                AlertDialog.Builder(this@ParkingFragment).apply {
                    setTitle(model.name)
                    setMessage(model.address+" \n\n "+model.current_price.full_description)
                    setPositiveButton("前往Google地圖"){
                        _,_ ->
                        startActivity<ParkingMap>("latitude" to model.lat,
                                "longitude" to model.lng,
                                "uid" to model.uid)
                    }
                    setNegativeButton(R.string.cancel,null)
                }.show()
            }

        }

        /**
         * Looks up each child view once per inflated row so that rebinding does not search the
         * view tree again.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var title: TextView = itemView.findViewById(R.id.parking_list_title)
            var distance: TextView = itemView.findViewById(R.id.parking_list_distance)
            var space: TextView = itemView.findViewById(R.id.parking_list_space)
            var detail: TextView = itemView.findViewById(R.id.parking_list_detail)
            var distance_layout: LinearLayout = itemView.findViewById(R.id.parking_list_distance_layout)
            var link: TextView = itemView.findViewById(R.id.parking_list_link)
        }
    }
}
