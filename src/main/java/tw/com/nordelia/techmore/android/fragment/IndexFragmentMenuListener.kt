/*
 * Opens a pop-up menu over the index fragment on each click and wires each menu row to start its
 * own screen. Every click inflates a new layout and PopupWindow, so the rows are bound again for
 * each showing. The three notification rows are wired only when the language string resource is
 * "zh-tw"; otherwise they are hidden. The QR code share row is wired in every language.
 */
package tw.com.nordelia.techmore.android.fragment

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow

import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.fragment.other.AlertFragment
import tw.com.nordelia.techmore.android.fragment.other.FCMHistory
import tw.com.nordelia.techmore.android.fragment.other.NotificationHistory
import tw.com.nordelia.techmore.android.fragment.other.QRCodeShareFragment

class IndexFragmentMenuListener(private val fragment: IndexFragment):View.OnClickListener {
    override fun onClick(view: View?) {
        // Inflated with no parent, so the root's layout params are ignored and the popup's size
        // comes only from the constructor below.
        val layout: View = fragment.layoutInflater.inflate(R.layout.index_menu, null)
        // 700 px wide, height WRAP_CONTENT. Focusable, so the popup takes input while open.
        val popup: PopupWindow = PopupWindow(layout, 700, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popup.animationStyle = android.R.style.Animation_Dialog
        // Anchored to the top-right corner of the fragment's window, 220 px down.
        popup.showAtLocation(fragment.requireView(), Gravity.TOP or Gravity.RIGHT, 0, 220)
        val fcmLink: LinearLayout = layout.findViewById(R.id.index_menu_fcm_notification)
        val notificationLink: LinearLayout = layout.findViewById(R.id.index_menu_notification)
        val alertLink: LinearLayout = layout.findViewById(R.id.index_menu_alert)
        // The language resource decides which rows appear; for example, any value other than
        // "zh-tw", such as "en", hides all three notification rows.
        if(fragment.getString(R.string.language) == "zh-tw"){
            notificationLink.setOnClickListener(object:View.OnClickListener{
                override fun onClick(view: View?) {
                    // Each row builds an explicit Intent from the fragment's activity and starts
                    // it through the fragment.
                    val intent: Intent = Intent(fragment.activity, NotificationHistory::class.java)
                    fragment.startActivity(intent)
                }
            })
            alertLink.setOnClickListener(object:View.OnClickListener{
                override fun onClick(view: View?) {
                    val intent: Intent = Intent(fragment.activity, AlertFragment::class.java)
                    fragment.startActivity(intent)
                }
            })

            fcmLink.setOnClickListener(object:View.OnClickListener{
                override fun onClick(view: View?) {
                    val intent: Intent = Intent(fragment.activity, FCMHistory::class.java)
                    fragment.startActivity(intent)
                }
            })
        }else{
            // GONE rather than INVISIBLE, so hidden rows take no space and the WRAP_CONTENT popup
            // shrinks to the rows that remain.
            notificationLink.visibility = View.GONE
            alertLink.visibility = View.GONE
            fcmLink.visibility = View.GONE
        }

        // Bound after the language branch, so this row works whichever language is set.
        val qrcodeShareLink: LinearLayout = layout.findViewById(R.id.index_menu_qrcode_share)
        qrcodeShareLink.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                val intent: Intent = Intent(fragment.activity, QRCodeShareFragment::class.java)
                fragment.startActivity(intent)
            }
        })
    }
}
