// Stand-in for krelve's Kanner banner carousel (no registry serves it): a FrameLayout holding a
// ViewPager with one Picasso-loaded image per URL, swiped by hand (no timer, so a looper that is run
// to its end under Robolectric stops). A tap on an image opens its link, when not empty, in a viewer.
package krelve.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class Kanner extends FrameLayout {
    private final ViewPager pager;
    private String[] imagesUrl = new String[0];
    private List<String> linkUrl = new ArrayList<>();

    public Kanner(Context context) {
        this(context, null);
    }

    public Kanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.setAdapter(new ImageAdapter());
    }

    public void setImagesUrl(String[] imagesUrl) {
        this.imagesUrl = imagesUrl;
        pager.getAdapter().notifyDataSetChanged();
        pager.setCurrentItem(0, false);
    }

    /** Links by position; entry i is opened by a tap on image i. */
    public void setLinkUrl(List<String> linkUrl) {
        this.linkUrl = linkUrl;
    }

    private class ImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imagesUrl.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Picasso.get().load(imagesUrl[position]).into(image);
            image.setOnClickListener(v -> {
                if (position < linkUrl.size() && !linkUrl.get(position).isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl.get(position)));
                    getContext().startActivity(intent);
                }
            });
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
