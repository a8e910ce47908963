package fr.pcsoft.wdjava.ui.utils;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * Sous classe de BufferedInputStream qui impose une limite de marquage d'au moins 128 Ko.
 */
final class LargeMarkInputStream extends BufferedInputStream {
    
    /**
     * Constructeur de la classe <code>LargeMarkInputStream</code>.
     * @param in le flux à utiliser.
     */
    LargeMarkInputStream(InputStream in) {
        super(in);
    }
    
    /**
     * Redéfinition de la méthode {@link BufferedInputStream#mark(int)} : la limite de lecture utilisée vaut au
     * moins 128 Ko.
     * <p>
     * @param readLimit
     * @see BufferedInputStream#mark(int)
     */
    @Override
    public synchronized void mark(int readLimit) {
        super.mark(Math.max(readLimit, 128 * 1024));
    }
}
