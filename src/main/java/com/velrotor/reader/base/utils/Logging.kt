/*
 * Derives a tag from whatever calls it and passes the line to L, so debug and info lines obey L's
 * switches while errors are always written.
 */
package com.velrotor.reader.base.utils

/**
 * Logging tagged by the caller: the tag is the simple class name of the object (or class) that logs.
 */
object Logging {

    @JvmStatic
    fun debug(caller: Any?, message: String?) {
        L.d(tag(caller), message)
    }

    @JvmStatic
    fun info(caller: Any?, message: String?) {
        L.i(tag(caller), message)
    }

    @JvmStatic
    fun log(caller: Any?, message: String?) {
        L.i(tag(caller), message)
    }

    @JvmStatic
    @JvmOverloads
    fun error(caller: Any?, message: String?, throwable: Throwable? = null) {
        L.e(tag(caller), message, throwable)
    }

    @JvmStatic
    fun error(throwable: Throwable, caller: Class<*>) {
        L.e(tag(caller), throwable.message, throwable)
    }

    @JvmStatic
    fun logException(throwable: Throwable, caller: Class<*>) {
        L.logException(tag(caller), throwable.message, throwable)
    }

    /**
     * Anonymous classes have an empty simple name, so the fallbacks apply: an object of
     * com.x.Foo$1 gets the tag Foo$1, its Class gets com.x.Foo$1.
     */
    private fun tag(caller: Any?): String = when (caller) {
        null -> "Logging"
        is String -> caller
        is Class<*> -> caller.simpleName.ifEmpty { caller.name }
        else -> caller.javaClass.simpleName.ifEmpty { caller.javaClass.name.substringAfterLast('.') }
    }
}
