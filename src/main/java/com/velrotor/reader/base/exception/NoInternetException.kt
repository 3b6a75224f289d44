package com.velrotor.reader.base.exception

import java.io.IOException

/** A request was not made because the device has no network. */
class NoInternetException(message: String? = null) : IOException(message)
