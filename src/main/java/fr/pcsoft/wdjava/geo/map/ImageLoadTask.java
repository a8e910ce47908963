/*
 * Runnable that downloads a bitmap from the URL held by a BitmapDownloadTask, then hands that same
 * task either the decoded image or the IOException raised during loading.
 */
package fr.pcsoft.wdjava.geo.map;

import android.graphics.Bitmap;

import fr.pcsoft.wdjava.ui.cache2.BitmapLoader;

import java.io.IOException;

class ImageLoadTask implements Runnable
{
	final BitmapDownloadTask task;
	
	@Override
	public void run()
	{
		try
		{
			final Bitmap image = BitmapLoader.loadBitmapFromUrl(task.strUrl, BitmapLoader.getDefaultOptions());
			task.postResult(image);
		}
		catch(final IOException ex)
		{
			task.postException(ex);
		}
	}
	
	ImageLoadTask(BitmapDownloadTask task)
	{
		this.task = task;
	}
}
