/*
 * Adapts a lambda to a LiveData Observer whose equality and hash come from the wrapped lambda.
 */
package com.velrotor.reader.audio.universe

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class AudioUniverseFragmentItemsObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Any Observer that is also a FunctionAdapter with an equal delegate matches, so two wrappers
     * of one lambda are interchangeable.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> &&
                other is FunctionAdapter &&
                getFunctionDelegate() == (other.getFunctionDelegate())
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }
}
