/*
 * Pages through a mixed list of images and YouTube videos in a ViewPager. Each page is inflated on
 * demand and loads either the image URL or a thumbnail built from the video id with Picasso, and a
 * play icon is shown for videos. Tapping an image opens PhotoViewPager with only the image URLs
 * and the matching index. Tapping a video tries the YouTube app and falls back to the browser.
 */
package tw.com.nordelia.techmore.android.adapter

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.youtube.player.YouTubeIntents
import com.squareup.picasso.Picasso

import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.base.BaseActivity
import tw.com.nordelia.techmore.android.model.PhotoViewModel
import tw.com.nordelia.techmore.android.widget.PhotoViewPager

class ImageVideoViewPagerAdapter(context: Context, list: ArrayList<PhotoViewModel>) : PagerAdapter() {
    var list = list
    /**
     * The cast requires the context passed in to be a BaseActivity; any other Context throws
     * ClassCastException when the adapter is constructed.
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
        val videoIcon = view.findViewById<ImageView>(R.id.video_icon)
        val progressBar = view.findViewById<ProgressBar>(R.id.img_progress)

        val uri = when (list[position].type) {
            PhotoViewModel.Type.IMAGE -> list[position].imageUrl
            // For videos imageUrl holds a YouTube video id rather than a URL, and it is inserted
            // into the thumbnail address.
            PhotoViewModel.Type.VIDEO -> "https://img.youtube.com/vi/${list[position].imageUrl}/0.jpg"
        }

        videoIcon.visibility = if (list[position].type == PhotoViewModel.Type.VIDEO) View.VISIBLE else View.GONE

        Picasso.get().load(uri)
            .placeholder(R.drawable.not_found_content)
            .into(imageView)

        imageView.setOnClickListener {
            when(list[position].type) {
                PhotoViewModel.Type.IMAGE -> {
                    val intent = Intent(context, PhotoViewPager::class.java)
                    val imgArr = ArrayList<String>()
                    // Videos are dropped so the photo viewer receives only image URLs; for a list
                    // of video, image, image tapped at position 2, it gets two URLs and index 1.
                    list.filter { it.type == PhotoViewModel.Type.IMAGE }
                        .forEach { imgArr.add(it.imageUrl) }
                    intent.putExtra("list", imgArr)
                    // index within the image-only list, skipping videos before this page
                    val imagePosition = list.take(position).count { it.type == PhotoViewModel.Type.IMAGE }
                    intent.putExtra("position", imagePosition)
                    context.startActivityForResult(intent, 1)
                }
                PhotoViewModel.Type.VIDEO -> {
                    val appIntent = YouTubeIntents.createPlayVideoIntentWithOptions(context, list[position].imageUrl, true, true)
                    val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=${list[position].imageUrl}"))
                    // If no app can handle the YouTube app intent, the same video id is opened as
                    // a watch URL by whatever handles ACTION_VIEW.
                    try {
                        context.startActivity(appIntent)
                    } catch(ex: ActivityNotFoundException) {
                        context.startActivity(webIntent)
                    }
                }
            }
        }

        (container as ViewPager).addView(view, 0)
        // The inflated view is the page key, which isViewFromObject compares against and
        // destroyItem removes.
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
