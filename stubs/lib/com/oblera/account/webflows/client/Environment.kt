// Stand-in for the account-webflows SDK's client.Environment (outside code no registry serves): the environments the app
// names. No sign-in server is reached here: every environment signs in against the stand-in's local account.
package com.oblera.account.webflows.client

enum class Environment {
    PRE, PRO_NO, PRO_FI
}
