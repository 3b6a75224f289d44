package dk.velrotor.news_modules.ui

import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.navigator.Navigator
import javax.inject.Inject

/** The Hilt fragment of [ModuleBaseFragment]: the component sets its resources and navigator. */
open class ModuleFragment : ModuleBaseFragment() {
    @Inject
    lateinit var appResources: AppResources

    @Inject
    lateinit var navigator: Navigator
}
