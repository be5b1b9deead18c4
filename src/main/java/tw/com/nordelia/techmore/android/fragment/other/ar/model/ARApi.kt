/*
 * Declares the Retrofit GET endpoint that fetches the AR portal list for a language path segment.
 */
package tw.com.nordelia.techmore.android.fragment.other.ar.model

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import tw.com.nordelia.techmore.android.model.BaseResponse

interface ARApi {
    @GET("/api/{lang}/util/arportal")
    fun arPortal(@Path("lang") lang: String): Call<BaseResponse<ARDoorModel>>
}
