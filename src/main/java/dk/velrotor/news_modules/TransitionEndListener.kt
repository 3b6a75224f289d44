/*
 * Waits for a transition to end, then has the container set up its pages for the given tab
 * configuration. The container's selectedRegion is read at that moment, not when the listener was
 * created.
 */
package dk.velrotor.news_modules

import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter

import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration

class TransitionEndListener internal constructor(
    private val container: ModulesPagesContainer,
    private val configuration: TabbarItemConfiguration
) : TransitionListenerAdapter() {
    override fun onTransitionEnd(transition: Transition) {
        container.setupPages(configuration, container.selectedRegion)
    }
}
