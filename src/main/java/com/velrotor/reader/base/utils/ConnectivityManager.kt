package com.velrotor.reader.base.utils

import android.app.Application
import javax.inject.Inject

/** The application-scoped connectivity holder that Hilt provides (ConnectivityManager_Factory); nothing reads it yet. */
class ConnectivityManager @Inject constructor(private val application: Application)
