/*
 * Holds the travel-planning screen state in LiveData, loading travels, favorites and
 * recommendations from the injected repositories and cover images from the image repository.
 * Schedules are kept as one flat list in which Header rows mark each day and Content rows follow
 * their header. getSchedule and optimizationSchedule build this list, addSchdule inserts into it,
 * syncSchedule reassigns days from header positions, and saveSchedule stores only the Content
 * rows. Most loaders set values directly, so they expect the main thread, while getRecommendTour
 * posts its result from a background task.
 */
package tw.com.nordelia.techmore.android.fragment.other.my_travel.model

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import org.jetbrains.anko.doAsync

import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.model.FavoriteModel
import tw.com.nordelia.techmore.android.model.Repository.IFavorite
import tw.com.nordelia.techmore.android.model.Repository.IImage
import tw.com.nordelia.techmore.android.util.getDistance

class MyTravelViewModel(
    application: Application,
    private val repo: IMytravel,
    private val favoriteRepo: IFavorite,
    private val imageRepo: IImage
) : AndroidViewModel(application) {
    var travel: MutableLiveData<List<MyTravelModel>> = MutableLiveData()
    var schedule: MutableLiveData<ArrayList<MyTravelModel.Schedule>> = MutableLiveData()

    var recommend: MutableLiveData<List<MyTravelModel.Recommend>> = MutableLiveData()
    var favorites: MutableLiveData<List<FavoriteModel>> = MutableLiveData()

    fun getTravels(lang: String) {
        travel.value = repo.getAll(lang)
    }

    fun getRecommendTour(param: MyTravelModel.Recommend.Param) {
        // Runs the repository query off the main thread, so the result is delivered with postValue
        // rather than setValue.
        doAsync {
            recommend.postValue(repo.getRecommmendTour(param))
        }
    }

    fun getFavorite(lang: String) {
        favorites.value = favoriteRepo.getAll(lang)
    }

    fun getFavoriteCount(lang: String): Int {
        return favoriteRepo.getAll(lang).size
    }

    /**
     * 取得封面圖片
     */
    fun getCoverImage(model: MyTravelModel.Schedule): String {
        return imageRepo.getImage(
            model.data_id,
            model.table_name,
            "thumbnail"
        )
    }

    /**
     * 取得封面圖片
     */
    fun getCoverImage(model: MyTravelModel): String {
        // Collects every day's rows in day order, so items[0] is the first row of the earliest day
        // that has any rows; with no rows at all the cover is an empty string.
        var items = ArrayList<MyTravelModel.Schedule>()
        for (day in 1..model.day) {
            items.addAll(repo.getDaySchedule(model.id, day, model.lang))
        }
        return if (items.isNotEmpty()) imageRepo.getImage(
            items[0].data_id,
            items[0].table_name,
            "thumbnail"
        ) else ""
    }

    /**
     * 取得行程安排
     */
    fun getSchedule(travel_id: Int, day: Int, hasNotArrangedSchedule: Boolean, lang: String) {
        // For day = 2 the list becomes Header 1, day-1 rows, Header 2, day-2 rows, and, when
        // hasNotArrangedSchedule is set, a nameless Header 3 marking unarranged items.
        val records = ArrayList<MyTravelModel.Schedule>()
        for (days in 1..day) {
            var item = MyTravelModel.Schedule()
            item.type = MyTravelModel.ItemType.Header
            item.name =
                getApplication<Application>().getString(R.string.travel_days_header, days)
            item.day = days
            records.add(item)
            records.addAll(repo.getDaySchedule(travel_id, days, lang))
        }
        if (hasNotArrangedSchedule) {
            var item = MyTravelModel.Schedule()
            item.type = MyTravelModel.ItemType.Header
            item.day = day + 1
            records.add(item)
        }
        schedule.value = records
    }

    fun getSchduleCount(travelID: Int): Int {
        return repo.getScheduleCount(travelID)
    }

    fun addSchdule(day: Int, schedules: List<MyTravelModel.Schedule>) {
        var list = schedule.value!!
        // Inserting at the header's index places the new rows just before that day's header, at
        // the end of the previous section; the rows' own day fields are left unchanged.
        var pos = list.indexOfFirst { it.day == day && it.type == MyTravelModel.ItemType.Header }
        schedule.value!!.addAll(pos, schedules)
        // Reassigning the same mutated list notifies observers, which the in-place addAll alone
        // does not.
        schedule.value = schedule.value
    }

    fun importTravel(lang: String, travel: MyTravelModel.Recommend) {
        repo.importTravel(lang, travel)
    }

    /**
     * 更新行程內容
     */
    fun saveSchedule(travelModel: MyTravelModel, records: List<MyTravelModel.Schedule>) {
        // An id of 0 marks a travel not yet stored, so it is created first and its new id is used
        // for the update.
        if (travelModel.id == 0) {
            travelModel.id = createTravel(travelModel.lang, travelModel.title, travelModel.day)
        }
        // Header rows are left out so the repository receives only Content rows.
        val data = ArrayList<MyTravelModel.Schedule>()
        for (schedule in records) {
            if (schedule.type == MyTravelModel.ItemType.Content)
                data.add(schedule)
        }
        repo.updateSchedule(travelModel, data)
    }

    /**
     * 排序同步
     */
    fun syncSchedule(records: List<MyTravelModel.Schedule>): ArrayList<MyTravelModel.Schedule> {
        // Gives each Content row the day of the nearest Header above it, mutating the passed rows;
        // for Header 1, A, Header 2, B, C this sets A to day 1 and B, C to day 2, and rows before
        // any header get day 0.
        val data = ArrayList<MyTravelModel.Schedule>()
        var day = 0
        for (record in records) {
            if (record.type == MyTravelModel.ItemType.Header) {
                day = record.day
            } else {
                record.day = day
            }
            data.add(record)
        }
        return data
    }

    /**
     * 新增旅程
     */
    fun createTravel(lang: String, title: String, day: Int): Int {
        return repo.createdTravel(lang, title, day)
    }

    /**
     * 刪除旅程
     */
    fun deleteTravel(id: Int) {
        repo.deleteTravel(id)
    }

    /**
     * 路線優化
     */
    fun optimizationSchedule(
        days: Int,
        records: List<MyTravelModel.Schedule>
    ): ArrayList<MyTravelModel.Schedule> {
        var data = ArrayList<MyTravelModel.Schedule>()
        for (day in 1..days) {
            var item = MyTravelModel.Schedule()
            item.type = MyTravelModel.ItemType.Header
            item.name =
                getApplication<Application>().getString(R.string.travel_days_header, day)
            item.day = day
            data.add(item)
            // Content rows with a day in 1..days are copied here. Rows of other days (not
            // arranged) follow the trailing header below.
            var daySchedule = records.filter { it.day == day && it.type == MyTravelModel.ItemType.Content }
            if (daySchedule.isNotEmpty())
                // Orders each day's rows by getDistance from the coordinates of that day's current
                // first row.
                daySchedule = daySchedule.sortedBy {
                    getDistance(
                        daySchedule[0].latitude,
                        daySchedule[0].longitude,
                        it.latitude,
                        it.longitude
                    )
                }
            data.addAll(daySchedule)
        }
        // This trailing Header numbered days + 1 matches the unarranged-items header built by
        // getSchedule.
        var item = MyTravelModel.Schedule()
        item.type = MyTravelModel.ItemType.Header
        item.day = days + 1
        data.add(item)
        data.addAll(records.filter { it.day !in 1..days && it.type == MyTravelModel.ItemType.Content })
        return data
    }
}
