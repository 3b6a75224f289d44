/*
 * Extension that applies a LifecycleProvider's bindToLifecycle transformer to an Observable
 * through compose.
 */
package app.rxlifecycle

import com.trello.rxlifecycle3.LifecycleProvider
import io.reactivex.Observable

fun <T, E> Observable<T>.bindToLifecycle(
    provider: LifecycleProvider<E>
): Observable<T> {
    return this.compose(provider.bindToLifecycle<T>())
}
