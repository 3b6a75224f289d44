// Stand-in for the account-webflows SDK's client.SessionStorageConfig (outside code no registry serves): the legacy
// client id and secret the SDK would migrate old sessions with; the stand-in keeps them only.
package com.oblera.account.webflows.client

data class SessionStorageConfig(val legacyClientId: String, val legacyClientSecret: String)
