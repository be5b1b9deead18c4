/*
 * Menu fragment with two tiles that each open the recommended-tour list screen, putting a day
 * count of 1 or 2 in the intent extra day, which RecommendTourFragment reads when it builds its
 * request.
 */
package tw.com.nordelia.techmore.android.fragment.hot

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.base.BaseFragment

class RecommendTourMenu: BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.recommend_tour_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireView returns the view just created; each tile sets its own day value, so
        // recommend_tour_1d sends 1 and recommend_tour_2d sends 2.
        requireView().findViewById<FrameLayout>(R.id.recommend_tour_1d).setOnClickListener {
            val intent = Intent(activity, RecommendTourFragment::class.java)
            intent.putExtra("day", 1)
            startActivity(intent)
        }

        requireView().findViewById<FrameLayout>(R.id.recommend_tour_2d).setOnClickListener {
            val intent = Intent(activity, RecommendTourFragment::class.java)
            intent.putExtra("day", 2)
            startActivity(intent)
        }
    }

    companion object {

        /**
         * Sets the title field on the new instance and also stores it under title in the arguments
         * bundle, which the framework restores when it recreates the fragment, unlike the field.
         */
        fun newInstance(title: String): RecommendTourMenu {
            val fragment = RecommendTourMenu()
            fragment.title = title

            val bundle = Bundle()
            bundle.putString("title", title)
            fragment.arguments = bundle

            return fragment
        }

    }
}
