package com.velrotor.reader.ui.tracking.consent

/** A link shown under the consent text (from the configuration's consent_links). */
data class ConsentLinkItem(val consentLinkName: String, val consentLinkUrl: String)
