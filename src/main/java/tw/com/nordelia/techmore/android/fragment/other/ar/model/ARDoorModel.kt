/*
 * Gson-serializable AR portal entry, where SerializedName maps the JSON keys ver and file_url onto
 * version and file.
 */
package tw.com.nordelia.techmore.android.fragment.other.ar.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ARDoorModel : Serializable {
    var id: Int = 0
    @SerializedName("ver")
    var version: String = ""
    var title: String = ""
    var image: String = ""
    @SerializedName("file_url")
    var file: String = ""
    var file_name: String = ""
    var voice_name: String = ""
    var checked: Boolean = false
}
