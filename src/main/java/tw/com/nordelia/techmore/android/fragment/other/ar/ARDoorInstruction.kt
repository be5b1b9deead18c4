/*
 * Activity that shows the how-to-use layout for AR doors, with a toolbar whose up arrow acts as
 * back. attachBaseContext wraps the context with updateLocate, so the screen uses the app's chosen
 * locale. The activity holds no state beyond the layout binding.
 */
package tw.com.nordelia.techmore.android.fragment.other.ar

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.databinding.ArDoorHowToUseBinding
import tw.com.nordelia.techmore.android.util.updateLocate

class ARDoorInstruction : AppCompatActivity() {

    private lateinit var binding : ArDoorHowToUseBinding

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(updateLocate(newBase!!))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this,R.layout.ar_door_how_to_use)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }
}
