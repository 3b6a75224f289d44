// Stand-in for the account SDK's model.error.ClientError (outside code no registry serves): why a call failed.
package com.oblera.account.model.error

class ClientError(val errorType: String, val message: String?)
