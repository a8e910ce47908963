/*
 * File filter that accepts only entries that are directories.
 */
package fr.pcsoft.wdjava.file;

import java.io.File;
import java.io.FileFilter;

final class DirectoryFilter3 implements FileFilter {
    @Override
    public boolean accept(File file) {
        return file.isDirectory();
    }
}
