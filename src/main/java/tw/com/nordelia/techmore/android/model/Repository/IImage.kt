package tw.com.nordelia.techmore.android.model.Repository

/**
 * Image URLs of a record from the Images table.
 */
interface IImage {
    /**
     * The first image of the record whose key matches prefix (such as "thumbnail"), or "" when
     * there is none.
     */
    fun getImage(dataId: Int, tableName: String, prefix: String): String
}
