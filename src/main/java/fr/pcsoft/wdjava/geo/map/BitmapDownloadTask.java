/*
 * Background task that fetches a bitmap from strUrl; doWork starts an ImageLoadTask on a new
 * thread.
 */
package fr.pcsoft.wdjava.geo.map;

import android.graphics.Bitmap;

import fr.pcsoft.wdjava.core.utils.BackgroundTask;

final class BitmapDownloadTask
    extends BackgroundTask<Bitmap>{

  final String strUrl;

  BitmapDownloadTask(String _strUrl){
    strUrl = _strUrl;
  }

  @Override
  protected void doWork(){
    new Thread(new ImageLoadTask(this)).start();
  }
}
