/*
 * Converts Scenic, Shop and Stay records into one map-marker shape with an id, type label, title
 * and coordinates. The type is fixed as "Scenic" or "Stay", or passed in by the caller for shops.
 */
package tw.com.nordelia.techmore.android.model

import java.io.Serializable

open class MapModel() : Serializable {

    var type = ""
    var title = ""
    var subtitle = ""
    var imageUrl = ""

    var id = 0
    var latitude: Double = 0.0
    var longitude: Double = 0.0

    constructor(model: ScenicModel) : this() {
        // If a coordinate string fails to parse, the exception is swallowed and fields already set
        // keep their values, so latitude may be set while longitude stays 0.0.
        try {
            id = model.data_id
            type = "Scenic"
            title = model.name
            latitude = model.latitude.toDouble()
            longitude = model.longitude.toDouble()
        } catch (e:Exception){}

    }

    constructor(model: ShopModel, type: String) : this() {
        try {
            id = model.data_id
            this.type = type
            title = model.name
            latitude = model.latitude.toDouble()
            longitude = model.longitude.toDouble()
        } catch (e:Exception){}
    }

    constructor(model: StayModel) : this() {
        try {
            id = model.data_id
            type = "Stay"
            title = model.name
            latitude = model.latitude.toDouble()
            longitude = model.longitude.toDouble()
        } catch (e:Exception){}

    }

}
