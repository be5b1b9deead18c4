/*
 * An activity that lets the user choose towns, categories and, for one table, a price range, and
 * returns those choices to its caller. Towns come from a fixed set of string resources, categories
 * are loaded on a background thread according to the "tableName" extra, and both lists are shown
 * through ListAdapter. Each ticked checkbox maps its label back to a numeric id through
 * townHashMap or categoryHashMap and adds it to current_town or current_category. Tapping submit
 * joins those ids into comma-separated strings and returns them with price_min and price_max as a
 * RESULT_OK result.
 */
package tw.com.nordelia.techmore.android.fragment.find

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.model.CategoryModel

/**
 * Although named as a fragment, this is an AppCompatActivity. The caller supplies "tableName" and
 * reads back the "town", "category", "price_max" and "price_min" extras.
 */
class FilterFragment : AppCompatActivity() {


    /**
     * Expanded state of each collapsible section. All start false; the header click handlers flip
     * them, and the fade-out end listeners read them.
     */
    var townFilterOpen = false
    var categoryFilterOpen = false
    var priceFilterOpen = false
    /**
     * Keys are the visible town labels, and the adapter looks up ids by checkbox text, so each
     * label in townList must also be a key here.
     */
    private var townHashMap: HashMap<String, Int> = HashMap()
    private var townList: ArrayList<String> = ArrayList()
    /**
     * Filled on the background thread inside doAsync, before the adapters that read it are
     * created.
     */
    private var categoryHashMap: HashMap<String, Int> = HashMap()
    private var categoryList: ArrayList<String> = ArrayList()
    /**
     * Selected ids in the order they were ticked. A tick adds an id and an untick removes one
     * matching value.
     */
    var current_town = ArrayList<Int>()
    var current_category = ArrayList<Int>()
    private var priceLayout: LinearLayout? = null

