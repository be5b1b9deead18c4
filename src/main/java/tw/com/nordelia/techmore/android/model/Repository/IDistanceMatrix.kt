package tw.com.nordelia.techmore.android.model.Repository

import android.content.Context

import tw.com.nordelia.techmore.android.model.DistanceMatrixModel

/**
 * Distance and travel time from a start point to a destination.
 */
interface IDistanceMatrix {
    fun getModel(context: Context, latS: Double, lngS: Double, latD: Double, lngD: Double): DistanceMatrixModel?
}
