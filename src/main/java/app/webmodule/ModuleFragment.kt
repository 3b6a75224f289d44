/*
 * Fragment that hosts a list of modules. newInstance packs the module configurations and the
 * parent tab configuration into the arguments bundle, onCreateView inflates the list layout, and
 * getRecyclerView gives the VLModuleContainer base the list inside that layout.
 */
package app.webmodule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.VLModuleContainer
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration

class ModuleFragment : VLModuleContainer() {
    override fun getRecyclerView(): RecyclerView? {
        // requireView throws if it runs before onCreateView has returned a view or after that view
        // is destroyed; a view with this id that is not a RecyclerView gives null.
        return requireView().findViewById<View>(Ids.recycler_view) as? RecyclerView
    }

    companion object {

        fun newInstance(
            modulesConfiguration: List<ModuleItemConfiguration>?,
            parentConfiguration: TabbarItemConfiguration
        ): ModuleFragment {
            val fragment = ModuleFragment()
            // These two strings are the keys the configurations are stored under, so any code that
            // reads the arguments must use the same keys.
            val arguments = bundleOf(
                "configuration.key" to modulesConfiguration,
                "parent.configuration.key" to parentConfiguration
            )
            fragment.arguments = arguments
            return fragment
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(Layouts.module_list, container, false)
    }


}
