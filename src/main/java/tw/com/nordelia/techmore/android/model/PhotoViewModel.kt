/*
 * Pairs a media URL with whether it shows an image or a video.
 */
package tw.com.nordelia.techmore.android.model

data class PhotoViewModel(val type: Type, val imageUrl: String) {
    enum class Type {
        IMAGE, VIDEO
    }
}
