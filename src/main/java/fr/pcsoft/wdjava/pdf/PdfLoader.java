/*
 * Opens PDF documents through the native WDPDFium binding, either directly or on AsyncTask's
 * thread pool. openDocument tries sources in a fixed order: a non-empty byte buffer, then a
 * network URL read fully into memory, then a resource found by the label, then a local file path.
 * I/O and native failures are rethrown as PdfException2, and the asynchronous path hands the
 * content to a DocumentLoadTask built with the caller's listener.
 */
package fr.pcsoft.wdjava.pdf;

import android.os.AsyncTask;
import android.webkit.URLUtil;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.resources.ResourceManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.ArrayUtils;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.jni.WDJNIException;

import java.io.File;
import java.io.IOException;
import java.net.URL;

public class PdfLoader {
    /**
     * Builds an interned string by XOR-ing each character with a mask chosen by its index modulo
     * 5; the array passed in is overwritten.
     */
    private static String xorDecode(char[] data) {
        for (int i = 0, count = data.length; count > i; i++) {
            char c = data[i];
            char mask = 0;
            switch (i % 5) {
                case 0:
                    mask = 65;
                    break;
                case 1:
                    mask = 121;
                    break;
                case 2:
                    mask = 110;
                    break;
                case 3:
                    mask = 91;
                    break;
                case 4:
                    mask = 106;
                    break;
            }
            data[i] = (char) (c ^ mask);
        }
        return new String(data).intern();
    }

    /**
     * A one-character input gets one extra XOR before xorDecode runs; longer inputs are returned
     * as their plain char array.
     */
    private static char[] toXorChars(String str) {
        char[] data = str.toCharArray();
        if (data.length == 1) {
            data[0] = (char) (data[0] ^ 106);
        }
        return data;
    }

    /**
     * Message texts for the assert and the exceptions below, built once when the class loads.
     */
    private static final String[] strings = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
            , xorDecode(toXorChars(""))
    };

    /**
     * Opens a PDF document from a buffer, a URL, a resource or a file.
     *
     * @return The document handle.
     */
    public static PdfDocumentHandle openDocument(PdfContent content) throws PdfException2 {
        try {
            // The buffer wins over every other source; the assert checks that a label was not
            // given as well.
            if (!ArrayUtils.isEmpty(content.bytes)) {
                DebugAsserts.assertTrue(StringUtils.isEmpty(content.label), strings[2]);
                return new PdfDocumentHandle(WDPDFium.openDocumentFromBuffer(content.bytes, content.fileName));
            }
            // Without a buffer the label is the only possible source, so an empty label fails at
            // once.
            if (StringUtils.isEmpty(content.label)) {
                throw new PdfException2(strings[3]);
            }
            // Only the URL and resource reads throw IOException here, and both map to the same
            // error naming the label.
            try {
                if (URLUtil.isNetworkUrl(content.label)) {
                    return new PdfDocumentHandle(WDPDFium.openDocumentFromBuffer(StreamUtils.readAllBytes(new URL(content.label).openStream()), content.fileName));
                }
                // A negative id means the label is not a resource, so control falls through to the
                // file lookup.
                int resId = ResourceManager.findResourceId(content.label);
                if (resId >= 0) {
                    return new PdfDocumentHandle(WDPDFium.openDocumentFromBuffer(StreamUtils.readAllBytes(ResourceManager.openRawStream(resId)), content.fileName));
                }
            } catch (IOException ioe) {
                throw new PdfException2(Messages.getMessage(strings[1], content.label));
            }
            // A local file is passed to the native layer by path rather than being read into a
            // buffer first.
            File file = FileUtils.toFile(content.label);
            if (file.exists()) {
                return new PdfDocumentHandle(WDPDFium.openDocumentFromPath(content.label, content.fileName));
            } else {
                throw new PdfException2(Messages.getMessage(strings[0], file.getPath()));
            }
        } catch (
                WDJNIException e)

        {
            // Any native failure from the steps above is wrapped in a PdfException2.
            throw new PdfException2(e);
        }

    }

    /**
     * Asynchronous loading of a PDF document.
     *
     * @param content  The document content.
     * @param listener The listener of the loading progression.
     * @return The loading task.
     */
    public static AsyncTask openDocumentAsync(PdfContent content, DocumentLoadListener listener) {
        // Runs on the shared thread pool instead of the serial default executor, so several loads
        // can proceed at the same time.
        DocumentLoadTask task = new DocumentLoadTask(listener);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new PdfContent[]{content});
        return task;
    }
}
