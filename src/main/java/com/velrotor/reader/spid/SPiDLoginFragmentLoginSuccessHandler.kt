package com.velrotor.reader.spid

import com.oblera.account.webflows.user.User

class SPiDLoginFragmentObserveAuthResultLiveDataClosure1x1(private val fragment: SPiDLoginFragment) : (User) -> Unit {

    override fun invoke(user: User) {
        fragment.handleSDKLoginSuccess(user)
    }
}
