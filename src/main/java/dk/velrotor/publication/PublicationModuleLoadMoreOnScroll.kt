package dk.velrotor.publication

import kotlinx.coroutines.CoroutineScope

// Shows the loading state, loads content up to the configured limit, then hides the loading state
internal class PublicationModuleLoadMoreOnScroll(
    private val module: PublicationModule
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        module.displayLoading()
        val toLoad = module.moduleConfiguration.limit
        module.loadContent(toLoad, "")
        module.dismissLoading()
    }
}
