/*
 * Wires the IdentityHolder to the repository module: the holder is built lazily, once, from the
 * newest Identity row, which is read through the DAO that RepositoryDiModule supplies.
 */
package com.oblera.pulse.tracker.internal.identity.reference;

import com.oblera.pulse.tracker.internal.di.Provider;
import com.oblera.pulse.tracker.internal.di.SingletonProvider;
import com.oblera.pulse.tracker.internal.repository.Identity;
import com.oblera.pulse.tracker.internal.repository.IdentityDao;
import com.oblera.pulse.tracker.internal.repository.RepositoryDiModule;

public class IdentityHolderDiModule {
    final RepositoryDiModule repositoryDiModule;

    public IdentityHolderDiModule(RepositoryDiModule repositoryDiModule) {
        this.repositoryDiModule = repositoryDiModule;
    }

    IdentityDao provideIdentityDao() {
        return repositoryDiModule.provideIdentityDao();
    }

    /**
     * Singleton, starting from the newest stored identity, so ids go on where the last run stopped.
     */
    final Provider<IdentityHolder> identityHolderProvider = new SingletonProvider<IdentityHolder>() {
        @Override
        protected IdentityHolder create() {
            // getLast orders by _id descending, so the holder starts at the highest stored id;
            // with an empty table it starts at -1, and the first incrementAndGet then yields 0.
            final Identity last = provideIdentityDao().getLast();
            return new IdentityHolder(last != null ? last.id : -1);
        }
    };

    public IdentityHolder provideIdentityHolder() {
        return identityHolderProvider.get();
    }
}
