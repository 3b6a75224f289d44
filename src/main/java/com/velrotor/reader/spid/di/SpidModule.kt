/*
 * Supplies the shared SpidPreferences instance to whatever requests it.
 */
package com.velrotor.reader.spid.di

import com.velrotor.reader.spid.SpidPreferences

class SpidModule {
    fun provideSpidPreferences(): SpidPreferences {
        return SpidPreferences.instance()
    }
}
