/*
 * A suspend function object that forwards a card click to DemoModule, skipping it until a
 * provisional item is stored.
 */
package dk.velrotor.demo

import kotlinx.coroutines.CoroutineScope

internal class DemoModuleCardClickAction(
    private val demoModule: DemoModule
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val demoProvisional = demoModule.provisionalItem ?: return
        demoModule.handleDemoCardClick(demoProvisional)
    }
}
