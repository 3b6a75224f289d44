package com.velrotor.reader.utilities;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velrotor.reader.base.ContextHolder;
import com.velrotor.reader.base.utils.Logging;

import java.io.File;
import java.io.IOException;

/**
 * Moves the downloaded publications from one storage location to another, file by file, and
 * announces the finished move with the local broadcast {@link #ACTION_FILE_MOVED} (moved and total
 * file counts as extras).
 */
public class RenameAndMoveFiles {

    public static final String ACTION_FILE_MOVED = "com.velrotor.reader.file.moved.action";
    public static final String EXTRA_MOVED_FILES = "com.velrotor.areader.moved_files";
    public static final String EXTRA_TOTAL_FILES = "com.velrotor.areader.total_files";

    private File source;
    private File destination;
    private long totalFiles;
    private long movedFiles;

    /** Remembers the two folders for {@link #moveFilesFromOldStorageToNew()}. */
    public void moveFilesBetweenStorageLocation(File source, File destination) {
        this.source = source;
        this.destination = destination;
    }

    /** Moves the remembered folders' content; true when the move is done. */
    public boolean moveFilesFromOldStorageToNew() throws IOException {
        moveFiles(source, destination);
        return true;
    }

    /** Moves everything below source into destination (renaming where it can, else copy and delete). */
    public void moveFiles(File source, File destination) throws IOException {
        if (source.getCanonicalPath().equals(destination.getCanonicalPath())) {
            return;
        }
        totalFiles = countFiles(source);
        movedFiles = 0;
        moveContent(source, destination);
        sendProgress();
    }

    private void moveContent(File sourceDir, File destinationDir) throws IOException {
        File[] children = sourceDir.listFiles();
        if (children == null) {
            return;
        }
        if (!destinationDir.isDirectory() && !destinationDir.mkdirs()) {
            throw new IOException("Cannot create " + destinationDir);
        }
        for (File child : children) {
            File target = new File(destinationDir, child.getName());
            if (child.isDirectory()) {
                moveContent(child, target);
                child.delete();
            } else {
                if (target.exists()) {
                    target.delete();
                }
                if (!child.renameTo(target)) {
                    org.apache.commons.io.FileUtils.moveFile(child, target);
                }
                movedFiles++;
            }
        }
        Logging.debug(this, "Moved " + sourceDir + " to " + destinationDir);
    }

    private long countFiles(File dir) {
        File[] children = dir.listFiles();
        long count = 0;
        if (children != null) {
            for (File child : children) {
                count += child.isDirectory() ? countFiles(child) : 1;
            }
        }
        return count;
    }

    private void sendProgress() {
        Intent intent = new Intent(ACTION_FILE_MOVED);
        intent.putExtra(EXTRA_MOVED_FILES, movedFiles);
        intent.putExtra(EXTRA_TOTAL_FILES, totalFiles);
        LocalBroadcastManager.getInstance(ContextHolder.Companion.getInstance().getContext()).sendBroadcast(intent);
    }
}
