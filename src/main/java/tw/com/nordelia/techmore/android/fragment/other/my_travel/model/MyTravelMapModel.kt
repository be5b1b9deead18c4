/*
 * Turns a schedule stop into a MapModel for map display, copying its id, table, name, coordinates
 * and day; if any copy throws, the fields not yet copied keep their defaults.
 */
package tw.com.nordelia.techmore.android.fragment.other.my_travel.model

import tw.com.nordelia.techmore.android.model.MapModel

class MyTravelMapModel(): MapModel() {
    var day = 0

    constructor(model: MyTravelModel.Schedule): this() {
        try {
            this.id = model.data_id
            this.type = model.table_name
            this.title = model.name
            this.latitude = model.latitude
            this.longitude = model.longitude
            this.day = model.day
        }catch (ex: Exception) {}
    }
}
