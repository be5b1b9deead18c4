/*
 * Exercises the my-travel screens under Robolectric: the trip list, a trip's detail, the editor
 * with its favorites picker, the trip map and the recommended tours. Trips are seeded through
 * MyTravelRepository or as Favorites rows in the app database. Each screen is built from the
 * intent the previous screen started. Results are checked by row titles, by started intents and by
 * the MyTravelSchedule rows that stops reads back. The row helper lays a list out at a fixed size
 * and flushes pending data bindings before a row is read, and waitUntil waits out asynchronous
 * loads.
 */
package tw.com.nordelia.techmore.android.fragment.other.my_travel

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.databinding.MapInfowindowBinding
import tw.com.nordelia.techmore.android.fragment.find.ScenicFragment
import tw.com.nordelia.techmore.android.fragment.find.StayContentFragment
import tw.com.nordelia.techmore.android.fragment.find.openAt
import tw.com.nordelia.techmore.android.fragment.find.useStandInServer
import tw.com.nordelia.techmore.android.fragment.find.waitUntil
import tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelMapModel
import tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelModel
import tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelRepository
import tw.com.nordelia.techmore.android.model.StayModel
import tw.com.nordelia.techmore.android.util.getDataBase
import tw.com.nordelia.techmore.android.widget.ItemTouchHelperAdapter
import tw.com.nordelia.techmore.android.widget.ItemTouchHelperCallback

