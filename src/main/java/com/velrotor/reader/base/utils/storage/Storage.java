package com.velrotor.reader.base.utils.storage;

import android.content.Context;
import android.os.StatFs;

import com.velrotor.reader.base.ContextHolder;
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The folder the app keeps its downloads in (publications, images, cached pages), on the storage
 * location the user chose in the settings (preference "storage_location": EXTERNAL, the default,
 * SD_CARD or INTERNAL). Paths handed to it are relative to that folder.
 */
public class Storage {

    private static final String PREFERENCE_LOCATION = "storage_location";
    private static final String DEFAULT_LOCATION = "EXTERNAL";

    private final Context context;
    private final String location;

    private Storage(Context context, String location) {
        this.context = context;
        this.location = location;
    }

    /** The storage of the location chosen in the settings. */
    public static Storage getInstance() {
        return forLocation(ReaderPreferenceUtilities.getString(PREFERENCE_LOCATION, DEFAULT_LOCATION));
    }

    public static Storage forLocation(String location) {
        return new Storage(ContextHolder.getInstance().getContext(), location);
    }

    public static Storage getStorage(String location) {
        return forLocation(location);
    }

    public static long getAvailableBytes(StatFs statFs) {
        return statFs.getAvailableBytes();
    }

    public static long getFreeBytes(StatFs statFs) {
        return statFs.getFreeBytes();
    }

    /** The app's folders on the primary external storage (index 0) and on an SD card (index 1), when there is one. */
    public File[] getStorageDirectories() {
        return context.getExternalFilesDirs(null);
    }

    public File[] getStorageDirs() {
        return getStorageDirectories();
    }

    /**
     * The root folder of this location; null when the location is not available (an SD card that is
     * not there). {@code name} names a sub folder, null the root itself.
     */
    public File getDestinationDirectory(String name) {
        File root;
        File[] dirs = getStorageDirectories();
        if ("INTERNAL".equals(location)) {
            root = context.getFilesDir();
        } else if ("SD_CARD".equals(location)) {
            root = dirs.length > 1 ? dirs[1] : null;
        } else {
            root = dirs.length > 0 && dirs[0] != null ? dirs[0] : context.getFilesDir();
        }
        if (root == null) {
            return null;
        }
        return name == null ? root : new File(root, name);
    }

    /** The file at {@code path} in this storage; null gives the root folder. */
    public File getFile(String path) {
        return getDestinationDirectory(path);
    }

    public boolean doesFileExists(String path) {
        File file = getFile(path);
        return file != null && file.exists();
    }

    public boolean fileExists(String path) {
        return doesFileExists(path);
    }

    public boolean hasFile(String path) {
        return doesFileExists(path);
    }

    /** Writes {@code in} to {@code path} through a temporary file, so a broken transfer leaves no half file. */
    public void saveFile(InputStream in, String path) throws IOException {
        File file = getFile(path);
        if (file == null) {
            throw new IOException("Storage " + location + " is not available");
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Can't create " + parent);
        }
        File temp = new File(file.getPath() + ".part");
        try (OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        if (!temp.renameTo(file)) {
            temp.delete();
            throw new IOException("Can't write " + file);
        }
    }

    public void writeFile(InputStream in, String path) throws IOException {
        saveFile(in, path);
    }

    public boolean deleteFile(String path) {
        File file = getFile(path);
        return file != null && file.delete();
    }
}
