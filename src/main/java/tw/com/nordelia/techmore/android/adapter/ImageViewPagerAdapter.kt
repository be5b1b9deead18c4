/*
 * Pages through a list of image URLs in a ViewPager, with one inflated page per URL loaded by
 * Picasso. Tapping a page opens PhotoViewPager with the full list and the tapped position, started
 * for a result with request code 1. The inflated view itself is the page key that isViewFromObject
 * and destroyItem work with.
 */
package tw.com.nordelia.techmore.android.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.squareup.picasso.Picasso

import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.base.BaseActivity
import tw.com.nordelia.techmore.android.widget.PhotoViewPager

class ImageViewPagerAdapter(context: Context, list: ArrayList<String>) : PagerAdapter() {
    var list = list
    /**
     * Requires a BaseActivity; the cast throws for any other Context.
     */
    var context = context as BaseActivity

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object` as View
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = container.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.image_view_pager, null) as FrameLayout
        val imageView = view.findViewById<ImageView>(R.id.img_view)
        val progressBar = view.findViewById<ProgressBar>(R.id.img_progress)

        Picasso.get().load(list[position])
            .placeholder(R.drawable.not_found_content)
            .into(imageView)

        imageView.setOnClickListener {
            val intent = Intent(context, PhotoViewPager::class.java)
            // The whole list is passed, so the page position is also the index in the viewer, with
            // no filtering as in the mixed image and video adapter.
            intent.putExtra("list", list)
            intent.putExtra("position", position)
            context.startActivityForResult(intent, 1)
        }

        (container as ViewPager).addView(view, 0)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
