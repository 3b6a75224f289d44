/*
 * Base RecyclerView holder for module views; subclasses may override the view property.
 */
package com.velrotor.reader.base.modules

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class ModuleViewHolder(open val view: View) : RecyclerView.ViewHolder(view)
