package com.velrotor.reader.base.utils

/** Whether the device can reach the network right now. */
object NetworkMonitor {

    @JvmStatic
    fun isAvailable(): Boolean = NetworksUtility.isNetworkAvailable()
}
