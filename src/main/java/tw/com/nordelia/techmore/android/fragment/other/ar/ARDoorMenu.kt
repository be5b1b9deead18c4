/*
 * Shows the AR doors supplied by the view model as a two-column grid, and gets each door onto the
 * device on first tap or opens it on later taps. A tap on a door whose stored version is empty
 * starts a DownloadAsync task. That task fetches the door's zip and unpacks it into a folder named
 * by the door id under the app's files directory. It then records the door in the local Portal
 * table. A tap on a door that has a version reads its Portal row and starts ARDoor with the full
 * file and voice paths. The downloading_id field is shared by the adapter and the task, so only
 * one download runs at a time.
 */
package tw.com.nordelia.techmore.android.fragment.other.ar

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.AsyncTask
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

import okhttp3.OkHttpClient
import okhttp3.Request

import org.jetbrains.anko.db.INTEGER
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.createTable

import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.databinding.ArDoorMenuBinding
import tw.com.nordelia.techmore.android.databinding.ArDoorMenuItemBinding
import tw.com.nordelia.techmore.android.fragment.other.ar.model.ARDoorModel
import tw.com.nordelia.techmore.android.fragment.other.ar.model.ARRepository
import tw.com.nordelia.techmore.android.fragment.other.ar.model.ARViewModel
import tw.com.nordelia.techmore.android.fragment.other.ar.model.ARViewModelFactory
import tw.com.nordelia.techmore.android.util.getDataBase
import tw.com.nordelia.techmore.android.util.updateLocate

class ARDoorMenu: AppCompatActivity() {
    private lateinit var gridAdapter: GridAdapter
    lateinit var viewModel: ARViewModel
    lateinit var binding: ArDoorMenuBinding
    /**
     * Opened in onCreate. The Portal table in it gets one row per finished download, written by
     * DownloadAsync and read when a downloaded door is tapped.
     */
    lateinit var db: SQLiteDatabase
    /**
     * Id of the door now downloading, or -1 when none is. DownloadAsync sets it when the task is
     * built, onPostExecute clears it, and every grid item's click handler checks it.
     */
    var downloading_id = -1

    /**
     * Hides the overlay that a tap on a downloaded door shows, so coming back from ARDoor leaves
     * the grid usable. It then asks for doors in the R.string.language language. The observer set
     * in onCreate rebuilds the adapter, so each door's icon is checked again against its stored
     * version.
     */
    override fun onResume() {
        super.onResume()
        binding.loading.visibility = View.GONE
        viewModel.getDoors(this.getString(R.string.language))
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Wraps the incoming context with updateLocate before the activity uses its resources. A null
     * newBase throws here.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(updateLocate(newBase!!))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.ar_door_menu)
        setSupportActionBar( binding.toolbar)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        db = getDataBase()
        // The second argument asks for the table only if it is missing, so later launches keep the
        // existing table and its rows.
        db.createTable(
            "Portal", true, "id" to INTEGER + PRIMARY_KEY,
            "name" to TEXT,
            "image" to TEXT,
            "version" to TEXT,
            "file_name" to TEXT,
            "voice_name" to TEXT,
            "lang" to TEXT
        )

        // The factory supplies a new ARRepository to the view model, while ViewModelProvider
        // returns the same ARViewModel for this activity across configuration changes.
        viewModel =
            ViewModelProvider(this, ARViewModelFactory(
                ARRepository()
            )).get(
                ARViewModel::class.java
            )
        val gridLayoutManager = GridLayoutManager(this, 2)


        // Each emitted list replaces the whole adapter instead of updating the old one.
        viewModel.doors.observe(this, androidx.lifecycle.Observer {
            gridAdapter = GridAdapter(it)
            binding.recycylerView.layoutManager = gridLayoutManager
            binding.recycylerView.adapter = gridAdapter
        })

