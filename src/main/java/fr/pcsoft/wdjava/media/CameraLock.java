/*
 * Holds one Camera so it can be locked again or unlocked once. After release the reference is
 * dropped, so further lock or release calls do nothing.
 */
package fr.pcsoft.wdjava.media;

import android.hardware.Camera;

/**
 * Verrou de la caméra pris quand un paramètre de l'aperçu ne peut pas être appliqué : la caméra reste à ce
 * processus jusqu'à la libération du verrou.
 */
final class CameraLock
{
	private Camera camera;

	CameraLock(Camera camera)
	{
		this.camera = camera;
	}

	static void lockCamera(CameraLock lock)
	{
		if (lock.camera != null)
		{
			lock.camera.lock();
		}
	}

	final void release()
	{
		if (camera != null)
		{
			camera.unlock();
			camera = null;
		}
	}
}
