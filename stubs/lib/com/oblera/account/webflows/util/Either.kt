// Stand-in for the account-webflows SDK's Either type (outside code no registry serves): only what the app calls.
package com.oblera.account.webflows.util

sealed class Either<out L, out R> {
    data class Left<out L>(val value: L) : Either<L, Nothing>()
    data class Right<out R>(val value: R) : Either<Nothing, R>()

    /** Runs [f] on a right value; gives this Either back for chaining. */
    fun foreach(f: (R) -> Unit): Either<L, R> {
        if (this is Right) f(value)
        return this
    }

    fun left(): LeftProjection<L> = LeftProjection(this)

    class LeftProjection<out L>(private val either: Either<L, *>) {
        fun foreach(f: (L) -> Unit) {
            if (either is Left) f(either.value)
        }
    }
}
