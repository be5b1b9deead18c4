/*
 * Shows a swipeable gallery of images passed in the launching intent and returns the last viewed
 * page to the caller. onCreate reads the list and start index, then attaches the adapter and a
 * circle indicator to the pager. It tracks page changes in currentPosition, and onBackPressed
 * sends that index back as a RESULT_OK result.
 */
package tw.com.nordelia.techmore.android.widget

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.github.chrisbanes.photoview.PhotoView
import com.squareup.picasso.Picasso
import com.viewpagerindicator.CirclePageIndicator

import java.util.ArrayList

import tw.com.nordelia.techmore.android.R

class PhotoViewPager : AppCompatActivity() {

    var list: ArrayList<String>? = null
    var currentPosition = 0

    override fun onBackPressed() {
        val intent = Intent()
        // Returned under the same "position" key that onCreate reads for the start index.
        intent.putExtra("position", currentPosition)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.photoview)
        // The "list" extra must be a serializable ArrayList of strings; if it is missing, this
        // cast fails.
        list = intent.getSerializableExtra("list") as ArrayList<String>
        currentPosition = intent.getIntExtra("position", 0)
        val indicator: CirclePageIndicator = findViewById(R.id.circlePageIndicator)
        val mViewPager = findViewById<ViewPager>(R.id.view_pager)
        mViewPager.id = R.id.pager
        mViewPager.adapter = SamplePagerAdapter()
        indicator.setViewPager(mViewPager)
        indicator.setSnap(true)
        // 初始位置
        mViewPager.currentItem = currentPosition
        // The indicator is attached as the pager's page listener, so page changes are observed
        // through it.
        indicator.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                currentPosition = position
            }
        })
    }

    inner class SamplePagerAdapter : PagerAdapter() {
        override fun getCount(): Int {
            return list!!.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // Each page view is also the key object returned by instantiateItem.
            return view == `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): View {
            // The view is inflated without a parent and is added to the container below.
            val view = LayoutInflater.from(this@PhotoViewPager).inflate(R.layout.photoview_item, null)
            val mImageView: PhotoView = view.findViewById(R.id.photoview)
            // Picasso shows the not_found_content placeholder until the image at this position has
            // loaded.
            Picasso.get()
                    .load(list!![position])
                    .placeholder(R.drawable.not_found_content)
                    .into(mImageView)
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

    }
}
