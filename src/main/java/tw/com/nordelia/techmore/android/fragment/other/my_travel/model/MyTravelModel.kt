/*
 * Serializable holders for a saved plan, its schedule stops and recommended tours.
 * MyTravelRepository fills Schedule rows from the database and the referenced place, then sets
 * each stop's line and distance within its day. A Recommend holds a parsed tour whose schedules
 * importTravel inserts into a new plan.
 */
package tw.com.nordelia.techmore.android.fragment.other.my_travel.model

import java.io.Serializable

import tw.com.nordelia.techmore.android.model.FavoriteModel

class MyTravelModel: Serializable {
    var id = 0
    var title = ""
    var day = 0
    var date = ""
    var lang = ""

    /**
     * Where a stop sits in its day list: the repository gives START to the first, END to the last
     * and MIDDLE to the rest, so a lone stop gets START.
     */
    enum class LineStyle {
        START, MIDDLE, END
    }

    enum class ItemType {
        Header, Content
    }

    class Schedule: Serializable {
        var day = 0
        var travel_id = 0
        var type = ItemType.Content
        var name = ""
        var address = ""
        var table_name = ""
        var distance = ""
        var line = LineStyle.START
        var data_id = 0
        var latitude = 0.0
        var longitude = 0.0


        constructor(){}
        /**
         * Copies a favorite's place fields; day and travel_id stay 0 until the caller sets them.
         */
        constructor(model: FavoriteModel): this() {
            try {
                this.data_id = model.data_id
                this.address = model.address
                this.table_name = model.table_name
                this.name = model.name
                this.latitude = model.latitude
                this.longitude = model.longitude
            }catch (ex: Exception) {}
        }
    }

    class Recommend: Serializable {
        var day = 0
        var title = ""
        var imageUrl = ""
        var description = ""
        var images = ArrayList<String>()
        var schedules = ArrayList<Schedule>()

        /**
         * Query for getRecommmendTour; an empty keyword leaves the query parameter out.
         */
        class Param: Serializable {
            var day = 0
            var lang = "zh-tw"
            var keyword = ""
            var limit = 999
        }
    }
}
