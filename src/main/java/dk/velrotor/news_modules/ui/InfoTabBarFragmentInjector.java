package dk.velrotor.news_modules.ui;

// Member injection entry point for InfoTabBarFragment.
public interface InfoTabBarFragmentInjector {
    void inject(InfoTabBarFragment fragment);
}
