package com.velrotor.reader.providers

/**
 * The ad provider SDK integrations a build may carry; a build without one throws ClassNotFoundException, which the
 * version screens read as "not integrated".
 */
object AdProviderFactory {

    private const val CXENSE_PROVIDER = "com.velrotor.reader.providers.CxenseAdProvider"
    private const val ADTECH_PROVIDER = "com.velrotor.reader.providers.AdtechAdProvider"

    @JvmStatic
    @Throws(ClassNotFoundException::class)
    fun getCxenseClass(): Class<*> = Class.forName(CXENSE_PROVIDER)

    @JvmStatic
    @Throws(ClassNotFoundException::class)
    fun getAdtechClass(): Class<*> = Class.forName(ADTECH_PROVIDER)

    @JvmStatic
    @Throws(ClassNotFoundException::class)
    fun getCxenseProvider(): Any = getCxenseClass().getDeclaredConstructor().newInstance()

    @JvmStatic
    @Throws(ClassNotFoundException::class)
    fun getAdtechProvider(): Any = getAdtechClass().getDeclaredConstructor().newInstance()
}
