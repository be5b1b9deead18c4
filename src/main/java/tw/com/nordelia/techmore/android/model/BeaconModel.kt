/*
 * Detects registered beacons and raises one-time local notifications for content linked to the
 * station each beacon belongs to. setBeaconScanner binds the AltBeacon manager and ranges every
 * beacon carrying the fixed filter UUID. For each ranged beacon it calls get in the background,
 * which posts the beacon's major and minor to the beacon service. When a beacon ID comes back,
 * getStationDetail fetches the station's beacon record and content list, and checkBeaconAndSend
 * runs once per content item. checkBeaconAndSend uses the NotificationLog table of the asset
 * database so each content ID is notified and logged only once.
 */
package tw.com.nordelia.techmore.android.model

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.database.Cursor

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date

import org.altbeacon.beacon.Beacon
import org.altbeacon.beacon.BeaconConsumer
import org.altbeacon.beacon.BeaconManager
import org.altbeacon.beacon.Identifier
import org.altbeacon.beacon.RangeNotifier
import org.altbeacon.beacon.Region
import org.jetbrains.anko.doAsync
import org.json.JSONException
import org.json.JSONObject

import tw.com.nordelia.techmore.android.Global
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.util.AssetsDatabaseManager
import tw.com.nordelia.techmore.android.util.JsonConnection
import tw.com.nordelia.techmore.android.util.NotificaitionSender

/**
 * Holds the fields parsed from a beacon-lookup reply, and is also the entry point for the network,
 * parsing and scanning calls; it keeps no other state between calls.
 */
class BeaconModel : Serializable {
    /**
     * Push text and push window filled by ConverToDetail from the "data" object of the
     * notification endpoint; the begin and end values stay as the server's strings and are not
     * parsed.
     */
    class Detail : Serializable {
        var pushInterval: Int = 0
        var identifier: String = ""
        var url: String = ""
        var title: String = ""
        var msg: String = ""
        var pushDateBegin: String = ""
        var pushDateTimeBegin: String = ""
        var pushDateEnd: String = ""
        var pushDateTimeEnd: String = ""
    }

    /**
     * A station's beacon record as read by ConverToMRTStation, plus the content items that
     * getStationDetail attaches in details.
     */
    class MRTStation : Serializable {
        var beacon_id: Int = 0
        var content_id: Int = 0
        var template_id: Int = 0
        var major: Int = 0
        var minor: Int = 0
        var identifier: String? = null
        var title: String? = null
        var coordinate_nlat: Double = 0.toDouble()
        var coordinate_elong: Double = 0.toDouble()
        var trigger_interval: Int = 0
        /**
         * Starts empty and is replaced whole by getStationDetail, with one entry per element of
         * the reply's "data" array, in array order.
         */
        var details: MutableList<NavAreaModel.PointDetail> = mutableListOf()
    }

    /**
     * Used both as the UUID in get's request body and as the only identifier of the ranging
     * region, so scanning and lookup cover the same beacons.
     */
    internal val FILTER_UUID = "C344D58E-4DC5-4BE0-9C90-A953CF7F6E7E"
    /**
     * converToObject copies these seven values as strings; setBeaconScanner treats an empty BID as
     * a beacon with no station to look up.
     */
    var BID = ""
    var SID = ""
    var LID = ""
    var POSINO = ""
    var POSITION = ""
    var STATION_ID = ""
    var STATION_NAME = ""

    /**
     * Sends the already serialized body with a JSON content type. The host comes from the
     * "techmore.server" system property when it is set, and otherwise from the built-in default.
     */
    fun getDataFromServer(json: String): JSONObject {
        val headers = mutableMapOf<String, String>()
        headers.put("Content-Type", "application/json")
        return JsonConnection(
                JsonConnection.Type.POST,
                System.getProperty("techmore.server", "https://ws.metro.taipei") + "/TRTCBeaconBE/BeaconControl.asmx/GetBeaconInfo",
                headers,
                json).actionConnection()
    }

    /**
     * Builds the address from the base API URL plus the language resource as a path segment, so
     * replies match the app's current language; the query key is "station_id".
     */
    fun getDetailFromServer(context: Context, station_id: String): JSONObject {
        val url = Global.Variable.apiUrl + context.getString(R.string.language) + "/poi/GetMetroBeaconNotification"
        val params = mutableMapOf<String, String>()
        params.put("station_id", station_id)
        return JsonConnection(JsonConnection.Type.GET, url, params).actionConnection()
    }

