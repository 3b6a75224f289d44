package com.velrotor.reader.base.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.PowerManager
import android.os.SystemClock
import com.velrotor.reader.base.ContextHolder

/** The device's network: whether it is connected, and over what. */
object NetworksUtility {

    private const val TAG = "NetworksUtility"
    private const val WIFI_POLL_MS = 250L
    private const val FULL_WAKE_LOCK_MS = 10 * 60 * 1000L

    private val context: Context
        get() = ContextHolder.getInstance().context

    @Suppress("DEPRECATION")
    private fun activeNetwork(): NetworkInfo? =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo

    @JvmStatic
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(): Boolean = activeNetwork()?.isConnected == true

    @JvmStatic
    fun isConnected(): Boolean = isNetworkAvailable()

    @JvmStatic
    fun isOnline(): Boolean = isNetworkAvailable()

    @JvmStatic
    fun isOffline(): Boolean = !isNetworkAvailable()

    @JvmStatic
    fun noNetworkAvailable(): Boolean = !isNetworkAvailable()

    /** The ConnectivityManager.TYPE_* of the connected network, -1 when there is none. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getConnectionType(): Int = activeNetwork()?.takeIf { it.isConnected }?.type ?: -1

    @JvmStatic
    fun getNetworkType(): Int = getConnectionType()

    @JvmStatic
    fun getConnectionTypeAvailableTerminal(): TypeInternetConnection = when (getConnectionType()) {
        ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_ETHERNET -> TypeInternetConnection.TYPE_WIFI
        ConnectivityManager.TYPE_MOBILE -> TypeInternetConnection.TYPE_MOBILE_DATA
        else -> TypeInternetConnection.TYPE_INTERNET_UNKNOWN
    }

    private fun isOnWifi(): Boolean = getConnectionTypeAvailableTerminal() == TypeInternetConnection.TYPE_WIFI

    /** True when waiting for WiFi is pointless: WiFi is switched off. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun canSkipWifiWait(): Boolean {
        val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        return wifi == null || !wifi.isWifiEnabled
    }

    /** Waits up to [timeoutMs] for a WiFi connection; true when there is one. */
    @JvmStatic
    fun waitForWifi(timeoutMs: Long): Boolean {
        val end = SystemClock.elapsedRealtime() + timeoutMs
        while (!isOnWifi()) {
            if (SystemClock.elapsedRealtime() >= end) return false
            try {
                Thread.sleep(WIFI_POLL_MS)
            } catch (e: InterruptedException) {
                Thread.currentThread().interrupt()
                return isOnWifi()
            }
        }
        return true
    }

    /** Keeps the device (and with it the WiFi radio) fully awake for a download, for at most ten minutes. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun acquireFullWakeLock(context: Context) {
        val power = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        power.newWakeLock(PowerManager.FULL_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP, "$TAG:download")
            .acquire(FULL_WAKE_LOCK_MS)
    }
}
