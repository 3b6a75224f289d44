package dk.velrotor.news_modules

import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration

class TransitionEndListener internal constructor(
    private val container: ModulesPagesContainer,
    private val configuration: TabbarItemConfiguration
) : x0.m_2() {
    override fun e(transition: x0.l_2) {
        container.tabbarConfiguration(
            configuration,
            container.getDeeplinkTitle()
        )
    }
}
