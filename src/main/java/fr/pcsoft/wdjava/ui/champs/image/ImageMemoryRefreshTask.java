/*
 * When run, refreshes the image field's memory image and repaints only if updateImageMemoire
 * returns true. It does nothing if the field is released, its parent window is closed or
 * imageMemory is null.
 */
package fr.pcsoft.wdjava.ui.champs.image;

class ImageMemoryRefreshTask implements Runnable {
  final WDChampImage image;

  final boolean      bEffacementImgMemoire;

  @Override
  public void run() {
    if( !image.isReleased() && image.getFenetreMere().estOuverte() && image.imageMemory != null ) {
      if( image.updateImageMemoire( bEffacementImgMemoire ) )
        image.repeindreChamp();
    }
  }

  ImageMemoryRefreshTask( final WDChampImage base, final boolean bEffacementImgMemoire ) {
    this.image= base;
    this.bEffacementImgMemoire= bEffacementImgMemoire;
  }

}
