/*
 * Contract for AR portal data: a remote list via callback, plus local version and list lookups.
 */
package tw.com.nordelia.techmore.android.fragment.other.ar.model

interface IAR {
    fun getDoors(lang: String, callback: (List<ARDoorModel>) -> Unit)
    fun getDoorVersion(id: Int): String
    fun getDoorsLocal(lang: String): List<ARDoorModel>
}
