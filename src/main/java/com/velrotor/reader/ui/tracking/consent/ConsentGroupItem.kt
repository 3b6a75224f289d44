package com.velrotor.reader.ui.tracking.consent

/** One group of the consent dialog (from the configuration's consent_groups), with the user's choice. */
data class ConsentGroupItem(
    val groupIdentifier: String,
    val groupName: String,
    var checked: Boolean,
    val enabled: Boolean,
    val groupHelptitle: String = "",
    val groupDescription: String = ""
)
