package tw.com.nordelia.techmore.android.util;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import tw.com.nordelia.techmore.android.Global;
import tw.com.nordelia.techmore.android.model.NavAreaModel;

/**
 * Listener for geofence transition changes.
 *
 * <p>Receives geofence transition events from Location Services in the form of an Intent containing
 * the transition type and geofence id(s) that triggered the transition. Creates a notification
 * as the output.
 */
public class GeofenceTransitionsIntentService extends IntentService {

    private static final String TAG = "GeofenceTransitionsIS";


    /**
     * This constructor is required, and calls the super [IntentService(String)] constructor with
     * the name for a worker thread.
     */
    public GeofenceTransitionsIntentService() {
        // TAG is also the name of the worker thread that runs onHandleIntent.
        super(TAG);
    }

    /**
     * Handles incoming intents.
     * @param intent sent by Location Services. This Intent is provided to Location
     *               Services (inside a PendingIntent) when addGeofences() is called.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        // Any exception is printed and dropped, so a bad event or database failure ends this
        // intent without crashing the service.
        try {
            AssetsDatabaseManager mgr = AssetsDatabaseManager.Companion.get();

            GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

            // Ignore events that carry an error.
            if (geofencingEvent.hasError()) {
                return;
            }


            // Only handle events when the app language is Chinese.
            if (!Global.Variable.INSTANCE.getLocale().getLanguage().equals("zh")) {
                return;
            }


            // Get the transition type.
            int geofenceTransition = geofencingEvent.getGeofenceTransition();

            // Test that the reported transition was of interest.
            if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {

                // Each triggering geofence is matched to a LocationNotification row by its
                // request id, which is used as the LIKE pattern on name.
                for (Geofence geofence : geofencingEvent.getTriggeringGeofences()) {


                    //取得Mobile.db裡面設定好的推播資料
                    String query = "select * from LocationNotification where name like ?";
                    SQLiteDatabase db = mgr.getDatabase("Mobile.db");
                    Cursor c = db.rawQuery(query, new String[]{geofence.getRequestId()});
                    // Only the first matching notification row is used.
                    if (c.getCount() > 0) {
                        c.moveToFirst();
                        //判斷需不需要再發推播
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // At most one notification is sent per gps_id and content_id pair. An
                        // existing GPS log row for that pair suppresses any later one.
                        String logQuery = String.format("select * from NotificationLog where data_id = %d AND content_id = %d AND type like 'GPS' ",
                                c.getInt(c.getColumnIndex("gps_id")),
                                c.getInt(c.getColumnIndex("content_id")));

                        Cursor logs = db.rawQuery(logQuery, null);
                        logs.moveToFirst();

                        Boolean isExits = logs.getCount() > 0;
                        if (!isExits) {

                            String geofenceTransitionDetails = getGeofenceTransitionDetails(geofenceTransition, geofence);

                            //先抓出模板，提供推播器使用
                            NavAreaModel model = new NavAreaModel();
                            // If no template is found, nothing is logged or sent, so the same
                            // place can trigger again on a later entry.
                            NavAreaModel.PointDetail remind =  model.getDetail(this, c.getInt(c.getColumnIndex("content_id")));
                            if(remind != null){

                                //準備記錄進資料庫的資料
                                ContentValues row = new ContentValues();
                                // The time is logged with a 24-hour HH pattern.
                                row.put("trigged_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                                row.put("isCheck", 0);


                                if (logs.getCount() == 0) {
                                    // The location and content are copied from the notification
                                    // row. Storing gps_id as data_id is what the lookup above
                                    // matches on.
                                    row.put("data_id", c.getInt(c.getColumnIndex("gps_id")));
                                    row.put("name", c.getString(c.getColumnIndex("name")));
                                    row.put("content_id", c.getInt(c.getColumnIndex("content_id")));
                                    row.put("coordinate_nlat", c.getDouble(c.getColumnIndex("coordinate_nlat")));
                                    row.put("coordinate_elong", c.getDouble(c.getColumnIndex("coordinate_elong")));
                                    row.put("type", "GPS");
                                    //將模板紀錄進去，以供查詢
                                    row.put("template_id", remind.getTemplate_id());

                                    // This insert is what blocks repeat notifications for the same
                                    // place and content.
                                    db.insert("NotificationLog", null, row);
                                } else {

                                    //已有紀錄時更新觸發時間與狀態

                                    db.update("NotificationLog", row, String.format("data_id = %d AND content_id = %d AND type like 'GPS' ",
                                            c.getInt(c.getColumnIndex("gps_id")),
                                            c.getInt(c.getColumnIndex("content_id"))), null);
                                }

                                //發送出推播
                                NotificaitionSender sender = new NotificaitionSender();
                                // The notification is sent only after the log is written. The
                                // details string passed here is the geofence request id.
                                sender.send(getApplicationContext(), "GPS", geofenceTransitionDetails, c.getString(c.getColumnIndex("description")), remind);
                            }
                        }

                        logs.close();
                        c.close();
                    } else {
                        // 找不到地點，不做任何行動
                        c.close();
                        continue;
                    }
                }
            } else {
                // Log the error.
                Log.e(TAG, "未知的地點");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Gets transition details and returns them as a formatted string.
     *
     * @param geofenceTransition    The ID of the geofence transition.
     * @param triggeringGeofence The geofence that triggered the transition.
     * @return                      The transition details formatted as String.
     */
    private String getGeofenceTransitionDetails(
            int geofenceTransition,
            Geofence triggeringGeofence) {

        // With a single id the join adds no separator, so the result equals the request id.
        ArrayList<String> triggeringGeofencesIdsList = new ArrayList<>();
        triggeringGeofencesIdsList.add(triggeringGeofence.getRequestId());
        return TextUtils.join(", ", triggeringGeofencesIdsList);
    }

    /**
     * Keeps temp's time of day but replaces its year, month and day with today's. Changes and
     * returns the same object.
     */
    private Date setDate(Date temp){
        Date now = new Date();
        temp.setDate(now.getDate());
        temp.setYear(now.getYear());
        temp.setMonth(now.getMonth());
        return temp;
    }

    /**
     * Gets transition details and returns them as a formatted string.
     *
     * @param geofenceTransition    The ID of the geofence transition.
     * @param triggeringGeofenceName The geofence that triggered the transition.
     * @return                      The transition details formatted as String.
     */
    private String getTransitionString(int geofenceTransition
            ,String triggeringGeofenceName) {

        String transition_string = "";

        // ENTER gives a "you are near" message and EXIT gives a "you have left" message, both
        // filled with the name. Any other value gives a fixed "unknown place" text.
        switch(geofenceTransition){
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                transition_string=  String.format("您已位於%s附近", triggeringGeofenceName);
                break;
            case Geofence.GEOFENCE_TRANSITION_EXIT:
                transition_string=   String.format("您已離開%s", triggeringGeofenceName);
                break;

            default:
                transition_string=   "未知的地點";
                break;
        }

        return transition_string;
    }
}
