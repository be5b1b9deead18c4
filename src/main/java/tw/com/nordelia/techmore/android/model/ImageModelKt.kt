/*
 * Rewrites the old image host prefix to the techmore.server system property or its default.
 */
@file:JvmName("ImageModelKt")

package tw.com.nordelia.techmore.android.model

/**
 * 將臺北舊網域轉換為新網域
 * @param img image url
 */
internal fun regular(img: String): String {
    return img.replace("http://new.travel.taipei", System.getProperty("techmore.server", "https://www.travel.taipei"))

}
