/*
 * Holds the state of one file walk in a single shared instance: an array of files, a cursor index
 * and an enabled flag. All state is read and written through static accessors that take the
 * instance, and every setter returns the value it stored. Because the instance is shared, all
 * users see and change the same cursor and list.
 */
package fr.pcsoft.wdjava.file;

import java.io.File;

class FileScanner {
    private static FileScanner instance = new FileScanner();

    private File[] files = null;

    private int index = 0;

    private boolean enabled = true;

    private FileScanner() {
    }

    /**
     * @return FileScanner
     */
    static FileScanner getInstance() {
        return instance;
    }

    static boolean setEnabled(FileScanner scanner, boolean value) {
        scanner.enabled = value;
        return value;
    }

    // Returns the index before it is incremented
    static int incrementIndex(FileScanner scanner) {
        // Post-increment, so the first call on a fresh scanner returns 0 and leaves index at 1.
        return scanner.index++;
    }

    static File[] getFiles(FileScanner scanner) {
        return scanner.files;
    }

    static int getIndex(FileScanner scanner) {
        return scanner.index;
    }

    static File[] setFiles(FileScanner scanner, File[] value) {
        scanner.files = value;
        return value;
    }

    static int setIndex(FileScanner scanner, int value) {
        scanner.index = value;
        return value;
    }

    static boolean isEnabled(FileScanner scanner) {
        return scanner.enabled;
    }
}
