/*
 * File helpers for the offline packages. They delete trees depth-first, rename within a directory,
 * unzip an archive under a target directory, copy streams into files and read files as UTF-8. The
 * final check lists the projects recorded in NewConfigStore and logs any whose entry page is
 * missing.
 */
package app.offline.util;

import android.text.TextUtils;

import com.obdatix.offline.info.OffPkgInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.offline.config.NewConfigStore;
import app.offline.log.LogFacade;

public class FileUtils {
    public static void deleteDir(File dir) {
        deleteFile(dir);
    }

    public static boolean deleteFile(File file) {
        // listFiles returns null for a plain file or an unreadable directory, so those are deleted
        // directly.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Child results are ignored; if a child stays, the final delete of the directory
                // fails and returns false.
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /** Renames within the same directory; a target of that name is replaced. */
    public static boolean rename(File file, String newName) {
        File target = new File(file.getParentFile(), newName);
        // The existing target is removed first so renameTo does not meet an entry of that name.
        if (target.exists()) {
            deleteFile(target);
        }
        return file.renameTo(target);
    }

    public static void unzipFile(String zipPath, String destDir) throws IOException {
        // Try-with-resources closes the archive even when an entry fails partway.
        try (ZipFile zip = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parents are created for each file because an archive may list a file before its
                // directory entry, or have none.
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry)) {
                    copy(in, out);
                }
            }
        }
    }

    public static boolean copyFile(InputStream in, String destPath) {
        // Takes the stream over and closes it; any IOException becomes false instead of being
        // thrown.
        try (InputStream input = in) {
            File dest = new File(destPath);
            dest.getParentFile().mkdirs();
            copy(input, dest);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void copy(InputStream in, File dest) throws IOException {
        try (OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    public static String readFile2String(String path) {
        try {
            // Returns null when the file is missing or unreadable, so callers must check for null.
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** Logs each current project whose entry page is missing on disk. */
    public static void checkAllOffResExist() {
        for (OffPkgInfo info : NewConfigStore.getInstance().getAll()) {
            // Projects with no entry name are skipped, since there is no page path to check.
            if (TextUtils.isEmpty(info.entryName)) {
                continue;
            }
            File entry = new File(BisPathUtils.getCurHtmlPath(info.projectName, info.entryName));
            if (!entry.exists()) {
                LogFacade.e("FileUtils", "offline file missing: " + entry.getAbsolutePath());
            }
        }
    }
}
