/*
 * Builds the identity client and its factory from the thread, repository and identity holder
 * modules. The client and the factory each come from a SingletonProvider whose create method wires
 * in the other pieces. Handlers, the DAO and the holder are fetched from the other modules on
 * every call.
 */
package com.oblera.pulse.tracker.internal.identity.client;

import com.oblera.pulse.tracker.internal.di.Provider;
import com.oblera.pulse.tracker.internal.di.SingletonProvider;
import com.oblera.pulse.tracker.internal.identity.reference.IdentityHolder;
import com.oblera.pulse.tracker.internal.identity.reference.IdentityHolderDiModule;
import com.oblera.pulse.tracker.internal.repository.IdentityDao;
import com.oblera.pulse.tracker.internal.repository.RepositoryDiModule;
import com.oblera.pulse.tracker.internal.threads.HandlerWrapper;
import com.oblera.pulse.tracker.internal.threads.ThreadsDiModule;

public class IdentityClientDiModule {

    final ThreadsDiModule threadsDiModule;
    final RepositoryDiModule repositoryDiModule;
    final IdentityHolderDiModule identityHolderDiModule;

    public IdentityClientDiModule(
            ThreadsDiModule threadsDiModule,
            RepositoryDiModule repositoryDiModule,
            IdentityHolderDiModule identityHolderDiModule) {

        this.threadsDiModule = threadsDiModule;
        this.repositoryDiModule = repositoryDiModule;
        this.identityHolderDiModule = identityHolderDiModule;
    }

    /**
     * Both handlers come from the threads module; the client posts saves to the client handler and
     * notifications to the business handler.
     */
    HandlerWrapper provideBusinessThreadHandler() {
        return threadsDiModule.provideBusinessThreadHandler();
    }

    HandlerWrapper provideClientThreadHandler() {
        return threadsDiModule.provideClientThreadHandler();
    }

    /**
     * create is reached only through get; calling it while the module is still being constructed
     * would find identityFactoryProvider, declared below, still null.
     */
    final Provider<IdentityClient> identityClientProvider = new SingletonProvider<IdentityClient>() {
        @Override
        protected IdentityClient create() {
            return new IdentityClient(
                    provideBusinessThreadHandler(),
                    provideClientThreadHandler(),
                    provideIdentityFactory(),
                    provideIdentityDao());
        }
    };

    /**
     * Public entry point that other modules use to reach the client.
     */
    public IdentityClient provideIdentityClient() {
        return identityClientProvider.get();
    }

    IdentityDao provideIdentityDao() {
        return repositoryDiModule.provideIdentityDao();
    }

    /**
     * The factory is created on first use, with the identity holder that supplies its ids.
     */
    final Provider<IdentityFactory> identityFactoryProvider = new SingletonProvider<IdentityFactory>() {
        @Override
        protected IdentityFactory create() {
            return new IdentityFactory(provideIdentityHolder());
        }
    };

    IdentityFactory provideIdentityFactory() {
        return identityFactoryProvider.get();
    }

    IdentityHolder provideIdentityHolder() {
        return identityHolderDiModule.provideIdentityHolder();
    }

}
