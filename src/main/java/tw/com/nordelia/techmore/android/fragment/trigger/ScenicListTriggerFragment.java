/*
 * Lists the ScenicModel items passed in the intent's model extra in a vertical RecyclerView, under
 * a title and toolbar text that also come from the intent. onCreate opens the database into db
 * before it attaches ListAdapter, which reads db and dataList on each bind. Each row shows the
 * first thumbnail from ImageModel, the name, the opening time and, when the database holds a
 * rating row with an image for that item, a rating image and a review count. Tapping a row opens
 * ScenicContentFragment with the item, animating the row's icon as the shared element named
 * images.
 */
package tw.com.nordelia.techmore.android.fragment.trigger;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tw.com.nordelia.techmore.android.R;
import tw.com.nordelia.techmore.android.base.BaseActivity;
import tw.com.nordelia.techmore.android.fragment.find.ScenicContentFragment;
import tw.com.nordelia.techmore.android.model.ImageModel;
import tw.com.nordelia.techmore.android.model.ScenicModel;
import tw.com.nordelia.techmore.android.util.UtilsKt;

public class ScenicListTriggerFragment extends BaseActivity {

    RecyclerView recyclerView;
    ListAdapter listAdapter;
    ArrayList<ScenicModel> dataList;

    /**
     * Shared with ListAdapter, which queries it on every bind; it is set in onCreate before the
     * adapter is attached.
     */
    SQLiteDatabase db;

    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.list_layout_trigger);

        // The rows to show; ListAdapter reads this list directly for both the count and the
        // binding.
        dataList = (ArrayList<ScenicModel>) getIntent().getSerializableExtra("model");

        if(dataList == null){
            finish();
            Toast.makeText(getApplicationContext(), "無任何資料",Toast.LENGTH_SHORT).show();
        }

        initToolBar(R.layout.toolbar_style_default, null, getIntent().getStringExtra("nav_title"));

        if(getIntent().getStringExtra("notificationTitle") != null) {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("title", getIntent().getStringExtra("notificationTitle"));
            UtilsKt.sendFireBaseTracker("觀看推播訊息", param);
        }

        initDatabase();
        db = getDatabase();

        recyclerView = findViewById(R.id.recyclerview);
        listAdapter = new ListAdapter(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(listAdapter);

        title = findViewById(R.id.nav_point_content_title);
        // The header text comes from the title extra, apart from the toolbar text taken from
        // nav_title.
        title.setText(getIntent().getStringExtra("title"));
    }



    class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder>{

        private LayoutInflater mInflater;

        public ListAdapter(Context context){
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public ListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.scenic_list_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
            // Favorite and distance are hidden on every bind, so recycled rows stay hidden too.
            holder.favorite.setVisibility(View.GONE);
            holder.distance_layout.setVisibility(View.GONE);
            final ScenicModel scenicModel = dataList.get(position);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Opens the detail screen with this item; the icon is paired with the
                    // transition name images so it animates into the next screen.
                    Intent intent = new Intent(ScenicListTriggerFragment.this, ScenicContentFragment.class);
                    intent.putExtra("model", scenicModel);
                    ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeSceneTransitionAnimation(ScenicListTriggerFragment.this, new Pair<View, String>(holder.icon, "images"));
                    ScenicListTriggerFragment.this.startActivity(intent, options.toBundle());
                }
            });

            // Looks up thumbnail URLs for this item's data_id under type Scenic; only the first is
            // shown, and an empty list sets the placeholder image directly.
            List<String> imgs = new ImageModel().getList(scenicModel.getData_id(),"Scenic","thumbnail");
            if(imgs.size() > 0){
                String url = imgs.get(0);
                Picasso.get().load(url).placeholder(R.drawable.not_found_content).into(holder.icon);
            }else {
                holder.icon.setImageResource(R.drawable.not_found_content);
            }

            holder.title.setText(scenicModel.getName());

            if(scenicModel.getOpen_time() != null){
                holder.opentime.setText(scenicModel.getOpen_time());
            }else{
                holder.opentime.setVisibility(View.GONE);
            }
            // Runs one query per bound row for the rating row of this item with table_name Scenic,
            // and reads only the first row. The layout is made INVISIBLE rather than GONE when
            // there is no row or its rating image is null or empty, so it keeps its space in the
            // row.
            Cursor cursor = db.rawQuery(String.format("Select * from Tripadvisor Where data_id = %d AND table_name like 'Scenic'", scenicModel.getData_id()), null);

            if(cursor.getCount() != 0) {
                cursor.moveToFirst();

                String image_url = cursor.getString(cursor.getColumnIndex("rating_image_url"));

                if (image_url != null && !image_url.equals("")) {
                    LinearLayout layout = holder.itemView.findViewById(R.id.tripadvisor_layout);
                    layout.setVisibility(View.VISIBLE);
                    Picasso.get().load(image_url).into(holder.rate);
                    // The review count is the argument of the tripadvisor_link format string.
                    holder.link.setText(String.format(getString(R.string.tripadvisor_link), cursor.getInt(cursor.getColumnIndex("num_reviews"))));
                }else{
                    LinearLayout layout = holder.itemView.findViewById(R.id.tripadvisor_layout);
                    layout.setVisibility(View.INVISIBLE);
                }

            }else{
                LinearLayout layout = holder.itemView.findViewById(R.id.tripadvisor_layout);
                layout.setVisibility(View.INVISIBLE);
            }
            // Closed on every bind, since each bind opens a new cursor.
            cursor.close();

        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        /**
         * Holds the row's views, found once when the holder is created so that binds do not search
         * the layout again; its itemView field hides the base class field and holds the same view.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView icon, rate;
            TextView title, opentime, link;
            CheckBox favorite;
            LinearLayout distance_layout;
            View itemView;
            public ViewHolder(View itemView) {
                super(itemView);
                this.icon = itemView.findViewById(R.id.img);
                this.title = itemView.findViewById(R.id.title);
                this.rate = itemView.findViewById(R.id.rate);
                this.opentime = itemView.findViewById(R.id.opentime);
                this.link = itemView.findViewById(R.id.link);
                this.favorite = itemView.findViewById(R.id.favorite);
                this.distance_layout = itemView.findViewById(R.id.distance_layout);
                this.itemView = itemView;
            }
        }
    }



}
