package dk.velrotor.news_modules.ui;

public interface ModuleFragmentInjector {

    // Member injection entry point for ModuleFragment.
    void inject(ModuleFragment fragment);
}
