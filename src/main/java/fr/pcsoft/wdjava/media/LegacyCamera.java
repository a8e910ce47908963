/*
 * Implements CameraController on the android.hardware.Camera API: it lists cameras, picks one by
 * id or by facing, computes capture and display rotation, and reports focus support.
 * openCameraDevice opens the chosen id; with none chosen, it uses the first back camera and then
 * camera 0. setCameraId checks the id. When a camera is already open, it releases, resets and
 * reopens it and then notifies listeners; when none is open, it only stores the id. A CameraLock
 * is taken in onPreviewReady when applying a parameter fails, and stopPreview releases it.
 */
package fr.pcsoft.wdjava.media;

import android.hardware.Camera;
import android.view.OrientationEventListener;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

/**
 * Implémentation des actions sur la caméra
 */
public class LegacyCamera extends CameraController {

	private static final String[] strings={
		decodeString(toChars("")),
		decodeString(toChars("")),
		decodeString(toChars("")),
		decodeString(toChars("")),
		decodeString(toChars("")),
		decodeString(toChars("")),
		decodeString(toChars("")),
		decodeString(toChars("")),
	};
	
	/**
	 * Non-null only after applyParameter has failed in onPreviewReady; stopPreview releases and
	 * clears it.
	 */
	protected CameraLock lockHolder=null;
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected int computeRotation() {
		// An unknown orientation is treated as 0 degrees before rounding.
		if(__orientation==OrientationEventListener.ORIENTATION_UNKNOWN) {
			__orientation=0;
		}
		// Arrondi de l'orientation au multiple de 90° le plus proche
		__orientation=((__orientation+45)/90*90);		
		android.hardware.Camera.CameraInfo info=new android.hardware.Camera.CameraInfo();
		Camera.getCameraInfo(__cameraId, info);
		int rotation;
		// For example, 130 rounds to (130+45)/90*90 = 90, and 350 rounds to 360, which the modulo
		// below folds back.
		int degrees=__orientation;
		// Front: the angle is subtracted and 360 is added to keep it non-negative, so sensor 270
		// with device 90 gives 180. Back: the angles add, so 90 with 90 gives 180.
		if (info.facing==Camera.CameraInfo.CAMERA_FACING_FRONT) {
			rotation=(info.orientation-degrees+360)%360;
		} else { // back-facing
			rotation=(info.orientation+degrees)%360;
		}			
		return rotation;		
	}

	@Override
	protected void setCameraId(int cameraId) throws CodeBarreException {
		// Valid ids run from 0 to the camera count minus one.
		if (cameraId<0||cameraId>=getNumberOfCameras()) {
			throw new CodeBarreException(Messages.getMessage(strings[0]));
		}

		if (__camera!=null) {
			// Choosing the id that is already open changes nothing.
			if (__cameraId!=cameraId) {
				releaseCamera();
				// Restauration des paramètres initiaux
				resetParameters();
				__cameraId=cameraId;
				// On réinitialise la caméra
				openCamera();
				// On envoie une notification à tous les listeners que l'on a changé de caméra
				if (__listeners!=null&&!__listeners.isEmpty()) {
					for (CameraListener listener:__listeners) {
						listener.onCameraChanged();
					}
				}		
			}
		} else {
			// With no camera open, the id is only stored and takes effect at the next open.
			__cameraId=cameraId;
		}
	}	

	@Override
	protected android.hardware.Camera openCameraDevice() {
		// -1 means that no camera has been chosen yet.
		if(__cameraId==-1) {
			// On ouvre la première caméra arrière
			int nNbCamera=getNumberOfCameras();
			for(int i=0;i<nNbCamera;i++) {
				android.hardware.Camera.CameraInfo info=new android.hardware.Camera.CameraInfo();
				Camera.getCameraInfo(i, info);
				if(info.facing==Camera.CameraInfo.CAMERA_FACING_BACK) {
					__cameraId=i;
					break;
				}
			}
			// Camera 0 is used when cameras exist but none faces back; with zero cameras the id
			// stays -1 and is still passed to open.
			if(__cameraId==-1&&nNbCamera>0) {
				__cameraId=0;
			}
		}
		return android.hardware.Camera.open(__cameraId);		
	}

