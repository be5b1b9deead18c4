package tw.com.nordelia.techmore.android.model

/**
 * Envelope of the API's JSON answers: Gson fills [data] with the records of the "data" array.
 */
class BaseResponse<T> {
    var data: List<T>? = null
}
