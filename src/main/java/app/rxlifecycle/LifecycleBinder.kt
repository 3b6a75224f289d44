package app.rxlifecycle

import io.reactivex.p_2
import z8.b_2

fun <T, E> p_2<T>.bindToLifecycle(
    provider: b_2<E>
): p_2<T> {
    // Composes this stream with the transformer that provider builds for element type T.
    return this.compose(provider.bindToLifecycle<T>())
}