	@Override
	public String getParameterText(String parameter) throws CodeBarreException {
		// For this one parameter name, it builds one entry per camera: the 1-based number, a tab
		// and a facing label, with a separator string between entries. Every other name is handled
		// by the superclass.
		if(parameter.equals(strings[2])) {
			StringBuilder result=new StringBuilder();
			int nCameraCount=getNumberOfCameras();
			int type;
			for(int i=0;i<nCameraCount;i++) {
				if(i>0) {
					result.append(strings[4]);
				}
				type=getFacing(i);
				result.append(i+1).append("\t");
				switch(type) {
				case Camera.CameraInfo.CAMERA_FACING_BACK: result.append(strings[1]); break;
				case Camera.CameraInfo.CAMERA_FACING_FRONT: result.append(strings[3]); break;
				// An unknown facing value is reported through DebugAsserts and no label is
				// appended for that camera.
				default: DebugAsserts.fail(strings[5]+type);
				}
			}
			return result.toString();
		}
		return super.getParameterText(parameter);
	}

	@Override
	public void stopPreview() {
		// The lock is released before the superclass stops the preview.
		if(lockHolder!=null) {
			lockHolder.release();
			lockHolder=null;
		}
		super.stopPreview();
	}

	private int getFacing(int cameraId) {
		android.hardware.Camera.CameraInfo info=new android.hardware.Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		return info.facing;
	}		

	@Override
	public int getNumberOfCameras() {
		return Camera.getNumberOfCameras();
	}

	@Override
	protected void applyDisplayOrientation() {		
		// Gestion de l'orientation du film sur l'écran
		if(__camera!=null) {
			// Front example: sensor 270 with display 0 gives 270, mirrored to (360-270)%360 = 90.
			// Back example: sensor 90 with display 0 gives 90. The value is kept in
			// __orientationHint as well as applied.
			int degrees = DisplayUtils.getRotation2(ActivityHelper.getCurrentActivity());
			android.hardware.Camera.CameraInfo info=new android.hardware.Camera.CameraInfo();
			android.hardware.Camera.getCameraInfo(__cameraId, info);

			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				// Caméra frontale : compensation de l'effet miroir
				__orientationHint=(info.orientation+degrees)%360;
				__orientationHint=(360-__orientationHint)%360;
			} else {  // back-facing
				__orientationHint=(info.orientation-degrees+360)%360;
			}
			__camera.setDisplayOrientation(__orientationHint);			
		}
	}

	@Override
	protected boolean isCameraFlipped(Camera camera) {
		// lock() reconnects the camera to this process, and the answer is always true.
		camera.lock();
		return true;
	}

	@Override
	protected void onPreviewReady() {
		try {
			// If this parameter cannot be applied, a CameraLock is taken on the open camera
			// instead; any earlier lock is released first, so at most one is held.
			applyParameter(strings[6], new WDChaine(strings[7]));
		} catch (CodeBarreException ex) {
			if (lockHolder != null) {
				lockHolder.release();
				lockHolder = null;
			}
			lockHolder = new CameraLock(__camera);
			CameraLock.lockCamera(lockHolder);
		}		
	}

	@Override
	protected final int parseCameraId(String cameraType) {
		// Returns the index of the first camera whose facing matches the given label, or -1 when
		// none does or the label is unknown.
		int nCameraCount=getNumberOfCameras();
		int type;
		for(int i=0;i<nCameraCount;i++) {
			type=getFacing(i);
			switch(type) {
			case Camera.CameraInfo.CAMERA_FACING_BACK: if(cameraType.equals(strings[1])) return i; break;
			case Camera.CameraInfo.CAMERA_FACING_FRONT:if(cameraType.equals(strings[3])) return i; break;
			}
		}
		return -1;
	}

	@Override
	protected boolean isPictureSizeFixed() {
		// Only the current camera facing front reports a fixed picture size.
		return getFacing(__cameraId)==Camera.CameraInfo.CAMERA_FACING_FRONT;
	}
	
	@Override
	protected boolean isAutoFocusSupported(Camera camera) {
		// Support is read from the focus modes that the camera's current parameters list.
		return camera.getParameters().getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO);
	}

	// Déchiffrement des chaînes
	private static String decodeString(char[] pData) {
		for (int i = 0; i < pData.length; i++) {
			int mask;
			switch (i % 5) {
			case 0: mask = 25; break;
			case 1: mask = 73; break;
			case 2: mask = 122; break;
			case 3: mask = 53; break;
			default: mask = 64; break;
			}
			pData[i] ^= mask;
		}
		return new String(pData).intern();
	}

	private static char[] toChars(String pData) {
		char[] oData = pData.toCharArray();
		if (oData.length == 1) {
			oData[0] ^= 0x40;
		}
		return oData;
	}

}
