/*
 * Accepts only paths that name an existing directory, so a file listing filtered by it contains no
 * regular files.
 */
package fr.pcsoft.wdjava.file;

import java.io.File;
import java.io.FileFilter;

final class DirectoryFilter4 implements FileFilter {

   /* (non-Javadoc)
   * @see java.io.FileFilter#accept(java.io.File)
   */
   @Override
   public boolean accept(File pathname) {
      return pathname.isDirectory();
   }

}
