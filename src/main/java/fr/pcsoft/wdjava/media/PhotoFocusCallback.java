package fr.pcsoft.wdjava.media;

import android.hardware.Camera;

/**
 * Callback utilisé pour appeler la prise de photo lorsque l'autofocus est
 * trouvé pour la caméra
 */
class PhotoFocusCallback implements Camera.AutoFocusCallback {

	private final CameraCapture capture;
	private final Camera.PictureCallback callback;

	PhotoFocusCallback(CameraCapture pCapture, Camera.PictureCallback pCallback)
	{
		capture = pCapture;
		callback = pCallback;
	}

	@Override
	public void onAutoFocus(boolean pIsFocused, Camera pCamera)
	{
		capture.owner.__camera.takePicture(null, null, callback);

	}

}
