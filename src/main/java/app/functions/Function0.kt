/*
 * Declares a no-argument function type, called as f() to produce R.
 */
package app.functions

interface Function0<out R> : Function<R> {
    operator fun invoke(): R
}
