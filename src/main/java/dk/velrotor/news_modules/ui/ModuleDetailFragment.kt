package dk.velrotor.news_modules.ui

import androidx.fragment.app.Fragment

/** A module's detail page; the component injects nothing into it. */
open class ModuleDetailFragment : Fragment()
