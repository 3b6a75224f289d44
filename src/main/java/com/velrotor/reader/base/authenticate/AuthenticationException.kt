package com.velrotor.reader.base.authenticate

/** Access to an issue or a user validation was refused; the message is meant for the user. */
class AuthenticationException(message: String?) : Exception(message)
