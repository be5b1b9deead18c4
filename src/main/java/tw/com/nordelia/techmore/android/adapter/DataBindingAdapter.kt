/*
 * Data-binding adapters that load an image URL into an ImageView through Picasso, with or without
 * a placeholder drawable shown while it loads.
 */
package tw.com.nordelia.techmore.android.adapter

import android.graphics.drawable.Drawable
import android.widget.ImageView

import androidx.databinding.BindingAdapter

import com.squareup.picasso.Picasso

object DataBindingAdapter {
    @JvmStatic
    @BindingAdapter("imageUrl", "placeHolder")
    fun setImageUrl(view: ImageView, url: String?, placeHolder: Drawable) {
        // A null or empty URL skips loading, so the view keeps whatever it showed before.
        if(url != null && url.isNotEmpty())
            Picasso.get()
                .load(url)
                .placeholder(placeHolder)
                .into(view)
    }

    @JvmStatic
    @BindingAdapter("imageUrl")
    fun setImageUrl(view:ImageView, url: String?) {
        if(url != null && url.isNotEmpty())
            Picasso.get()
                .load(url)
                .into(view)
    }
}
