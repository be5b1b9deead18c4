/*
 * Contract for saved travel plans and their per-day stops. It covers creating or importing a plan,
 * replacing a plan's stops, deleting a plan, and fetching recommended tours that match a day
 * count, keyword and limit.
 */
package tw.com.nordelia.techmore.android.fragment.other.my_travel.model

interface IMytravel {
    fun getAll(lang: String): List<MyTravelModel>
    fun get(id: Int): MyTravelModel?
    fun getScheduleCount(travelID: Int): Int
    fun getDaySchedule(travelID: Int, day: Int, lang: String): List<MyTravelModel.Schedule>
    fun createdTravel(lang: String, title: String, day: Int): Int
    fun importTravel(lang: String, model: MyTravelModel.Recommend)
    fun deleteTravel(id: Int)
    fun updateSchedule(travelModel: MyTravelModel, schedule: List<MyTravelModel.Schedule>)
    fun getRecommmendTour(param: MyTravelModel.Recommend.Param): List<MyTravelModel.Recommend>
}
