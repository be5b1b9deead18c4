/*
 * Embeds a YouTube player for the video id stored under "url". newInstance builds a separate
 * fragment, stores the id and starts initialization with the key from resources. Success keeps the
 * player, loads the video and restores portrait when fullscreen ends. Failure opens the watch page
 * in a browser instead.
 */
package tw.com.nordelia.techmore.android.widget

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Bundle
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerSupportFragment
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.util.openBrowser

class YoutubeFragment : YouTubePlayerSupportFragment() {
    /**
     * Stays null until initialization succeeds, so onResume does nothing before then.
     */
    internal var youTubePlayer: YouTubePlayer? = null
    fun newInstance(context: Activity, url: String): YoutubeFragment {
        val fragment = YoutubeFragment()
        val args = Bundle().also {
            it.putString("url", url)
        }
        // Set before init because both callbacks read the id from these arguments.
        fragment.arguments = args
        fragment.init(context)
        return fragment
    }

    private fun init(activity: Activity) {
        initialize(
            activity.getString(R.string.api_key), object : YouTubePlayer.OnInitializedListener {
                override fun onInitializationSuccess(
                    provider: YouTubePlayer.Provider,
                    player: YouTubePlayer,
                    wasRestored: Boolean
                ) {
                    youTubePlayer = player
                    youTubePlayer!!.setOnFullscreenListener { isFullscreen: Boolean ->
                        if (!isFullscreen) {
                            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        }
                    }
                    youTubePlayer!!.loadVideo(arguments!!.getString("url"))
                }

                override fun onInitializationFailure(
                    provider: YouTubePlayer.Provider,
                    result: YouTubeInitializationResult
                ) {
                    // The stored value becomes the v parameter, so "abc" opens .../watch?v=abc.
                    activity.openBrowser("https://www.youtube.com/watch?v=" + arguments!!.getString("url")!!)
                }

            })
    }

    override fun onResume() {
        super.onResume()
        youTubePlayer?.play()
    }
}
