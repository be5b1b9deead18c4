/*
 * Lets the user choose a sort order, plus a radius when sorting by distance, and returns the
 * choice to the caller as an activity result. The radio-group listener rewrites both type and
 * distance_radius on every check change, so both always match the button checked last. Submit puts
 * them into "type" and "distance_radius" extras with RESULT_OK, while close finishes without
 * setting a result.
 */
package tw.com.nordelia.techmore.android.fragment.find

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageButton
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatActivity
import tw.com.nordelia.techmore.android.R

class SortFragment : AppCompatActivity() {

    var type = ""
    var distance_radius = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sort_fragment)

        val sortTypeGroup = findViewById<RadioGroup>(R.id.sort_type_group)
        val submitSort = findViewById<Button>(R.id.sort_submit)
        val closeBtn = findViewById<ImageButton>(R.id.sort_close)
        // Example: checking sort_distance_500m gives "Distance" and 500, and sort_distance_all
        // gives "Distance" and 0, meaning no limit. Checking sort_type_02 gives "Popularity" and
        // resets the radius to 0.
        sortTypeGroup.setOnCheckedChangeListener { group, checkedId ->
            type = when (checkedId) {
                R.id.sort_type_01 -> "TripAdvisor"
                R.id.sort_type_02 -> "Popularity"
                R.id.sort_type_03 -> "Title"
                R.id.sort_distance_100m, R.id.sort_distance_500m, R.id.sort_distance_1k, R.id.sort_distance_5k, R.id.sort_distance_all -> "Distance"
                else -> ""
            }

            // Radius in metres; 0 means no limit
            distance_radius = when (checkedId) {
                R.id.sort_distance_100m -> 100
                R.id.sort_distance_500m -> 500
                R.id.sort_distance_1k -> 1000
                R.id.sort_distance_5k -> 5000
                else -> 0
            }
        }

        // If nothing was checked, the result carries an empty type and a radius of 0.
        submitSort.setOnClickListener {
            val returnIntent = Intent()
            returnIntent.putExtra("type", type)
            returnIntent.putExtra("distance_radius", distance_radius)
            setResult(Activity.RESULT_OK, returnIntent)
            finish()
        }

        // No setResult is called here, so the caller receives the activity's default canceled
        // result.
        closeBtn.setOnClickListener { finish() }
    }
}
