/*
 * Adds an absolute seek to ByteArrayInputStream and lets skip take negative counts. Both clamp the
 * read position to the range 0 to count, and both are synchronized like the parent's reads.
 */
package fr.pcsoft.wdjava.core.utils;

import java.io.ByteArrayInputStream;

public final class SeekableByteArrayInputStream extends ByteArrayInputStream {

    public SeekableByteArrayInputStream(byte[] pBytes) {
        super(pBytes);
    }

    public synchronized void seek(long pPos) {
        // Out-of-range targets are clamped: -5 becomes 0, and a value above count becomes count.
        long e = pPos > this.count ? (long)this.count : (pPos < 0L ? 0L : pPos);
        this.pos = (int)e;
    }

    public synchronized long skip(long pNb) {
        // The target is clamped to 0..count and the distance actually moved is returned: with pos
        // 10 and count 20, skip(-15) moves to 0 and returns -10, and skip(15) moves to 20 and
        // returns 10.
        long r = (long)this.pos + pNb>(long)this.count?(long)this.count:(long)this.pos + pNb < 0L?0L:(long)this.pos + pNb;
        pNb = r - (long)this.pos;
        this.pos = (int)r;
        return pNb;
    }

}
