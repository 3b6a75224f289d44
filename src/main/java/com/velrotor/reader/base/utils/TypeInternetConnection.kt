package com.velrotor.reader.base.utils

/** The kind of connection the device is on. */
enum class TypeInternetConnection {
    TYPE_WIFI,
    TYPE_MOBILE_DATA,
    TYPE_INTERNET_UNKNOWN
}
