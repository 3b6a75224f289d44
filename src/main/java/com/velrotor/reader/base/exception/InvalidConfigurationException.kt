package com.velrotor.reader.base.exception

/** The app configuration misses something a screen or module needs. */
class InvalidConfigurationException(message: String) : RuntimeException(message)