    /**
     * Same address scheme as getDetailFromServer, but the query key here is spelled "stationId".
     */
    fun getStationDetailFromServer(context: Context, station_id: String): JSONObject {
        val url = Global.Variable.apiUrl + context.getString(R.string.language) + "/content/getstationbeaconcontent"
        val params = mutableMapOf<String, String>()
        params.put("stationId", station_id)
        return JsonConnection(JsonConnection.Type.GET, url, params).actionConnection()
    }

    /**
     * Blocks on the network; setBeaconScanner calls it inside doAsync. Major and minor go out as
     * strings inside a nested "beacon" object, and the reply is read from its "d" wrapper.
     */
    fun get(major: Int, minor: Int): BeaconModel {
        val jsonBody = JSONObject()
        jsonBody.put("UID", "")
        jsonBody.put("username", "YOUR_USERNAME")
        jsonBody.put("password", "YOUR_PASSWORD")

        val beacon = JSONObject()
        beacon.put("UUID", FILTER_UUID)
        beacon.put("MAJOR", major.toString())
        beacon.put("MINOR", minor.toString())

        jsonBody.put("beacon", beacon)
        val jsonString = jsonBody.toString()

        val json = getDataFromServer(jsonString).getJSONObject("d")
        return converToObject(json)
    }

    @Throws(JSONException::class)
    fun getDetail(context: Context, station_id: String): Detail {
        val json = getDetailFromServer(context, station_id).getJSONObject("data")
        return ConverToDetail(json)
    }

    /**
     * Maps the reply's "beacon" object to an MRTStation and each "data" element through
     * NavAreaModel.ConverToDetail. An empty "data" array yields a station with empty details.
     */
    fun getStationDetail(context: Context, station_id: String): MRTStation? {
        val json = getStationDetailFromServer(context, station_id)

        var result: MRTStation? = null
        var details = mutableListOf<NavAreaModel.PointDetail>()

        val beacon = json.getJSONObject("beacon")

        if (beacon != null) {

            // A fresh instance is enough because ConverToMRTStation reads no instance state.
            result = BeaconModel().ConverToMRTStation(beacon)

            val data = json.getJSONArray("data")
            if (data.length() > 0) {
                for (index in 0..data.length() - 1) {
                    val navarea = NavAreaModel()
                    val appData = data.getJSONObject(index)
                    details.add(navarea.ConverToDetail(context, appData))
                }
            }
            if (result != null) {
                result.details = details
            } else {
                throw NullPointerException()
            }
        }

        return result
    }

    /**
     * Every key is read with a strict getter, so one missing key throws JSONException and no
     * partly filled object is returned.
     */
    @Throws(JSONException::class)
    fun converToObject(obj: JSONObject): BeaconModel {
        val result = BeaconModel()
        result.BID = obj.getString("BID")
        result.SID = obj.getString("SID")
        result.LID = obj.getString("LID")
        result.POSINO = obj.getString("POSINO")
        result.POSITION = obj.getString("POSITION")
        result.STATION_ID = obj.getString("STATION_ID")
        result.STATION_NAME = obj.getString("STATION_NAME")

        return result
    }

    /**
     * Strict getters as in converToObject; details is not touched here and is filled later by
     * getStationDetail.
     */
    @Throws(JSONException::class)
    fun ConverToMRTStation(obj: JSONObject): MRTStation {
        val result = MRTStation()

        result.beacon_id = obj.getInt("beacon_id")
        result.content_id = obj.getInt("content_id")
        result.template_id = obj.getInt("template_id")
        result.major = obj.getInt("major")
        result.minor = obj.getInt("minor")
        result.identifier = obj.getString("identifier")
        result.title = obj.getString("title")
        result.coordinate_nlat = obj.getDouble("coordinate_nlat")
        result.coordinate_elong = obj.getDouble("coordinate_elong")
        result.trigger_interval = obj.getInt("trigger_interval")

        return result
    }

    /**
     * pushInterval is the only numeric field; all eight others are read as strings.
     */
    @Throws(JSONException::class)
    fun ConverToDetail(obj: JSONObject): Detail {
        val result = Detail()

        result.identifier = obj.getString("identifier")
        result.url = obj.getString("url")
        result.title = obj.getString("title")
        result.msg = obj.getString("msg")
        result.pushInterval = obj.getInt("pushInterval")
        result.pushDateBegin = obj.getString("pushDateBegin")
        result.pushDateTimeBegin = obj.getString("pushDateTimeBegin")
        result.pushDateEnd = obj.getString("pushDateEnd")
        result.pushDateTimeEnd = obj.getString("pushDateTimeEnd")

        return result
    }

