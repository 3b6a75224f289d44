package app.webmodule

import com.velrotor.reader.base.modules.VLModuleContainer

/**
 * A module container that shows its modules in one list; the concrete fragment names the list through
 * [getRecyclerView].
 */
abstract class RecyclerBaseFragment : VLModuleContainer()
