/*
 * Receives a single callback, onStateChanged, which carries a boolean named isZoomed.
 */
package fr.pcsoft.wdjava.ui.champs.image;

public interface ImageStateListener {

  void onStateChanged( boolean isZoomed );

}