    /**
     * The range notifier is added only once the beacon service connects, and ranging then starts
     * for a region whose major and minor are null, so any major and minor match. The foreground
     * scan period is 60 * 1000 = 60000 ms. Each callback starts one background task per beacon in
     * the batch, so a beacon seen in several callbacks is looked up again each time; only the
     * NotificationLog check stops repeat notifications.
     */
    fun setBeaconScanner(context: Context) {
        val beaconManager = BeaconManager.getInstanceForApplication(context)
        beaconManager.setForegroundScanPeriod((60 * 1000).toLong())
        beaconManager.bind(object : BeaconConsumer {
            override fun onBeaconServiceConnect() {
                beaconManager.addRangeNotifier(object : RangeNotifier {
                    override fun didRangeBeaconsInRegion(beacons: MutableCollection<Beacon>?, region: Region?) {
                        if (beacons == null) {
                            throw NullPointerException()
                        }
                        if (!beacons.isEmpty()) {
                            for (beacon in beacons) {

                                doAsync {
                                    // id2 and id3 hold the beacon's major and minor, which become
                                    // the integers sent to get.
                                    val device = get(beacon.id2.toInt(), beacon.id3.toInt())
                                    if (device.BID.length > 0) {
                                        // The station fetch uses the consumer's application
                                        // context, while checkBeaconAndSend gets the caller's
                                        // context.
                                        val station = BeaconModel().getStationDetail(applicationContext, device.STATION_ID)
                                        if (station != null) {
                                            for (detail in station.details) {
                                                checkBeaconAndSend(context, detail, station)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                })
                beaconManager.startRangingBeaconsInRegion(Region("myRangingUniqueId", Identifier.parse(FILTER_UUID), null, null))
            }

            override fun getApplicationContext(): Context {
                return context.applicationContext
            }

            override fun bindService(intent: Intent?, connection: ServiceConnection?, flags: Int): Boolean {
                return true
            }

            override fun unbindService(connection: ServiceConnection?) {
            }
        })
    }

    /**
     * Several background tasks can reach this at once for the same content. Every call from
     * setBeaconScanner goes through this same instance, so the lock makes the query and insert one
     * step: the second caller sees the first caller's row and skips.
     */
    @Synchronized
    fun checkBeaconAndSend(context: Context, detail: NavAreaModel.PointDetail, mrtStationDetail: MRTStation) {
        // Timestamps use the default locale and time zone, as in "2020-01-31 08:05:09".
        val sdFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        //檢查預存資料庫
        val db = AssetsDatabaseManager.get().getDatabase("Mobile.db")
        if (db == null) {
            throw NullPointerException()
        }
        // Matches only content_id and type 'Beacon', so content already logged from any beacon is
        // not notified again.
        val sql = String.format(
                "select * from NotificationLog where content_id = %d AND type like 'Beacon';",
                detail.id,
                mrtStationDetail.beacon_id)

        // A count of zero means this content has never been logged, and only then is a
        // notification sent.
        val cursor: Cursor = db.rawQuery(sql, null)
        //如果之前沒有通知到 預存一筆
        if (cursor.count == 0) {
            //發通知
            doAsync {
                // The content fetch and send run on their own task; the log row below is written
                // at once without waiting for them.
                val navAreaModel = NavAreaModel()
                val content = navAreaModel.getDetail(context, detail.id)
                NotificaitionSender().send(context, "Beacon", content.name, content.description, content)
            }
            //紀錄這一次有通知
            val values = ContentValues()
            values.put("trigged_time", sdFormat.format(Date()))
            // New rows start with isCheck 0, and data_id holds the station's beacon_id.
            values.put("isCheck", 0)
            values.put("data_id", mrtStationDetail.beacon_id)
            values.put("content_id", detail.id)
            values.put("name", detail.name)
            values.put("coordinate_nlat", mrtStationDetail.coordinate_nlat)
            values.put("coordinate_elong", mrtStationDetail.coordinate_elong)
            values.put("type", "Beacon")
            values.put("template_id", detail.template_id)
            values.put("lang", context.getString(R.string.language))

            db.insert("NotificationLog", null, values)
        }
        // The cursor is closed whether or not a row was inserted.
        cursor.close()
    }
}
