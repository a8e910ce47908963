/*
 * Callback run when a CameraController's camera changes.
 */
package fr.pcsoft.wdjava.media;

/**
 * Écouteur des changements de caméra d'un {@link CameraController}.
 */
public interface CameraListener
{
	void onCameraChanged();
}
