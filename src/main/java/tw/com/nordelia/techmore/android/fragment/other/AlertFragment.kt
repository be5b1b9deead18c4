/*
 * Lists stored disaster alerts in a RecyclerView, with an icon on each row tinted by whether the
 * alert has been read. Tapping a row opens AlertContentFragment with that row's model, and that
 * screen marks the alert read. When the user returns, onRestart reloads the list and rebinds every
 * row so the tint catches up. An empty list hides the RecyclerView and shows a not-found message
 * instead. Each time the screen is created, a dialog offers to turn on the alert_switch preference
 * if it is off or unset.
 */
package tw.com.nordelia.techmore.android.fragment.other

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import tw.com.nordelia.techmore.android.Global
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.base.BaseActivity
import tw.com.nordelia.techmore.android.model.AlertModel
import tw.com.nordelia.techmore.android.util.timeLogFormat

/**
 * 防災推播訊息中心
 */
class AlertFragment : BaseActivity() {

    /**
     * Holds the current alert list. updateData only swaps the reference, so the caller must also
     * call notifyDataSetChanged, as onRestart does.
     */
    inner class ListAdapter(context: Context, var list: List<AlertModel>): RecyclerView.Adapter<ListAdapter.ViewHolder>() {
        var mInflater: LayoutInflater? = null

        init {
            this.mInflater = LayoutInflater.from(context)
        }

        fun updateData(list: List<AlertModel>){
            this.list = list
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = mInflater!!.inflate(R.layout.alert_list_item, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The position indexes whichever list was given at construction or by the latest
            // updateData.
            val item = list[position]
            holder.title.text = item.headline
            // The row shows the creation date twice: once formatted through timeLogFormat here and
            // once raw in date_created below.
            holder.date.text = timeLogFormat(item.date_created, this@AlertFragment)
            // Any isCheck value other than 1 counts as unread and gets the alert colour.
            if (item.isCheck != 1){
                holder.icon.setColorFilter(this@AlertFragment.resources.getColor(R.color.alert_color))
            }else{
                holder.icon.setColorFilter(this@AlertFragment.resources.getColor(R.color.colorContentIcon))
            }
            holder.date_created.text = item.date_created
            // 設定監聽器，按下後進入內頁
            holder.itemView.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View) {
                    // The model travels as an extra under "model", the key AlertContentFragment
                    // reads back.
                    val intent = Intent(this@AlertFragment, AlertContentFragment::class.java)
                    intent.putExtra("model",item)
                    this@AlertFragment.startActivity(intent)
                }
            })
        }

        override fun getItemCount(): Int {
            return list.size
        }

        inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            internal var icon = v.findViewById<ImageView>(R.id.icon)
            internal var title = v.findViewById<TextView>(R.id.title)
            internal var date = v.findViewById<TextView>(R.id.date)
            internal var date_created = v.findViewById<TextView>(R.id.date_created)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = getString(R.string.disaster_alert_title)
        initToolBar(R.layout.toolbar_style_default,null,title)
        initDatabase()
        getDatabase()
        setActivityContentView(R.layout.list_layout)
        setViewFillNoTabBar()
        val list = AlertModel().getList()
        // When there are no alerts, no adapter is attached. The cast in onRestart then yields
        // null, its safe call skips the reload, and the empty message stays until the screen is
        // created again.
        if (!list.isEmpty()) {
            val mLayoutManager = LinearLayoutManager(this)
            mLayoutManager.orientation = LinearLayoutManager.VERTICAL
            val mRecyclerView = findViewById<RecyclerView>(R.id.recyclerview)
            mRecyclerView.layoutManager = mLayoutManager
            mRecyclerView.adapter = ListAdapter(this, list)
        }else{
            val mRecyclerView = findViewById<RecyclerView>(R.id.recyclerview)
            mRecyclerView.visibility =View.GONE
            val notFound = findViewById<LinearLayout>(R.id.not_found_layout)
            notFound.visibility = View.VISIBLE
            val notFoundText = findViewById<TextView>(R.id.not_found_text)
            notFoundText.text = "目前無災害預警訊息"
        }
        // Because the default is false, a missing key counts as off. The dialog therefore
        // reappears on every creation until the user accepts.
        if (!Global.Variable.myPreferences.getBoolean("alert_switch",false)) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("災害預警推播通知設定")
                    .setMessage("目前災害預警通知預設為關閉，請問是否打開接收通知？")
                    .setPositiveButton(resources.getString(R.string.ok)) { _, _ ->
                        val editor = Global.Variable.myPreferences.edit()
                        editor.putBoolean("alert_switch",true)
                        // commit writes synchronously. Only the positive button changes the
                        // setting, and cancel leaves it off.
                        editor.commit()
                    }
                    .setNegativeButton(resources.getString(R.string.cancel)) { _, _ ->

                    }
                    .show()
        }

    }

    override fun onRestart() {
        super.onRestart()
        // Back from an alert, which marks it read: the list is read again so its icon changes.
        (findViewById<RecyclerView>(R.id.recyclerview).adapter as ListAdapter?)?.apply {
            updateData(AlertModel().getList())
            // Rebinding every row reapplies the tint from the freshly read isCheck values.
            notifyDataSetChanged()
        }
    }
}
