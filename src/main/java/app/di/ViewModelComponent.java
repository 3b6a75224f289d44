package app.di;

import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;

/** One per Hilt view model: holds the providers of the view models by class name. */
public abstract class ViewModelComponent implements dagger.hilt.internal.GeneratedComponent,
        dagger.hilt.android.components.ViewModelComponent,
        HiltViewModelFactory.ViewModelFactoriesEntryPoint {
}