        binding.btnInstruction.setOnClickListener {
            val intent = Intent(this, ARDoorInstruction::class.java)
            startActivity(intent)
        }
        binding.btnDelete.setOnClickListener {
            val intent = Intent(this, ARDoorDeleteFragment::class.java)
            startActivity(intent)
        }
    }

    /**
     * Inner class, so it reads the activity's viewModel, db and downloading_id directly. Items are
     * shown in list order.
     */
    inner class GridAdapter(private val list: List<ARDoorModel>) : RecyclerView.Adapter<GridAdapter.ViewHolder>() {
        inner class ViewHolder(val binding: ArDoorMenuItemBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val binding = DataBindingUtil.inflate<ArDoorMenuItemBinding>(
                LayoutInflater.from(parent.context),
                R.layout.ar_door_menu_item,
                parent,
                false
            )
            return ViewHolder(binding)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val model = list[position]

            holder.binding.viewModel = viewModel
            holder.binding.model = model

            // Makes the door image fill its item and crop to fit, whatever the image's own size.
            holder.binding.img.imageView.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            holder.binding.img.imageView.adjustViewBounds = true
            holder.binding.img.imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            holder.binding.img.setColor("#00737E")

            // Picasso is asked to load only a non-empty image URL, and not_found_list shows while
            // it loads.
            if (model.image.isNotEmpty()) {
                Picasso.get().load(model.image).placeholder(R.drawable.not_found_list).into(holder.binding.img.imageView)
            }
            // An empty stored version means the door has not been downloaded yet
            if (viewModel.getVersion(model.id).isEmpty()) {
                holder.binding.icon.setImageResource(R.drawable.icon_ar_door_none)
            } else {
                holder.binding.icon.setImageResource(R.drawable.icon_ar_door)
            }
            holder.itemView.setOnClickListener {
                // While another door downloads, a tap only shows a centered toast naming that
                // door, found by id among the current doors. If that id is not in the list, the
                // tap does nothing.
                if (downloading_id != -1) {
                    val door = viewModel.doors.value!!.find { it.id == downloading_id }
                    if (door != null) {
                        val toast = Toast.makeText(this@ARDoorMenu, "${door.title} \n正在下載中，請稍後...", Toast.LENGTH_SHORT)
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()
                    }
                    return@setOnClickListener
                }
                // Hides the status icon during the download. The empty string argument is not read
                // by doInBackground.
                if (viewModel.getVersion(model.id).isEmpty()) {
                    holder.binding.icon.visibility = View.GONE
                    DownloadAsync(model, holder.binding).executeOnExecutor(Executors.newCachedThreadPool(), "")
                } else {
                    // This overlay stays up until onResume hides it after the new activity
                    // returns.
                    binding.loading.visibility = View.VISIBLE
                    // Paths are built as filesDir/<id>/<name>, so id 7 with file_name x gives
                    // .../files/7/x. If no row matches, the overlay stays shown and no activity
                    // starts.
                    val cursor: Cursor = db.rawQuery("select * from Portal where id = ${model.id}", null)
                    if (cursor.count != 0) {
                        cursor.moveToFirst()
                        val id = cursor.getInt(cursor.getColumnIndex("id"))
                        val fileName = cursor.getString(cursor.getColumnIndex("file_name"))
                        val voiceName = cursor.getString(cursor.getColumnIndex("voice_name"))
                        var filePath = File(filesDir.path).absolutePath
                        filePath += String.format("/%d/%s", id, fileName)
                        var voicePath = File(filesDir.path).absolutePath
                        voicePath += String.format("/%d/%s", id, voiceName)
                        val intent = Intent(this@ARDoorMenu, ARDoor::class.java)
                        intent.putExtra("filePath", filePath)
                        intent.putExtra("voicePath", voicePath)
                        intent.putExtra("id", model.id)
                        startActivity(intent)
                    }
                    cursor.close()
                }
            }
        }

        override fun getItemCount(): Int {
            return list.size
        }
    }

    /**
     * The binding here is the tapped item's binding, which shadows the activity's binding inside
     * this class.
     */
    inner class DownloadAsync(val model: ARDoorModel, val binding: ArDoorMenuItemBinding) : AsyncTask<String, String, String>() {
        init {
            // Set on the main thread as the task is made, so the click handler refuses other taps
            // until onPostExecute resets it to -1.
            downloading_id = model.id
            binding.img.setOpacity(true)
            binding.img.setClearOnHundred(true)
            binding.img.imageView.colorFilter = null
            binding.img.setRoundedCorners(true)
        }
        /**
         * values[0] is the percent as text and values[1] the size label, both sent by
         * publishProgress in doInBackground.
         */
        override fun onProgressUpdate(vararg values: String?) {
            binding.img.setProgress(values[0]!!.toInt())
            binding.size.text = values[1]
        }
        /** Returns "" once the door is stored, or the failure of its download. */
        override fun doInBackground(vararg params: String): String {
            // Makes the folder filesDir/<id>/ that the zip and its unpacked files go into. mkdir
            // creates one level only, under the existing files directory.
            var filePath = File(filesDir.path).absolutePath
            filePath += String.format("/%d/", model.id)
            val folder = File(filePath)
            if (!folder.exists()) folder.mkdir()


            filePath = File(filesDir.path).absolutePath
            filePath += String.format("/%d/file.zip", model.id)
            // Opened before the request so the catch block can close it and remove the partial
            // zip.
            var output: OutputStream = BufferedOutputStream(FileOutputStream(filePath))


            try {
                val request = Request.Builder().url(model.file).get()
                // Each of connect, read and write may wait up to 180 seconds before failing with
                // an IOException.
                val client = OkHttpClient.Builder().connectTimeout(180, TimeUnit.SECONDS).readTimeout(180, TimeUnit.SECONDS).writeTimeout(180, TimeUnit.SECONDS).build()
                val response = client.newCall(request.build()).execute()
                // A non-success status becomes an IOException and takes the same cleanup path as a
                // network failure.
                if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                var input: InputStream? = response.body?.byteStream()
                input = BufferedInputStream(input)
                val data = ByteArray(1024)
                var total: Long = 0
                var count = 0
                // doInBackground runs off the main thread, so the size row is shown through
                // runOnUiThread.
                runOnUiThread { binding.sizeLayout.visibility = View.VISIBLE }
                do {
                    count = input.read(data)
                    // read returns -1 at the end of the body, which ends the copy.
                    if (count == -1) break
                    total += count.toLong()
                    // Percent is bytes so far times 100 over the full length; 524288 of 2097152 bytes
                    // gives 25. The size text divides by 1024 twice, so 1572864 bytes shows as 1.50
                    // Mb. A length the server does not send (-1) or 0 shows no progress.
                    if (response.body!!.contentLength() > 0) publishProgress((total*100/response.body!!.contentLength()).toString(), String.format("%.2f Mb / %.2f Mb", total/1024/1024f, response.body!!.contentLength()/1024/1024f))
                    output.write(data, 0, count)
                } while (true)
            } catch (e: IOException) {
                // A refused or broken connection, or an error answer, stores nothing, so the door
                // can be downloaded again.
                output.close()
                File(filePath).delete()
                return e.toString()
            }

            // The zip is flushed and closed before it is read back for unpacking.
            output.flush()
            output.close()
            var folderPath = File(filesDir.path).absolutePath
            folderPath += String.format("/%d/", model.id)
            var myPath = folderPath

            myPath += "file.zip"
            val input = BufferedInputStream(FileInputStream(myPath))

            // Unpack the downloaded archive into the door's folder
            var zis = ZipInputStream(input)
            var ze: ZipEntry?
            val buffer = ByteArray(4096)
            // The trailing separator means an entry must resolve inside this folder itself. An
            // entry such as ../x is skipped, and so is one that would land in folder 70 when the
            // base is folder 7.
            val baseCanonical = File(folderPath).canonicalPath + File.separator
            while (zis.nextEntry.also { ze = it } != null) {
                val target = File(folderPath, ze!!.name)
                if (!target.canonicalPath.startsWith(baseCanonical)) {
                    zis.closeEntry()
                    continue
                }
                // Each entry is written flat to its resolved path, reusing the output variable.
                output = FileOutputStream(target)
                var count = zis.read(buffer)
                // Copies the current entry in 4096-byte chunks until read returns -1 at the
                // entry's end.
                while (count > 0) {
                    output.write(buffer, 0, count)
                    count = zis.read(buffer)
                }
                zis.closeEntry()
                output.close()
            }
            zis.close()

            // The row is inserted only after unpacking, so only a finished download reaches
            // Portal. It is stored under the current language.
            val values = ContentValues()
            values.put("file_name", model.file_name)
            values.put("voice_name", model.voice_name)
            values.put("id", model.id)
            values.put("image", model.image)
            values.put("version", model.version)
            values.put("name", model.title)
            values.put("lang", getString(R.string.language))
            db.insert("Portal", null, values)

            // The zip is removed once unpacked, and the unpacked files stay in the door's folder.
            myPath = folderPath + "file.zip"
            val file = File(myPath)
            if (file.exists())file.delete()
            return ""
        }

        /**
         * Runs on the main thread after doInBackground. Clearing downloading_id lets taps work
         * again. An empty result shows the downloaded icon, and any failure text shows the
         * not-downloaded icon.
         */
        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            downloading_id = -1
            binding.sizeLayout.visibility = View.GONE
            binding.icon.visibility = View.VISIBLE
            binding.icon.setImageResource(if (result == "") R.drawable.icon_ar_door else R.drawable.icon_ar_door_none)
        }
    }
}
