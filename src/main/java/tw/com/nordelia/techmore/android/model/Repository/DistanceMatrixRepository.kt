/*
 * Hands each call to a new DistanceMatrixModel, which makes a synchronous request, lets
 * JSONException escape and never returns null.
 */
package tw.com.nordelia.techmore.android.model.Repository

import android.content.Context

import tw.com.nordelia.techmore.android.model.DistanceMatrixModel

class DistanceMatrixRepository : IDistanceMatrix {
    override fun getModel(context: Context, latS: Double, lngS: Double, latD: Double, lngD: Double): DistanceMatrixModel? =
        DistanceMatrixModel().getModel(context, latS, lngS, latD, lngD)
}
