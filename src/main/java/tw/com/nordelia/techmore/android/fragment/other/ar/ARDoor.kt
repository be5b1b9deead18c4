package tw.com.nordelia.techmore.android.fragment.other.ar

import android.content.Context
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import java.io.File
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.databinding.ArDoorChangeItemBinding
import tw.com.nordelia.techmore.android.util.updateLocate

/**
 * Plain stand-in for the AR door viewer: the camera view and the 3D rendering of the door are a
 * device and a renderer that are not rebuilt here. It opens the door file named by the "filePath"
 * extra (shown as an image when it is one, else a placeholder card with its name where the AR view
 * would be) and plays the voice file named by "voicePath", as ARDoorMenu hands them on.
 */
class ARDoor : AppCompatActivity() {
    private lateinit var binding: ArDoorChangeItemBinding
    val player = MediaPlayer()

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(updateLocate(newBase!!))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.ar_door_change_item)
        val door = File(intent.getStringExtra("filePath") ?: "")
        binding.title.text = door.name
        val image = if (door.isFile) BitmapFactory.decodeFile(door.path) else null
        if (image != null) binding.img.setImageBitmap(image) else binding.img.setImageResource(R.drawable.icon_ar_door)

        val voice = File(intent.getStringExtra("voicePath") ?: "")
        if (voice.isFile) {
            player.setDataSource(voice.path)
            player.prepare()
            player.start()
        }
    }

    override fun onDestroy() {
        player.release()
        super.onDestroy()
    }
}
