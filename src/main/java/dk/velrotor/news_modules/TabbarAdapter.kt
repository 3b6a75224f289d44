/*
 * Renders tab bar entries in a RecyclerView, diffing each submitted list in the background and
 * forwarding taps to an optional listener. submitList hands the new list to AsyncListDiffer, which
 * compares entries with TabbarDiffCallback and then notifies this adapter. getItemCount and
 * onBindViewHolder both read differ.currentList, so the rows match the list the differ last
 * applied. Each bound holder sets its title, shows login or logout text on the login entry, and
 * resolves its icon from a drawable name.
 */
package dk.velrotor.news_modules

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.preferences.UserPreferences

internal class TabbarAdapter(
        private val interaction: OnItemClickListener?,
        private val appResources: AppResources
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val differ: AsyncListDiffer<TabbarItemConfiguration>
    private val diffCallback: DiffUtil.ItemCallback<TabbarItemConfiguration>

    class TabViewHolder internal constructor(
            itemView: View,
            private val listener: OnItemClickListener?
    ) : RecyclerView.ViewHolder(itemView) {

        // Does nothing when no listener was given. The position is read at click time, so it
        // reflects the holder's current place in the adapter rather than its place when bound.
        private fun onItemClicked(
                holder: TabViewHolder,
                item: TabbarItemConfiguration,
                view: View?
        ) {
            if (holder.listener != null) {
                val position: Int = holder.adapterPosition
                holder.listener.onItemClick(position, item)
            }
        }

        fun bind(item: TabbarItemConfiguration, appResources: AppResources) {
            // The click handler is replaced on every bind, so a recycled holder reports the item
            // it now shows.
            itemView.setOnClickListener { view: View? ->
                this.onItemClicked(
                        this,
                        item,
                        view
                )
            }
            val img = itemView.findViewById<ImageView>(R.id.iv_menu_item)
            var tv: TextView
            tv = itemView.findViewById(R.id.tv_menu_item)
            tv.text = item.tabbarTitle
            // The match ignores case, so "LoginBuy" and "LOGINBUY" both take this branch. The
            // configured title is then replaced by login or logout text, depending on whether a
            // password is stored.
            if (item.type.equals("loginbuy", ignoreCase = true)) {
                val password: String = UserPreferences.instance().password!!
                // If the password is set, the user is logged in
                if (password.length > 0) {
                    tv.text = appResources.getString(com.velrotor.reader.R.string.logout)
                } else {
                    tv.text = appResources.getString(com.velrotor.reader.R.string.login)
                }
            }
            val icon: CharSequence? = item.tabbarIcon
            // A missing or empty icon name clears the image, so a recycled holder does not keep
            // the previous tab's icon.
            if (icon == null || icon.length == 0) {
                img.setImageDrawable(null)
                return
            }
            // Resolves the icon name to a drawable resource id in the app's own package.
            val iconResource: Int = appResources.getIdentifier(
                    item.tabbarIcon.toString(),
                    "drawable",
                    itemView.context.packageName
            )
            img.setImageResource(iconResource)
        }

    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, item: TabbarItemConfiguration)
    }

    class TabbarDiffCallback : DiffUtil.ItemCallback<TabbarItemConfiguration>() {
        override fun areItemsTheSame(
                oldItem: TabbarItemConfiguration,
                newItem: TabbarItemConfiguration
        ): Boolean {
            // Entries count as the same when their ids match, so a retitled tab is updated in
            // place rather than removed and reinserted.
            return oldItem.tabbarId == newItem.tabbarId
        }

        override fun areContentsTheSame(
                oldItem: TabbarItemConfiguration,
                newItem: TabbarItemConfiguration
        ): Boolean {
            // Relies on the model's equals, so any difference it detects causes the row to be
            // rebound.
            return oldItem == newItem
        }

    }

    override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int
    ) {
        // Only TabViewHolder is ever created by onCreateViewHolder, so any other holder type is
        // skipped.
        if (holder is TabViewHolder) {
            val item = differ.currentList[position]
            holder.bind(item, appResources)
            return
        }
    }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): RecyclerView.ViewHolder {
        return TabViewHolder(
                LayoutInflater.from(parent.context).inflate(
                        R.layout.item_tabbar_menu,
                        parent,
                        false
                ),
                interaction
        )
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    fun submitList(list: List<TabbarItemConfiguration>) {
        differ.submitList(list)
    }

    /**
     * The callback must exist before the differ is built. The differ is given this adapter so it
     * can post update notifications to it.
     */
    init {
        diffCallback = TabbarDiffCallback()
        differ = AsyncListDiffer<TabbarItemConfiguration>(this, diffCallback)
    }
}
