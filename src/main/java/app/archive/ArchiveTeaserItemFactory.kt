package app.archive

import javax.inject.Inject

/** Bound beside the archive teaser module in the module factory; it carries no state. */
class ArchiveTeaserItemFactory @Inject constructor()
