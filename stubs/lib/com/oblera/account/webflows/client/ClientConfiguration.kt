// Stand-in for the account-webflows SDK's client.ClientConfiguration (outside code no registry serves).
package com.oblera.account.webflows.client

data class ClientConfiguration(val environment: Environment, val clientId: String, val redirectUri: String)
