/*
 * Shows one disaster alert received through the intent and marks it read in the local database. It
 * does this before filling the alert's headline, description, creation date and expiry date into
 * the screen.
 */
package tw.com.nordelia.techmore.android.fragment.other

import android.content.ContentValues
import android.os.Bundle
import android.widget.TextView
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.base.BaseActivity
import tw.com.nordelia.techmore.android.model.AlertModel

class AlertContentFragment : BaseActivity(){


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = getString(R.string.disaster_alert_title)
        initToolBar(R.layout.toolbar_style_default,null,title)
        setActivityContentView(R.layout.alert_content)
        initDatabase()
        // The extra must be an AlertModel stored under "model". If the extra is missing, the cast
        // to a non-null type throws.
        val model = intent.getSerializableExtra("model") as AlertModel
        val values = ContentValues()
        values.put("isCheck",1)
        // The !! throws if getDatabase returns null, so the update below never runs without a
        // database.
        val db = getDatabase()!!
        // Setting isCheck to 1 for this id is what AlertFragment treats as read, so its row icon
        // changes from the alert colour to the normal one.
        db.update("Alert", values, "id=?", arrayOf(model.id.toString()))
        val headline =  findViewById<TextView>(R.id.alert_content_title)
        headline.text = model.headline
        val description =  findViewById<TextView>(R.id.alert_content_description)
        description.text = model.description
        val date_created = findViewById<TextView>(R.id.alert_content_date)
        date_created.text = model.date_created
        val date_expires = findViewById<TextView>(R.id.alert_content_expires)
        date_expires.text = model.date_expires
    }

}
