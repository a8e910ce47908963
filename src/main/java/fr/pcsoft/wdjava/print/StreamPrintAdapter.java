/*
 * Feeds an already-open byte stream to the Android print framework as a document. The constructor
 * wraps the stream in a buffer and marks its start. Each onWrite rewinds to that mark and copies
 * the whole content to the framework's file descriptor. onLayout reports a document with an
 * unknown page count, and onFinish closes the stream.
 */
package fr.pcsoft.wdjava.print;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import fr.pcsoft.wdjava.core.utils.StreamUtils;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

final class StreamPrintAdapter extends PrintDocumentAdapter
{
	final String strDocumentName;
	final InputStream inputStream;
	
	StreamPrintAdapter(String strDocumentName, InputStream stream) {
		super();
		this.strDocumentName = strDocumentName;
		inputStream = new BufferedInputStream(stream);
		// The mark must be set before anything reads the stream, and with an unbounded read limit,
		// so reset still works after the whole content has been buffered.
		inputStream.mark(Integer.MAX_VALUE);
	}
	@Override
	public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
		OutputStream out = null;
		try
		{
		  // Rewinds to the marked start, so a later onWrite call sends the full content again
		  // rather than nothing.
		  inputStream.reset();
		  out = new FileOutputStream(destination.getFileDescriptor());
		  byte[] buf = new byte[16384];
		  int size;
		  // Copies in 16 KB chunks and stops at end of stream or once cancellation is seen after a
		  // read.
		  while ((size = inputStream.read(buf)) >= 0 &&
			         !cancellationSignal.isCanceled())
		  {
		    out.write(buf, 0, size);
		  }

		  if (cancellationSignal.isCanceled())
		  {
		      callback.onWriteCancelled();
		  }
		  else
		  {
		      // Pages are never split here, so the result always covers all pages.
		      callback.onWriteFinished(new PageRange[] {PageRange.ALL_PAGES});
		  }
		}
		catch (Exception e)
		{
		  // Any read, write or reset error ends in onWriteFailed with the exception's message; the
		  // finally block still closes the output.
		  callback.onWriteFailed(e.getMessage());
		}
		finally
		{
			StreamUtils.closeQuietly(out);
		}
	}

	@Override
	public void onFinish() {
		StreamUtils.closeQuietly((Closeable) inputStream);
	}

	@Override
	public void onLayout(PrintAttributes oldAttributes,
	                     PrintAttributes newAttributes,
	                     CancellationSignal cancellationSignal,
	                     LayoutResultCallback callback, Bundle metadata)
	{
	    if (cancellationSignal.isCanceled())
	    {
	        callback.onLayoutCancelled();
	        return;
	    }

	    // Page count is left unknown because the stream's content is never parsed.
	    callback.onLayoutFinished((new PrintDocumentInfo.Builder(strDocumentName))
	    	.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
	    	.setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
	    	.build(), false);
	}
}
