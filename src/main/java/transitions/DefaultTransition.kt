package transitions

import androidx.transition.AutoTransition

/** The transition of views that name no transition of their own. */
class DefaultTransition : AutoTransition()
