package dk.velrotor.demo

import kotlinx.coroutines.CoroutineScope

internal class DemoModuleGetDemoPublicationClosure1x1x1x2x1(
    private val demoModule: DemoModule
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val demoProvisional = demoModule.provisionalItem ?: return
        demoModule.handleDemoCardClick(demoProvisional)
    }
}