    /**
     * These stay 0/0 unless the Stay price group is shown and a radio button is chosen;
     * price_block_01 also sets 0/0.
     */
    var price_max = 0
    var price_min = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.filter_fragment)

        // These lists take no part in nested scrolling with their parent.
        val town_recyclerView = findViewById<RecyclerView>(R.id.filter_recycler_01)
        town_recyclerView.setNestedScrollingEnabled(false)

        val category_recyclerView = findViewById<RecyclerView>(R.id.filter_recycler_02)
        category_recyclerView.setNestedScrollingEnabled(false)

        priceLayout = findViewById(R.id.filter_price_layout)




        /** 地區資料*/
        townHashMap[getString(R.string.zipcode_100)] = 100
        townHashMap[getString(R.string.zipcode_103)] = 103
        townHashMap[getString(R.string.zipcode_104)] = 104
        townHashMap[getString(R.string.zipcode_105)] = 105
        townHashMap[getString(R.string.zipcode_106)] = 106
        townHashMap[getString(R.string.zipcode_108)] = 108
        townHashMap[getString(R.string.zipcode_110)] = 110
        townHashMap[getString(R.string.zipcode_111)] = 111
        townHashMap[getString(R.string.zipcode_112)] = 112
        townHashMap[getString(R.string.zipcode_114)] = 114
        townHashMap[getString(R.string.zipcode_115)] = 115
        townHashMap[getString(R.string.zipcode_116)] = 116

        // Rebuilt in the same order as the map entries above. The HashMap has no order, so this
        // list alone sets the display order.
        townList = ArrayList()
        townList.add(getString(R.string.zipcode_100))
        townList.add(getString(R.string.zipcode_103))
        townList.add(getString(R.string.zipcode_104))
        townList.add(getString(R.string.zipcode_105))
        townList.add(getString(R.string.zipcode_106))
        townList.add(getString(R.string.zipcode_108))
        townList.add(getString(R.string.zipcode_110))
        townList.add(getString(R.string.zipcode_111))
        townList.add(getString(R.string.zipcode_112))
        townList.add(getString(R.string.zipcode_114))
        townList.add(getString(R.string.zipcode_115))
        townList.add(getString(R.string.zipcode_116))


        /** 關閉*/
        findViewById<ImageButton>(R.id.filter_close).setOnClickListener {
            finish()
        }

        /** 鄉鎮市區篩選*/
        findViewById<FrameLayout>(R.id.filter_title_01).setOnClickListener {
            // A header tap toggles its section: closing fades the list to alpha 0 and hides it
            // afterwards, and opening shows it and fades it back to 1.
            if (townFilterOpen) {
                val animator = ObjectAnimator.ofFloat(town_recyclerView, "alpha", 0f)
                animator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        // Set to GONE only after the fade ends, so the fade-out stays visible and
                        // the space collapses afterwards; a reopen during the fade keeps it shown.
                        if (!townFilterOpen) town_recyclerView.visibility = View.GONE
                    }
                })

                animator.start()
                // The flag is cleared right after start(), so the end listener sees false and
                // hides the list unless a reopen has set it true in the meantime.
                townFilterOpen = false

                findViewById<ImageView>(R.id.icon_title_01).setImageResource(R.drawable.icon_arrow_more)
            } else {
                // Visibility must be set before the fade-in, or the animation would run on a GONE
                // view. With a single target value, the animator starts from the current alpha,
                // for example 0 after a finished close.
                town_recyclerView.visibility = View.VISIBLE
                ObjectAnimator.ofFloat(town_recyclerView, "alpha", 1f).start()
                findViewById<ImageView>(R.id.icon_title_01).setImageResource(R.drawable.icon_arrow_less)
                townFilterOpen = true
            }
        }

        /** 分類篩選*/
        findViewById<FrameLayout>(R.id.filter_title_02).setOnClickListener {
            // Same fade-and-collapse pattern as the town section, driven by categoryFilterOpen.
            if (categoryFilterOpen) {
                val animator = ObjectAnimator.ofFloat(category_recyclerView, "alpha", 0f)
                animator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        if (!categoryFilterOpen) category_recyclerView.visibility = View.GONE
                    }
                })

                animator.start()
                categoryFilterOpen = false

                findViewById<ImageView>(R.id.icon_title_02).setImageResource(R.drawable.icon_arrow_more)
            } else {
                category_recyclerView.visibility = View.VISIBLE
                ObjectAnimator.ofFloat(category_recyclerView, "alpha", 1f).start()
                findViewById<ImageView>(R.id.icon_title_02).setImageResource(R.drawable.icon_arrow_less)
                categoryFilterOpen = true
            }
        }

        /** 價格篩選*/
        findViewById<FrameLayout>(R.id.filter_title_03).setOnClickListener {
            if (priceFilterOpen) {
                // The price section looks up its RadioGroup again on every use instead of keeping
                // a reference.
                val animator = ObjectAnimator.ofFloat(findViewById<RadioGroup>(R.id.filter_price_group), "alpha", 0f)
                animator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        if (!priceFilterOpen) findViewById<RadioGroup>(R.id.filter_price_group).visibility = View.GONE
                    }
                })

                animator.start()
                priceFilterOpen = false

                findViewById<ImageView>(R.id.icon_title_03).setImageResource(R.drawable.icon_arrow_more)
            } else {
                findViewById<RadioGroup>(R.id.filter_price_group).visibility = View.VISIBLE
                ObjectAnimator.ofFloat(findViewById<RadioGroup>(R.id.filter_price_group), "alpha", 1f).start()
                findViewById<ImageView>(R.id.icon_title_03).setImageResource(R.drawable.icon_arrow_less)
                priceFilterOpen = true
            }
        }

        /** 確認按鈕*/
        findViewById<Button>(R.id.filter_submit).setOnClickListener {
            // Joins the ids with commas and no trailing separator: [100, 104] gives "100,104". An
            // empty selection gives "".
            var town = ""
            current_town.forEachIndexed { index, i ->
                if (index != 0)
                    town += ","
                town += i.toString()
            }
            var category = ""
            current_category.forEachIndexed { index, i ->
                if (index != 0)
                    category += ","
                category += i.toString()
            }
            // The result intent carries the joined id strings and the two price ints. setResult
            // must come before finish() so the caller receives them.
            val intent = Intent()
            intent.putExtra("town", town)
            intent.putExtra("category", category)
            intent.putExtra("price_max", price_max)
            intent.putExtra("price_min", price_min)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        // Category loading runs off the UI thread. View changes inside it go through runOnUiThread
        // or uiThread.
        doAsync {
            val tableName = intent.getStringExtra("tableName")

            // Each known tableName selects a table and group for CategoryModel and a section
            // title. "Food" and "Shop" share the "Shop" table and the same title but use different
            // groups. Any other value gives an empty category list.
            val list = when (tableName) {
                "Stay" -> {
                    runOnUiThread { findViewById<TextView>(R.id.category_title).text = getString(R.string.stay_category) }
                    getCategoryData("Accommodation", "Accommodation")
                }
                "Food" -> {
                    runOnUiThread { findViewById<TextView>(R.id.category_title).text = getString(R.string.shop_category) }
                    getCategoryData("Shop", "Gourmet")
                }
                "Shop" -> {
                    runOnUiThread { findViewById<TextView>(R.id.category_title).text = getString(R.string.shop_category) }
                    getCategoryData("Shop", "Consume")
                }
                "Scenic" -> {
                    runOnUiThread { findViewById<TextView>(R.id.category_title).text = getString(R.string.scenic_category) }
                    getCategoryData("Scenic", "Category")
                }
                else -> ArrayList<CategoryModel>()
            }

            for (category in list) {
                // The app's language string chooses which translated name is shown. "id" uses
                // name_id, and an unknown language falls back to name.
                val name = when (getString(R.string.language)) {
                    "zh-tw" -> category.name
                    "zh-cn" -> category.name_za
                    "en" -> category.name_en
                    "ko"-> category.name_ko
                    "ja" -> category.name_ja
                    "es" -> category.name_es
                    "vi" -> category.name_vi
                    "th" -> category.name_th
                    "id" -> category.name_id
                    else ->category.name
                }
                // Names that are empty in the chosen language are skipped. If two categories share
                // a name, the list shows it twice and the map keeps the later id.
                if(name.isNotEmpty()) {
                    categoryHashMap[name] = category.id
                    categoryList.add(name)
                }
            }

            // This runs after the loop, so both name-to-id maps are complete before any checkbox
            // can be bound or ticked.
            uiThread {
                val town_layoutManage = LinearLayoutManager(this@FilterFragment)
                town_layoutManage.orientation = OrientationHelper.VERTICAL
                val town_adapter = ListAdapter(this@FilterFragment, townList, "town")
                town_recyclerView.layoutManager = town_layoutManage
                town_recyclerView.adapter = town_adapter

                val category_layoutManage = LinearLayoutManager(this@FilterFragment)
                category_layoutManage.orientation = OrientationHelper.VERTICAL
                val category_adapter = ListAdapter(this@FilterFragment, categoryList, "category")
                category_recyclerView.layoutManager = category_layoutManage
                category_recyclerView.adapter = category_adapter

                // 特別處理：住宿的金額
                if (intent.getStringExtra("tableName") == "Stay") {
                    findViewById<LinearLayout>(R.id.filter_price_layout).visibility= View.VISIBLE

                    // Each radio id sets one fixed pair. For example, price_block_03 gives min
                    // 1001 and max 2000, so adjacent blocks do not overlap. price_block_07 sets
                    // min 5001 with max 0.
                    findViewById<RadioGroup>(R.id.filter_price_group).setOnCheckedChangeListener { _, checkedId ->
                        when (checkedId) {
                            R.id.price_block_01-> {
                                price_max = 0
                                price_min = 0
                            }
                            R.id.price_block_02-> {
                                price_max = 1000
                                price_min = 0
                            }
                            R.id.price_block_03-> {
                                price_max = 2000
                                price_min = 1001
                            }
                            R.id.price_block_04-> {
                                price_max = 3000
                                price_min = 2001
                            }
                            R.id.price_block_05-> {
                                price_max = 4000
                                price_min = 3001
                            }
                            R.id.price_block_06-> {
                                price_max = 5000
                                price_min = 4001
                            }
                            R.id.price_block_07-> {
                                price_max = 0
                                price_min = 5001
                            }
                        }
                    }
                }

            }
        }


    }

    /**
     * Delegates to CategoryModel.getList with the table and group chosen in the when block above.
     * It is called from the background thread.
     */
    private fun getCategoryData(tableName: String, groupName: String): List<CategoryModel> {
        return CategoryModel().getList(tableName, groupName)
    }

    /**
     * An inner class so its listeners can write to the activity's maps and selection lists.
     * groupType ("town" or "category") chooses which map and list a tick updates.
     */
    inner class ListAdapter(context: Context, private val list: List<String>, var groupType: String) : RecyclerView.Adapter<ListAdapter.ViewHolder>() {
        private val mInflater: LayoutInflater = LayoutInflater.from(context)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = mInflater.inflate(R.layout.filter_item, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return list.size
        }

        /**
         * The label is set before the listener is attached. The listener then finds the id by the
         * checkbox's current text, so that text must be a key of the matching map, or !! throws.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val data = list[position]

            holder.checkBox.text = data
            holder.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    when (groupType) {
                        "town" -> {
                            // A tick appends the label's id. The same id is added again if the
                            // checkbox is ticked again after an untick.
                            current_town.add(townHashMap[buttonView.text]!!)
                        }
                        "category" -> {
                            current_category.add(categoryHashMap[buttonView.text]!!)
                        }
                    }
                } else {
                    when (groupType) {
                        "town" -> {
                            // An untick removes one matching id value from the selection list.
                            current_town.remove(townHashMap[buttonView.text]!!)
                        }
                        "category" -> {
                            current_category.remove(categoryHashMap[buttonView.text]!!)
                        }
                    }
                }
            }
        }

        /**
         * Keeps the item's checkbox so that binding does not search the view tree again.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val checkBox: CheckBox = itemView.findViewById(R.id.filter_item_checkbox)
        }
    }
}
