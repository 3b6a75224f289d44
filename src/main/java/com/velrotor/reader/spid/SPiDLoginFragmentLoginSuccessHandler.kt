/*
 * Callback that receives a logged-in User and passes it unchanged to the fragment's
 * handleSDKLoginSuccess.
 */
package com.velrotor.reader.spid

import com.oblera.account.webflows.user.User

class SPiDLoginFragmentLoginSuccessHandler(private val fragment: SPiDLoginFragment) : (User) -> Unit {

    override fun invoke(user: User) {
        fragment.handleSDKLoginSuccess(user)
    }
}
