package transitions

import androidx.transition.Fade

/** The fade a tab's content comes in with; it runs on the views added as targets. */
class TargetedTransition : Fade(IN)
