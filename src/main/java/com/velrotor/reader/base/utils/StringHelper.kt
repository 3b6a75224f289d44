package com.velrotor.reader.base.utils

import java.util.Locale

object StringHelper {

    @JvmStatic
    fun join(items: Iterable<*>?, separator: String): String = items?.joinToString(separator) ?: ""

    @JvmStatic
    fun join(items: Array<*>?, separator: String): String = items?.joinToString(separator) ?: ""

    /** "hello world" -> "Hello world". */
    @JvmStatic
    fun capitalize(text: String?): String {
        if (text.isNullOrEmpty()) return text ?: ""
        return text.substring(0, 1).uppercase(Locale.getDefault()) + text.substring(1)
    }

    @JvmStatic
    fun upperCaseFirstLetter(text: String?): String = capitalize(text)

    /** A formatted date or label as shown on a card: trimmed, first letter upper case. */
    @JvmStatic
    fun toDisplayText(text: String?): String = capitalize(text?.trim())

    /** ISO 639 code of the device language, as the content server's LANGUAGE parameter takes it. */
    @JvmStatic
    fun getLanguage(): String = Locale.getDefault().language

    /** The language the archive search should stem by; the device language. */
    @JvmStatic
    fun getSearchLanguage(): String = getLanguage()
}
