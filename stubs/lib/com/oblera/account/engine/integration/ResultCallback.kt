// Stand-in for the account SDK's engine.integration.ResultCallback (outside code no registry serves): the callback of its
// older asynchronous calls, answered with a result or a ClientError.
package com.oblera.account.engine.integration

import com.oblera.account.model.error.ClientError

interface ResultCallback<T> {
    fun onSuccess(result: T)

    fun onError(error: ClientError)
}
