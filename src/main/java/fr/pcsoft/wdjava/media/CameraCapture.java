/*
 * Takes one picture with its owner's open camera, focusing first when the camera supports
 * autofocus.
 */
package fr.pcsoft.wdjava.media;

import android.hardware.Camera;

/**
 * Prise d'une photo par la caméra d'un {@link CameraController} : la mise au point, puis la photo.
 */
final class CameraCapture
{
	final CameraController owner;

	CameraCapture(CameraController owner)
	{
		this.owner = owner;
	}

	final void takePicture(Camera.PictureCallback callback)
	{
		if (owner.isAutoFocusSupported(owner.__camera))
		{
			// The picture callback goes to PhotoFocusCallback together with this capture, so it is
			// not called directly here.
			owner.__camera.autoFocus(new PhotoFocusCallback(this, callback));
		}
		else
		{
			// With no autofocus, the shot is taken at once and only the JPEG callback is given.
			owner.__camera.takePicture(null, null, callback);
		}
	}
}
