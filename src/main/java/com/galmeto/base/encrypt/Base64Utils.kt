/*
 * Checks and decodes standard Base64 text.
 */
package com.galmeto.base.encrypt

import android.util.Base64

object Base64Utils {
    /**
     * Accepts only whole groups of four standard-alphabet characters, with padding allowed only in
     * the last group; line breaks fail the match.
     */
    private val BASE64 = Regex("^(?:[A-Za-z0-9+/]{4})*(?:[A-Za-z0-9+/]{2}==|[A-Za-z0-9+/]{3}=)?$")

    /** Whether [s] is non-empty Base64 text. */
    @JvmStatic
    fun isCheck(s: String): Boolean = s.isNotEmpty() && BASE64.matches(s)

    @JvmStatic
    fun decode(s: String): ByteArray = Base64.decode(s, Base64.DEFAULT)
}
