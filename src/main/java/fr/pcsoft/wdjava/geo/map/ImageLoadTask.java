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
			final Bitmap image = BitmapLoader.loadBitmapFromUrl(task.url, BitmapLoader.getDefaultOptions());
			task.onBitmapLoaded(image);
		}
		catch(final IOException ex)
		{
			task.onLoadError(ex);
		}
	}
	
	ImageLoadTask(BitmapDownloadTask task)
	{
		this.task = task;
	}
}
