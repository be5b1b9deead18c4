/*
 * Drives the AR door screens and the safe-travel screen under Robolectric. Results are checked
 * through the Portal table in Mobile.db, the files under filesDir and the intents each screen
 * starts. The door tests follow a fixed path: the menu lists the doors, a click downloads one, and
 * then either the ARDoor viewer or the delete screen opens. waitUntil polls for each asynchronous
 * load before any row is clicked. The safe-travel tests check which intent each of the three
 * buttons starts once the content page has loaded.
 */
package tw.com.nordelia.techmore.android.fragment.other.ar

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.json.JSONObject
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import standin.StandInServer
import tw.com.nordelia.techmore.android.HomeTest
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.fragment.IndexFragment
import tw.com.nordelia.techmore.android.fragment.find.WebContentFragment
import tw.com.nordelia.techmore.android.fragment.find.app
import tw.com.nordelia.techmore.android.fragment.find.clickRow
import tw.com.nordelia.techmore.android.fragment.find.layOutTall
import tw.com.nordelia.techmore.android.fragment.find.useStandInServer
import tw.com.nordelia.techmore.android.fragment.find.waitUntil
import tw.com.nordelia.techmore.android.fragment.home.SafeTravelFragment
import tw.com.nordelia.techmore.android.util.AssetsDatabaseManager

