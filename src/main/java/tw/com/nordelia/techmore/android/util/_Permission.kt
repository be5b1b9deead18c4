/*
 * Holds a callback that receives whether a permission was granted.
 */
package tw.com.nordelia.techmore.android.util

data class _Permission(val granted: (Boolean) -> Unit)
