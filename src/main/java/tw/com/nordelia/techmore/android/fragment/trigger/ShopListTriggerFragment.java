/*
 * Shows a vertical list of stays and shops that arrive in the "model" intent extra as a list of
 * maps, and opens a detail screen for the tapped row. onCreate reads that list and finishes with a
 * toast if it is absent. Otherwise it sets up the toolbar, logs a tracking event when a
 * notification title is present, opens the database and attaches the inner adapter. Each map's
 * "isAccommodation" flag picks whether its "model" value is a StayModel or a ShopModel. The
 * adapter reads the activity's dataList and db fields, so both are set before setAdapter runs.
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
import tw.com.nordelia.techmore.android.model.ImageModel;
import tw.com.nordelia.techmore.android.model.ShopModel;
import tw.com.nordelia.techmore.android.model.StayModel;
import tw.com.nordelia.techmore.android.util.UtilsKt;

public class ShopListTriggerFragment extends BaseActivity {

    /**
     * Rows bound by the adapter; each map must hold a Boolean under "isAccommodation" and the
     * matching model under "model", since both are cast without checks.
     */
    ArrayList<HashMap<String, Object>> dataList;
    TextView title;
    /**
     * Queried once for each row bound in onBindViewHolder, so it is assigned before the adapter is
     * attached.
     */
    SQLiteDatabase db;
    ListAdapter listAdapter;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.list_layout_trigger);
        // getSerializableExtra returns null when the extra is missing, which the next check
        // handles.
        dataList = (ArrayList<HashMap<String, Object>>) getIntent().getSerializableExtra("model");
        // Returning early keeps the rest of setup from running, so getItemCount never sees a null
        // list.
        if (dataList == null) {
            finish();
            Toast.makeText(getApplicationContext(), "無任何資料", Toast.LENGTH_SHORT).show();
            return;
        }
        initToolBar(R.layout.toolbar_style_default, null, getIntent().getStringExtra("nav_title"));
        //如果是推播通知進來
        if (getIntent().getStringExtra("notificationTitle") != null) {
            // Only for launches that carry "notificationTitle"; that title is sent to the tracker
            // under the key "title".
            HashMap<String, String> param = new HashMap<>();
            param.put("title", getIntent().getStringExtra("notificationTitle"));
            UtilsKt.sendFireBaseTracker("觀看推播訊息", param);
        }
        // The database is initialized and fetched before the adapter exists, because binding a row
        // queries db.
        initDatabase();
        db = getDatabase();

        //開始建立 RecyclerView
        recyclerView = findViewById(R.id.recyclerview);
        listAdapter = new ListAdapter(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // 設定 layout manager
        recyclerView.setLayoutManager(layoutManager);
        // 決定如何展示每個 view，我們需要做的只是提供 adapter
        recyclerView.setAdapter(listAdapter);
        //RecyclerView end

        title = findViewById(R.id.nav_point_content_title);
        // Uses the "title" extra, which is separate from the "nav_title" extra shown in the
        // toolbar.
        title.setText(getIntent().getStringExtra("title"));
    }

    /**
     * An inner class, so it reads the enclosing activity's dataList and db directly rather than
     * holding its own copies.
     */
    class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {

        private LayoutInflater mInflater;

        public ListAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.shop_list_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The favorite checkbox and distance row are hidden on every bind, so no row in this
            // list ever shows them.
            holder.favorite.setVisibility(View.GONE);
            holder.distance_layout.setVisibility(View.GONE);

            // 住宿
            if ((boolean) dataList.get(position).get("isAccommodation")) {
                final StayModel stayModel = (StayModel) dataList.get(position).get("model");

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the stay detail screen with the stay model and a plain
                        // startActivity, without the shared-element animation that the shop branch
                        // uses.
                        Intent intent = new Intent(ShopListTriggerFragment.this,StayTriggerFragment.class);
                        intent.putExtra("model", stayModel);
                        startActivity(intent);
                    }
                });

                // Only the first thumbnail URL is used; an empty list shows the not_found_list
                // drawable directly instead of loading anything.
                List<String> imageURL = new ImageModel().getList(stayModel.getData_id(),"Accommodation","thumbnail");
                if (imageURL.size() > 0) {
                    String image = imageURL.get(0);
                    Picasso.get().load(image)
                            .placeholder(R.drawable.not_found_list)
                            .into(holder.icon);
                } else {
                    holder.icon.setImageResource(R.drawable.not_found_list);
                }

                holder.title.setText(stayModel.getName());
                if (stayModel.getOpen_time() != null) {
                    holder.opentime.setText(stayModel.getOpen_time());
                } else {
                    holder.opentime.setVisibility(View.GONE);
                }

                // The stay's data_id is inserted into the SQL with %d and table_name is matched
                // against 'Accommodation'; only the first result row is read.
                Cursor cursor = db.rawQuery(String.format("Select * from Tripadvisor Where data_id = %d AND table_name like 'Accommodation'",stayModel.getData_id()), null);
                if(cursor.getCount() != 0){
                    cursor.moveToFirst();
                    // A null or empty rating URL is treated the same as having no result row: the
                    // Tripadvisor row is made INVISIBLE, so it keeps its space in the layout.
                    String rate_image_url = cursor.getString(cursor.getColumnIndex("rating_image_url"));
                    if (rate_image_url != null && !rate_image_url.equals("")) {
                        LinearLayout layout = holder.itemView.findViewById(R.id.tripadvisor_layout);
                        layout.setVisibility(View.VISIBLE);
                        Picasso.get().load(rate_image_url).into(holder.rate);
                        // The num_reviews column is passed as the format argument of the
                        // tripadvisor_link string.
                        holder.link.setText(String.format(getString(R.string.tripadvisor_link), cursor.getInt(cursor.getColumnIndex("num_reviews"))));
                    } else {
                        LinearLayout layout = holder.itemView.findViewById(R.id.tripadvisor_layout);
                        layout.setVisibility(View.INVISIBLE);
                    }
                }else{
                    LinearLayout layout = holder.itemView.findViewById(R.id.tripadvisor_layout);
                    layout.setVisibility(View.INVISIBLE);
                }
                // Closed after every branch above, whether or not a row was found.
                cursor.close();

            // 商店
            } else {
                // The shop branch follows the same steps as the stay branch but uses "Shop" as the
                // table name for both the thumbnail and the Tripadvisor lookups.
                final ShopModel shopModel = (ShopModel) dataList.get(position).get("model");

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(ShopListTriggerFragment.this,ShopTriggerFragment.class);
                        intent.putExtra("model", shopModel);
                        // Shares holder.icon with the detail screen under the transition name
                        // "images", so the animation only links the two screens if the detail
                        // screen's image uses that same name.
                        ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(ShopListTriggerFragment.this,
                                // images 和動畫兩個頁面都要有上傳的那張相片
                                new Pair<View, String>(holder.icon, "images"));

                        startActivity(intent, activityOptions.toBundle());
                    }
                });

                List<String> imageURL = new ImageModel().getList(shopModel.getData_id(), "Shop", "thumbnail");
                if (imageURL.size() > 0) {
                    String image = imageURL.get(0);
                    Picasso.get().load(image)
                            .placeholder(R.drawable.not_found_list)
                            .into(holder.icon);
                } else {
                    holder.icon.setImageResource(R.drawable.not_found_list);
                }

                holder.title.setText(shopModel.getName());
                if (shopModel.getOpen_time() != null) {
                    holder.opentime.setText(shopModel.getOpen_time());
                } else {
                    holder.opentime.setVisibility(View.GONE);
                }

                // Same lookup as the stay branch, matched on table_name 'Shop'.
                Cursor cursor = db.rawQuery(String.format("Select * from Tripadvisor Where data_id = %d AND table_name like 'Shop'",shopModel.getData_id()), null);
                if(cursor.getCount() != 0){
                    cursor.moveToFirst();
                    String rate_image_url = cursor.getString(cursor.getColumnIndex("rating_image_url"));
                    if (rate_image_url != null && !rate_image_url.equals("")) {
                        LinearLayout layout = holder.itemView.findViewById(R.id.tripadvisor_layout);
                        layout.setVisibility(View.VISIBLE);
                        Picasso.get().load(rate_image_url).into(holder.rate);
                        holder.link.setText(String.format(getString(R.string.tripadvisor_link), cursor.getInt(cursor.getColumnIndex("num_reviews"))));
                    } else {
                        LinearLayout layout = holder.itemView.findViewById(R.id.tripadvisor_layout);
                        layout.setVisibility(View.INVISIBLE);
                    }
                }else{
                    LinearLayout layout = holder.itemView.findViewById(R.id.tripadvisor_layout);
                    layout.setVisibility(View.INVISIBLE);
                }

                cursor.close();
            }

        }

        @Override
        public int getItemCount() {
            // Cannot be called with a null dataList, because onCreate returns before creating the
            // adapter in that case.
            return dataList.size();
        }

        /**
         * Looks up each child view once, when the item view is inflated, so later binds reuse
         * these references.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView title;
            ImageView rate;
            TextView opentime;
            TextView link;
            /**
             * Set to the same view that the superclass constructor receives; bind code uses it to
             * attach click listeners and to find tripadvisor_layout.
             */
            View itemView;
            CheckBox favorite;
            LinearLayout distance_layout;

            public ViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.img);
                title = itemView.findViewById(R.id.title);
                rate = itemView.findViewById(R.id.rate);
                opentime = itemView.findViewById(R.id.opentime);
                link = itemView.findViewById(R.id.link);
                favorite = itemView.findViewById(R.id.favorite);
                distance_layout = itemView.findViewById(R.id.distance_layout);
                this.itemView = itemView;
            }
        }

    }

}
