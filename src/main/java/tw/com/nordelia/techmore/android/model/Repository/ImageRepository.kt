/*
 * Hands each lookup to a new ImageModel; the repository keeps no state.
 */
package tw.com.nordelia.techmore.android.model.Repository

import tw.com.nordelia.techmore.android.model.ImageModel

class ImageRepository : IImage {
    override fun getImage(dataId: Int, tableName: String, prefix: String): String =
        ImageModel().get(dataId, tableName, prefix)
}
