/*
 * A throwable callback that ignores the error's details and only writes a debug line tagged with
 * the module's log tag.
 */
package dk.velrotor.demo

import com.velrotor.reader.base.utils.Logging

import kotlinx.coroutines.CoroutineScope

internal class DemoModuleLoadErrorLogger(
    private val scope: CoroutineScope,
    private val module: DemoModule
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        Logging.debug(scope, module.logTag + " failed to load demo title")
    }
}
