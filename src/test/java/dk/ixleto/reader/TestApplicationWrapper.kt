package dk.ixleto.reader

import android.content.ContentProvider
import android.content.pm.PackageManager

/**
 * The manifest's application as the host runs it in every test and the start command (Robolectric takes a class
 * named Test + the application's name for it): before the application starts, the manifest's content providers
 * start, as a device starts them and Robolectric leaves out (Firebase's and the process lifecycle's init providers).
 */
class TestApplicationWrapper : ApplicationWrapper() {

    override fun onCreate() {
        @Suppress("DEPRECATION")
        packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            (Class.forName(it.name).getDeclaredConstructor().newInstance() as ContentProvider).attachInfo(this, it)
        }
        super.onCreate()
    }
}