/** J46-J50: my trips, a trip's detail, the editor with the favorites picker, its map and recommended tours. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "zh-rTW")
class MyTravelTest {

    @Before
    fun setUp() = useStandInServer()

    /**
     * Every list screen here keeps its rows under R.id.recyclerview, so one lookup serves them
     * all.
     */
    private fun rows(activity: Activity) = activity.findViewById<RecyclerView>(R.id.recyclerview)

    /**
     * Measures and lays the list out at 1080 by 6000 pixels so that the rows these tests read get
     * view holders. It then runs any pending data bindings so the row's texts are current. A
     * position with no laid-out holder fails on the !!.
     */
    private fun RecyclerView.row(position: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 6000)
        return findViewHolderForAdapterPosition(position)!!.itemView.also { DataBindingUtil.getBinding<ViewDataBinding>(it)?.executePendingBindings() }
    }

    /**
     * Collects the title text of each row, with null where a row has no title view or no text.
     * Each row call lays the list out again.
     */
    private fun RecyclerView.titles() = (0 until adapter!!.itemCount).map { row(it).findViewById<TextView>(R.id.title)?.text?.toString() }

    /**
     * The tests treat the most recently shown alert dialog as the open one.
     */
    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog()

    /**
     * Presses the positive button, then idles the main looper so that work posted by the click has
     * run before the next assertion.
     */
    private fun confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A trip stored with its stops as (table_name, data_id, day). */
    private fun trip(title: String, days: Int, vararg stops: Triple<String, Int, Int>): MyTravelModel {
        // createdTravel returns the id that get loads. The schedule is then replaced with the
        // given stops, and the model loaded before that write is returned.
        val repo = MyTravelRepository()
        val model = repo.get(repo.createdTravel("zh-tw", title, days))!!
        repo.updateSchedule(model, stops.map { s -> MyTravelModel.Schedule().apply { table_name = s.first; data_id = s.second; day = s.third } })
        return model
    }

    /**
     * Reads a trip's stored stops in cursor order as "table_name data_id day" strings, the form
     * the save assertions compare against. The sequence ends at the first moveToNext that returns
     * false.
     */
    private fun stops(id: Int) = getDataBase().rawQuery("select table_name, data_id, day from MyTravelSchedule where travel_id = ?", arrayOf("$id")).use { c ->
        generateSequence { if (c.moveToNext()) "${c.getString(0)} ${c.getInt(1)} ${c.getInt(2)}" else null }.toList()
    }

    @Test
    fun j46_tripsListCreateOpenAndDelete() {
        // One Scenic favorite, so the list's favorites count is expected to read 1.
        getDataBase().execSQL("insert into Favorites (data_id, table_name) values (101, 'Scenic')")
        val list = Robolectric.buildActivity(MyTravelFragment::class.java).setup().get()
        // The count is read from the sibling after add_travel in their parent, and that text fills
        // in asynchronously.
        waitUntil { (list.findViewById<View>(R.id.add_travel).parent as ViewGroup).getChildAt(1).let { (it as TextView).text == "收藏 1 個" } }

        list.findViewById<View>(R.id.btn_add).performClick()
        dialog().findViewById<EditText>(R.id.edit_text).setText("台北三日")
        dialog().findViewById<View>(R.id.day3).performClick()
        dialog().findViewById<View>(R.id.submit).performClick()
        // Waits until the new row exists and shows the three-day label.
        waitUntil { rows(list).adapter!!.itemCount == 1 && rows(list).row(0).findViewById<TextView>(R.id.day).text == "3 天 2 夜" }
        assertEquals(listOf("台北三日"), rows(list).titles())

        // No stops yet: the editor opens with a header per day and the nameless one after them.
        rows(list).row(0).performClick()
        val edit = shadowOf(list).nextStartedActivity
        assertEquals(MyTravelEditFragment::class.java.name, edit.component!!.className)
        // For a three-day trip the schedule holds four entries, days 1 to 4, the last being the
        // trailing nameless one.
        assertEquals(listOf(1, 2, 3, 4), (edit.getSerializableExtra("schedule") as ArrayList<*>).map { (it as MyTravelModel.Schedule).day })

        val id = (edit.getSerializableExtra("model") as MyTravelModel).id
        // Gives the trip one stop directly in the repository. With a stop present, the same row
        // click opens the detail screen rather than the editor.
        MyTravelRepository().updateSchedule(MyTravelRepository().get(id)!!, listOf(MyTravelModel.Schedule().apply { table_name = "Scenic"; data_id = 101; day = 1 }))
        rows(list).row(0).performClick()
        val detail = shadowOf(list).nextStartedActivity
        assertEquals(MyTravelContentFragment::class.java.name, detail.component!!.className)
        assertEquals(id, detail.getIntExtra("id", 0))

        // Deleting goes through a confirmation dialog. Afterwards the row leaves the list and the
        // repository returns null for the id.
        rows(list).row(0).findViewById<View>(R.id.delete).performClick()
        confirm()
        waitUntil { rows(list).adapter!!.itemCount == 0 }
        assertEquals(null, MyTravelRepository().get(id))

        // The next trip keeps the pre-selected 1 day, not the previous pick.
        list.findViewById<View>(R.id.btn_add).performClick()
        dialog().findViewById<View>(R.id.submit).performClick()
        waitUntil { rows(list).adapter!!.itemCount == 1 }
        assertEquals("1 天 0 夜", rows(list).row(0).findViewById<TextView>(R.id.day).text)
    }

    @Test
    fun j47_detailShowsDaysAndStopsWhichOpenTheirScreens() {
        // Two day-1 stops and one day-2 stop give five rows: each day's header, whose title is
        // null, followed by that day's stops.
        val model = trip("週末", 2, Triple("Scenic", 101, 1), Triple("Accommodation", 302, 1), Triple("Shop", 201, 2))
        val detail = Robolectric.buildActivity(MyTravelContentFragment::class.java, Intent().putExtra("id", model.id)).setup().get()
        // Waits on row 2's title because the rows fill in after the load.
        waitUntil { rows(detail).row(2).findViewById<TextView>(R.id.title).text == "信義國際大飯店" }
        assertEquals(listOf(null, "艋舺龍山寺", "信義國際大飯店", null, "信義伴手禮舖"), rows(detail).titles())
        // The second stop of a day shows its distance from the day's first stop.
        assertEquals("6.6 km", rows(detail).row(2).findViewById<TextView>(R.id.distance).text.toString())

        // An Accommodation stop opens StayContentFragment with a StayModel carrying its data_id.
        rows(detail).row(2).performClick()
        val stay = shadowOf(detail).nextStartedActivity
        assertEquals(StayContentFragment::class.java.name, stay.component!!.className)
        assertEquals(302, (stay.getSerializableExtra("model") as StayModel).data_id)

        detail.findViewById<View>(R.id.btn_location).performClick()
        val map = shadowOf(detail).nextStartedActivity
        assertEquals(MyTravelMap::class.java.name, map.component!!.className)
        // The map receives all stops in schedule order across both days.
        assertEquals(listOf(101, 302, 201), (map.getSerializableExtra("list") as ArrayList<*>).map { (it as MyTravelMapModel).id })

        detail.findViewById<View>(R.id.edit).performClick()
        val edit = shadowOf(detail).nextStartedActivity
        assertEquals(MyTravelEditFragment::class.java.name, edit.component!!.className)
        // 6 entries: 2 day headers, 3 stops and the trailing nameless entry.
        assertEquals(6, (edit.getSerializableExtra("schedule") as ArrayList<*>).size)
    }

    @Test
    fun j48_editorAddsFavoritesReordersOptimisesRenamesAndSavesOnLeaving() {
        // A stay is kept in Favorites as 'Stay'.
        getDataBase().execSQL("insert into Favorites (data_id, table_name) values (101, 'Scenic'), (103, 'Scenic'), (302, 'Stay')")
        // The favorites are two Scenic places and one Stay.
        val list = Robolectric.buildActivity(MyTravelFragment::class.java).setup().get()
        list.findViewById<View>(R.id.btn_add).performClick()
        dialog().findViewById<EditText>(R.id.edit_text).setText("兩日")
        dialog().findViewById<View>(R.id.day2).performClick()
        dialog().findViewById<View>(R.id.submit).performClick()
        waitUntil { rows(list).adapter!!.itemCount == 1 }
        rows(list).row(0).performClick()
        // The editor is built from the intent the row click started, so it edits the new two-day
        // trip, which has no stops yet.
        val editor = Robolectric.buildActivity(MyTravelEditFragment::class.java, shadowOf(list).nextStartedActivity).setup().get()
        // Kept so that the stored trip can be read back after the editor finishes.
        val id = editor.travelModel.id

        // The day-2 header's button adds favorites to day 1.
        rows(editor).row(1).findViewById<View>(R.id.button).performClick()
        // The picker is started for a result, so its answer has to be handed back with
        // receiveResult further on.
        val pick = shadowOf(editor).nextStartedActivityForResult
        assertEquals(MyTravelFavoriteFragment::class.java.name, pick.intent.component!!.className)
        val picker = Robolectric.buildActivity(MyTravelFavoriteFragment::class.java, pick.intent).setup().get()
        waitUntil { rows(picker).adapter!!.itemCount == 3 }
        // All three favorites are listed, the Stay one included.
        assertEquals(listOf("艋舺龍山寺", "象山自然步道", "信義國際大飯店"), rows(picker).titles())
        (0..2).forEach { rows(picker).row(it).findViewById<CheckBox>(R.id.checkbox).performClick() }
        // Idles the looper so the three checkbox clicks are applied before submit.
        shadowOf(Looper.getMainLooper()).idle()
        // Submit sets a result and finishes the picker. The shadow then delivers that result to
        // the editor as if the picker had returned.
        picker.findViewById<View>(R.id.submit).performClick()
        assertTrue(picker.isFinishing)
        shadowOf(editor).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        waitUntil { rows(editor).adapter!!.itemCount == 6 }
        // The three picks sit under day 1 in picking order, day 2 is empty, and the trailing
        // entry's title is empty.
        assertEquals(listOf("第 1 天", "艋舺龍山寺", "象山自然步道", "信義國際大飯店", "第 2 天", ""), rows(editor).titles())

        // Route optimisation orders day 1 by distance from its first stop.
        editor.findViewById<View>(R.id.optimization).performClick()
        assertEquals(listOf("第 1 天", "艋舺龍山寺", "信義國際大飯店", "象山自然步道", "第 2 天", ""), rows(editor).titles())

        // Drag the last stop of day 1 below the day-2 header, then swipe the first stop away.
        val touch = ItemTouchHelperCallback(rows(editor).adapter as ItemTouchHelperAdapter)
        val rv = rows(editor)
        // Lays the list out so that positions 0 to 4 have view holders.
        rv.row(0)
        val dragged = rv.findViewHolderForAdapterPosition(3)!!
        // Position 3 is the last day-1 stop after optimising, and it may not be dropped onto the
        // day-1 header at position 0.
        assertFalse(touch.canDropOver(rv, dragged, rv.findViewHolderForAdapterPosition(0)!!))
        touch.onMove(rv, dragged, rv.findViewHolderForAdapterPosition(4)!!)
        // clearView is called as it would be when a drag ends.
        touch.clearView(rv, dragged)
        // Swiping position 1 removes the first day-1 stop. Day 1 is left with 302 and day 2 with
        // 103, as the saved rows confirm.
        touch.onSwiped(rv.findViewHolderForAdapterPosition(1)!!, ItemTouchHelper.START)

        editor.findViewById<View>(R.id.edit_title).performClick()
        dialog().findViewById<EditText>(R.id.edit_text).setText("改名")
        dialog().findViewById<View>(R.id.submit).performClick()
        // The new title shows at once, but it is only stored when the trip is saved.
        assertEquals("改名", editor.findViewById<TextView>(R.id.title).text.toString())

        editor.findViewById<View>(R.id.btn_map).performClick()
        // The map list reflects the unsaved edits: 302, then 103.
        assertEquals(listOf(302, 103), (shadowOf(editor).nextStartedActivity.getSerializableExtra("list") as ArrayList<*>).map { (it as MyTravelMapModel).id })

        // Leaving with unsaved changes asks first, and confirming saves before finishing. The Stay
        // favorite is stored with table_name Accommodation.
        editor.onBackPressed()
        assertEquals("行程尚未儲存", shadowOf(dialog()).title)
        confirm()
        assertTrue(editor.isFinishing)
        assertEquals("改名", MyTravelRepository().get(id)!!.title)
        assertEquals(listOf("Accommodation 302 1", "Scenic 103 2"), stops(id))
    }

    @Test
    fun editorAsksOnLeavingOnlyWithUnsavedChangesAndDiscardKeepsTheStoredTrip() {
        val model = trip("原名", 1, Triple("Scenic", 101, 1))
        val editor = editorOf(model).get()
        // Renames through the title dialog without saving.
        fun rename(title: String) {
            editor.findViewById<View>(R.id.edit_title).performClick()
            dialog().findViewById<EditText>(R.id.edit_text).setText(title)
            dialog().findViewById<View>(R.id.submit).performClick()
        }

        rename("新名")
        // Save writes the new title at once.
        editor.findViewById<View>(R.id.save).performClick()
        assertEquals("新名", MyTravelRepository().get(model.id)!!.title)
        // An unsaved rename, then back, answered with the negative button. The editor finishes
        // without writing, so the title and the stop stay as last saved.
        rename("不要")
        editor.onBackPressed()
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(editor.isFinishing)
        assertEquals("新名", MyTravelRepository().get(model.id)!!.title)
        assertEquals(listOf("Scenic 101 1"), stops(model.id))
    }

    /** Opens the editor of the stored trip from its detail screen, as a user does. */
    private fun editorOf(model: MyTravelModel) = Robolectric.buildActivity(MyTravelContentFragment::class.java, Intent().putExtra("id", model.id)).setup().get()
        .let { detail -> detail.findViewById<View>(R.id.edit).performClick(); Robolectric.buildActivity(MyTravelEditFragment::class.java, shadowOf(detail).nextStartedActivity).setup() }

    @Test
    fun editorKeepsUnsavedEditsWhenTheDeviceTurns() {
        // One day with three stops, stored in the order 101, 102, 103.
        val model = trip("週末", 1, Triple("Scenic", 101, 1), Triple("Scenic", 102, 1), Triple("Scenic", 103, 1))
        val controller = editorOf(model)
        controller.get().findViewById<View>(R.id.optimization).performClick()
        // Optimising and then recreating must keep the reordered list, which is still unsaved.
        val editor = controller.recreate().get()
        assertEquals(listOf("第 1 天", "艋舺龍山寺", "象山自然步道", "國立故宮博物院", ""), rows(editor).titles())
        // The edits survive the recreate as unsaved changes, so leaving still asks, and confirming
        // stores the order 101, 103, 102.
        editor.onBackPressed()
        confirm()
        assertEquals(listOf("Scenic 101 1", "Scenic 103 1", "Scenic 102 1"), stops(model.id))
    }

    @Test
    fun optimisingKeepsTheStopsNotArrangedInADay() {
        val model = trip("一日", 1, Triple("Scenic", 101, 1), Triple("Scenic", 103, 1))
        val editor = editorOf(model).get()
        val rv = rows(editor)
        rv.row(0)
        // With the day's header swiped away, a dropped stop and the one after it stand before every header.
        val touch = ItemTouchHelperCallback(rv.adapter as ItemTouchHelperAdapter)
        // Swipes the day-1 header at position 0 away.
        touch.onSwiped(rv.findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.START)
        rv.row(0)
        // After a new layout, clearView on the new first row stands in for dropping it.
        touch.clearView(rv, rv.findViewHolderForAdapterPosition(0)!!)
        editor.findViewById<View>(R.id.optimization).performClick()
        editor.findViewById<View>(R.id.save).performClick()
        // Both stops are saved with day 0 and in their original order, so optimising left them in
        // place.
        assertEquals(listOf("Scenic 101 0", "Scenic 103 0"), stops(model.id))
    }

    @Test
    fun aFoodFavoriteJoinsATripAsTheShopItIs() {
        // A single Food favorite.
        getDataBase().execSQL("insert into Favorites (data_id, table_name) values (202, 'Food')")
        val editor = editorOf(trip("一日", 1)).get()
        // Row 1 follows the only day header of a one-day trip with no stops, and its button opens
        // the favorites picker.
        rows(editor).row(1).findViewById<View>(R.id.button).performClick()
        val pick = shadowOf(editor).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(MyTravelFavoriteFragment::class.java, pick.intent).setup().get()
        waitUntil { rows(picker).adapter!!.itemCount == 1 }
        rows(picker).row(0).findViewById<CheckBox>(R.id.checkbox).performClick()
        picker.findViewById<View>(R.id.submit).performClick()
        shadowOf(editor).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        editor.findViewById<View>(R.id.save).performClick()
        // The Food favorite is stored as a Shop stop with its own data_id.
        assertEquals(listOf("Shop 202 1"), stops(editor.travelModel.id))
    }

    @Test
    @Config(qualifiers = "+w1080dp-h1920dp")
    fun j49_mapNumbersStopsPerDayAndAMarkerShowsItsDistanceThenOpensThePlace() {
        // Two stops on day 1 and one on day 2.
        val model = trip("週末", 2, Triple("Scenic", 101, 1), Triple("Scenic", 103, 1), Triple("Accommodation", 302, 2))
        val detail = Robolectric.buildActivity(MyTravelContentFragment::class.java, Intent().putExtra("id", model.id)).setup().get()
        detail.findViewById<View>(R.id.btn_location).performClick()
        // openAt builds the map screen from the intent the location button started, passing the
        // given coordinates.
        val screen = openAt(25.0273, 121.5767, MyTravelMap::class.java, shadowOf(detail).nextStartedActivity)
        assertEquals("行程地圖", screen.findViewById<TextView>(R.id.nav_title).text)
        val fragment = screen.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        var map: GoogleMap? = null
        fragment.getMapAsync { map = it }
        // Markers arrive after the map is ready, so the wait needs both the map and all three
        // markers.
        waitUntil { map != null && map!!.markers.size == 3 }
        assertEquals(listOf("艋舺龍山寺", "象山自然步道", "信義國際大飯店"), map!!.markers.map { it.title })

        val stay = map!!.markers[2]
        // The stay marker's position is projected to screen pixels so it can be tapped.
        val point = map!!.projection.toScreenLocation(stay.position)
        val time = SystemClock.uptimeMillis()
        // A single ACTION_UP event 5 pixels above the projected point is the tap that opens the
        // marker's info window.
        fragment.requireView().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, point.x.toFloat(), point.y - 5f, 0))
        waitUntil { stay.isInfoWindowShown }
        // The info window is taken as the map view's first child and read through its data
        // binding.
        val window = (fragment.requireView() as ViewGroup).getChildAt(0)
        val binding = DataBindingUtil.getBinding<MapInfowindowBinding>(window)!!
        assertEquals("信義國際大飯店", binding.title.text.toString())
        // The subtitle is only checked by its start and by the time label it contains. The full
        // text is passed as the failure message.
        assertTrue(binding.subtitle.text.toString(), binding.subtitle.text.startsWith("距離：1.") && binding.subtitle.text.contains("時間："))

        // Clicking the window opens the place behind the marker, here stay 302.
        window.performClick()
        val place = shadowOf(screen).nextStartedActivity
        assertEquals(StayContentFragment::class.java.name, place.component!!.className)
        assertEquals(302, (place.getSerializableExtra("model") as StayModel).data_id)
    }

    @Test
    fun j50_recommendedTourOpensTheEditorWithItsStopsAndAddFavoriteBrowsesScenic() {
        val tours = Robolectric.buildActivity(MyTravelRecommendTours::class.java).setup().get()
        waitUntil { rows(tours).adapter!!.itemCount == 2 }
        // Two recommended tours are listed. Clicking the second asks first, and confirming opens
        // the editor.
        rows(tours).row(1).performClick()
        confirm()
        val edit = shadowOf(tours).nextStartedActivity
        assertEquals(MyTravelEditFragment::class.java.name, edit.component!!.className)
        assertEquals("兩日城市漫遊", (edit.getSerializableExtra("model") as MyTravelModel).title)
        val schedule = (edit.getSerializableExtra("schedule") as ArrayList<*>).map { it as MyTravelModel.Schedule }
        // The tour arrives as a ready schedule: a named header per day, that day's stops, then the
        // trailing empty entry.
        assertEquals(listOf("第 1 天", "艋舺龍山寺", "永康街牛肉麵", "第 2 天", "象山自然步道", "信義伴手禮舖", ""), schedule.map { it.name })

        val editor = Robolectric.buildActivity(MyTravelEditFragment::class.java, edit).setup().get()
        editor.findViewById<View>(R.id.save).performClick()
        // Saving stores four stops, each with the day of the header above it.
        assertEquals(listOf("Scenic 101 1", "Shop 203 1", "Scenic 103 2", "Shop 201 2"), stops(editor.travelModel.id))

        val browse = Robolectric.buildActivity(MyTravelAddFavoriteFragment::class.java).setup().get()
        val pager = browse.findViewById<ViewPager>(R.id.pager)
        // The add-favorite screen pages by category, and its first page is a ScenicFragment.
        assertEquals("景點", pager.adapter!!.getPageTitle(0))
        assertTrue((pager.adapter as androidx.fragment.app.FragmentPagerAdapter).getItem(0) is ScenicFragment)
    }
}
