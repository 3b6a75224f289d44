package dk.velrotor.youtube.tabbar

import androidx.fragment.app.Fragment

/** Base of the YouTube tab; the tab needs nothing injected. */
abstract class BaseTabFragment : Fragment()
