/*
 * Supplies a PulseDatabase kept only in memory, built when the SingletonProvider calls create. A
 * static field shared by all instances of this provider remembers the last database built. Each
 * create closes that database before building a new one, and main-thread queries are allowed on
 * it.
 */
package com.oblera.pulse.tracker.internal.repository;

import android.util.Log;

import androidx.room.Room;

import com.oblera.pulse.tracker.internal.PulseEnvironmentDiModule;
import com.oblera.pulse.tracker.internal.di.SingletonProvider;

class InMemoryPulseDatabaseProvider extends SingletonProvider<PulseDatabase> {

    /** Used to ensure that only one instance of in-memory database is running at a time. */
    private static PulseDatabase previousInstance;

    private final PulseEnvironmentDiModule pulseEnvironmentDiModule;

    InMemoryPulseDatabaseProvider(PulseEnvironmentDiModule pulseEnvironmentDiModule) {
        this.pulseEnvironmentDiModule = pulseEnvironmentDiModule;
    }

    /** If the previous instance of in-memory database exists - close the instance */
    private static void closePreviousInstance() {
        // Nothing to close on the first create.
        if (previousInstance == null) {
            return;
        }
        // Close failures are swallowed so that a broken old instance cannot stop the new one from
        // being built.
        try {
            Log.d("PULSE", "Previous instance of in-memory database found. Closing it...");
            previousInstance.close();
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    protected PulseDatabase create() {
        closePreviousInstance();
        // Saved before returning so the next create, from any provider instance, can close it.
        previousInstance = (PulseDatabase) Room.inMemoryDatabaseBuilder(
                pulseEnvironmentDiModule.providePulseEnvironment().getApplicationContext(),
                PulseDatabase.class)
                .allowMainThreadQueries()
                .build();

        return previousInstance;
    }
}
