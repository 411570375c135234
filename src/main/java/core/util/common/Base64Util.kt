/*
 * Converts bytes to single-line Base64 text, with null staying null, and decodes Base64 text back
 * to bytes.
 */
package core.util.common

import android.util.Base64

object Base64Util {
    fun encode(bytes: ByteArray?): String? = bytes?.let { Base64.encodeToString(it, Base64.NO_WRAP) }

    fun decode(text: String): ByteArray = Base64.decode(text, Base64.DEFAULT)
}