/** AR doors (J51) and safe travel (J52). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "zh-rTW")
class ArDoorTest {
    /**
     * A getter, so each use asks AssetsDatabaseManager for the database again rather than holding
     * one handle for the whole class.
     */
    private val db get() = AssetsDatabaseManager.get().getDatabase("Mobile.db")

    /**
     * Counts the rows a query returns. use closes the cursor as soon as the count is read, so
     * polling this inside waitUntil does not leave cursors open.
     */
    private fun count(sql: String) = db.rawQuery(sql, null).use { it.count }

    @Before
    fun setUp() = useStandInServer()

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun j51_doorIsDownloadedUnzippedAndOpensWithItsVoice() {
        // From the home tab's AR banner, as a user goes.
        val main = HomeTest.start()
        (main.tabLayout.getTabAt(0)!!.tag as IndexFragment).requireView().findViewById<View>(R.id.index_banner_ar).performClick()
        // The menu is built from the intent the banner click just started, so it gets whatever
        // extras the home screen set.
        val menu = Robolectric.buildActivity(ARDoorMenu::class.java, with(HomeTest) { main.opened() }).setup().get()
        val grid = menu.binding.recycylerView
        // The door list loads asynchronously, and both doors must be listed before a row can be
        // clicked.
        waitUntil { grid.adapter?.itemCount == 2 }
        grid.clickRow(0)
        // The first click downloads door 1. The download is over once its Portal row at version
        // 1.0 exists and downloading_id is back to -1.
        waitUntil { count("select * from Portal where id = 1 and version = '1.0'") == 1 && menu.downloading_id == -1 }
        val dir = File(menu.filesDir, "1")
        // The zip is unpacked into filesDir/1. The set comparison also proves that only the image
        // and the sound remain there, with no archive left beside them.
        assertEquals(setOf("door1.png", "door1.wav"), dir.list()!!.toSet())

        // Once door 1 is downloaded, the same row click opens the door instead of downloading it
        // again.
        grid.clickRow(0)
        val open = shadowOf(menu).nextStartedActivity
        assertEquals(File(dir, "door1.png").path, open.getStringExtra("filePath"))
        // The player can only prepare if ShadowMediaPlayer knows the data source. It is registered
        // here as 500 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(open.getStringExtra("voicePath")), ShadowMediaPlayer.MediaInfo(500, 0))
        val door = Robolectric.buildActivity(ARDoor::class.java, open).setup().get()
        // Playback must already be started when the door activity has been set up.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(door.player).state)
        assertEquals("door1.png", door.findViewById<TextView>(R.id.title).text)
        assertEquals(320, (door.findViewById<ImageView>(R.id.img).drawable as BitmapDrawable).bitmap.width)
    }

    @Test
    fun j51_aFailedDownloadLeavesTheDoorToDownloadAgain() {
        // Built without an intent and with an empty Portal table, so no door counts as downloaded.
        val menu = Robolectric.buildActivity(ARDoorMenu::class.java).setup().get()
        val grid = menu.binding.recycylerView
        waitUntil { grid.adapter?.itemCount == 2 }
        // Overwriting the door's file URL in the view model makes the next click download from
        // each failing address in turn.
        val door = menu.viewModel.doors.value!![0]
        val icon = grid.layOutTall().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ImageView>(R.id.icon)
        // Nothing listens on port 1, then the server has no such file.
        for (url in listOf("http://127.0.0.1:1/ar/1.zip", System.getProperty("techmore.server") + "/ar/9.zip")) {
            door.file = url
            grid.clickRow(0)
            // The icon becoming visible again marks the end of the failed attempt.
            waitUntil { icon.visibility == View.VISIBLE }
            // Each failure must leave no download running, the not-downloaded icon and no Portal
            // row, so the loop's second pass starts from the same state as the first.
            assertEquals(-1, menu.downloading_id)
            assertEquals(R.drawable.icon_ar_door_none, shadowOf(icon.drawable).createdFromResId)
            assertEquals(0, count("select * from Portal"))
        }
    }

    @Test
    fun j51_instructionsAndDeletingADownloadedDoor() {
        // Seeds door 2 as already downloaded: a folder with its image and a matching Portal row,
        // which are the two things the delete screen removes.
        val dir = File(app.filesDir, "2").apply { mkdirs(); File(this, "door2.png").writeText("door") }
        db.execSQL("insert into Portal (id, name, image, version, file_name, voice_name, lang) values (2, '大稻埕任意門', '', '1.2', 'door2.png', 'door2.wav', 'zh-tw')")
        val menu = Robolectric.buildActivity(ARDoorMenu::class.java).setup().get()
        menu.binding.btnInstruction.performClick()
        assertEquals(ARDoorInstruction::class.java.name, shadowOf(menu).nextStartedActivity.component!!.className)
        menu.binding.btnDelete.performClick()

        // The delete screen is built from the intent that the delete button started.
        val delete = Robolectric.buildActivity(ARDoorDeleteFragment::class.java, shadowOf(menu).nextStartedActivity).setup().get()
        val grid = delete.binding.recycylerView
        // The title reports one door selected after the row and then its checkbox are clicked.
        grid.clickRow(0)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<CheckBox>(R.id.checkbox).performClick()
        assertEquals(delete.getString(R.string.ar_door_delete_count, 1), delete.binding.deleteTitle.text)
        // One delete removes the folder, the Portal row and the list entry together.
        delete.binding.delete.performClick()
        assertFalse(dir.exists())
        assertEquals(0, count("select * from Portal"))
        assertEquals(0, grid.adapter!!.itemCount)
    }

    @Test
    fun j52_safeTravelOpensTheEntriesOfTheContentPage() {
        val safe = Robolectric.buildActivity(SafeTravelFragment::class.java).setup().get()
        val buttons = listOf(R.id.safe_travel_button_01, R.id.safe_travel_button_02, R.id.safe_travel_button_03).map { safe.findViewById<View>(it) }
        // The first button gaining a click listener is taken as the sign that the content page has
        // loaded.
        waitUntil { buttons[0].hasOnClickListeners() }
        // Each click's started intent is read at once, so opened[i] belongs to button i.
        val opened = buttons.map { it.performClick(); shadowOf(safe).nextStartedActivity }
        // The first entry opens WebContentFragment with its title, the second carries a url ending
        // in /web/safe/2, and the third is an ACTION_VIEW intent.
        assertEquals(WebContentFragment::class.java.name, opened[0].component!!.className)
        assertEquals("安心旅遊須知", opened[0].getStringExtra("title"))
        assertTrue(opened[1].getStringExtra("url")!!.endsWith("/web/safe/2"))
        assertEquals(Intent.ACTION_VIEW, opened[2].action)
    }

    @Test
    fun j52_safeTravelButtonWithoutAnEntryDoesNothing() {
        // A content page with two entries, from a stand-in server of its own.
        val data = JSONObject(File("stubs/server/data.json").readText())
        // Removes the third taipei_go entry from a copy of the shared data file, so the page has
        // two entries.
        data.getJSONObject("pages").getJSONArray("taipei_go").remove(2)
        val file = File.createTempFile("data", ".json").apply { deleteOnExit(); writeText(data.toString()) }
        // The current value is kept so that the finally block restores it for later tests even if
        // an assertion fails.
        val server = System.getProperty(StandInServer.PROPERTY)
        // The value returned by start() replaces the property, so the activity built below reads
        // from the server started on the edited file.
        System.setProperty(StandInServer.PROPERTY, StandInServer(file.toPath()).start())
        try {
            val safe = Robolectric.buildActivity(SafeTravelFragment::class.java).setup().get()
            waitUntil { safe.findViewById<View>(R.id.safe_travel_button_01).hasOnClickListeners() }
            // The third button has no entry behind it, so clicking it starts nothing.
            safe.findViewById<View>(R.id.safe_travel_button_03).performClick()
            assertNull(shadowOf(safe).nextStartedActivity)
        } finally {
            System.setProperty(StandInServer.PROPERTY, server)
        }
    }
}
