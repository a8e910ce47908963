/*
 * Base for device-camera control that holds the open Camera, its id, orientation and listeners for
 * subclasses. Subclasses supply device access, and openCamera runs openCameraDevice, then
 * snapshots the parameters, then applies the display orientation. applyParameter and
 * getParameterText need an open camera and throw otherwise. resetParameters restores the snapshot
 * and clears it, so the next open takes a new one. releaseCamera nulls the camera, and every later
 * method checks for that.
 */
package fr.pcsoft.wdjava.media;

import android.hardware.Camera;
import android.view.OrientationEventListener;

import fr.pcsoft.wdjava.core.types.WDChaine;

import java.util.LinkedList;
import java.util.List;

/**
 * Pilotage d'une caméra de l'appareil pour l'aperçu et la prise de vue : choix de la caméra, ouverture et
 * libération, paramètres (par leur nom Android), orientation. Les sous-classes donnent l'accès à l'API caméra.
 */
public abstract class CameraController
{
	protected Camera __camera = null;
	protected int __cameraId = -1;
	protected int __orientation = OrientationEventListener.ORIENTATION_UNKNOWN;
	protected int __orientationHint = 0;
	protected List<CameraListener> __listeners = null;

	/**
	 * Flattened parameter string taken when the camera is first opened. It stays null until then
	 * and again after resetParameters.
	 */
	private String initialParameters = null;

	protected abstract int computeRotation();

	protected abstract void setCameraId(int cameraId) throws CodeBarreException;

	protected abstract Camera openCameraDevice();

	public abstract int getNumberOfCameras();

	protected abstract void applyDisplayOrientation();

	protected abstract boolean isCameraFlipped(Camera camera);

	protected abstract void onPreviewReady();

	protected abstract int parseCameraId(String cameraType);

	protected abstract boolean isPictureSizeFixed();

	protected abstract boolean isAutoFocusSupported(Camera camera);

	public final void addListener(CameraListener listener)
	{
		// The listener list is created on the first add. Adding the same listener twice registers
		// it twice.
		if (__listeners == null)
		{
			__listeners = new LinkedList<CameraListener>();
		}
		__listeners.add(listener);
	}

	protected final void openCamera()
	{
		__camera = openCameraDevice();
		// The snapshot is only taken when none is held, so reopening keeps the parameters from the
		// first open.
		if (initialParameters == null)
		{
			initialParameters = __camera.getParameters().flatten();
		}
		applyDisplayOrientation();
	}

	protected final void releaseCamera()
	{
		if (__camera != null)
		{
			__camera.release();
			// Nulling the field makes applyParameter and getParameterText throw, and makes
			// stopPreview do nothing, until the camera is opened again.
			__camera = null;
		}
	}

	/**
	 * Remet les paramètres de la caméra à ceux qu'elle avait à son ouverture.
	 */
	protected final void resetParameters()
	{
		if (__camera != null && initialParameters != null)
		{
			Camera.Parameters parametres = __camera.getParameters();
			parametres.unflatten(initialParameters);
			__camera.setParameters(parametres);
		}
		// The snapshot is cleared even when no camera is open, so the next openCamera takes a
		// fresh one.
		initialParameters = null;
	}

	protected final void applyParameter(String nom, WDChaine valeur) throws CodeBarreException
	{
		if (__camera == null)
		{
			// With no open camera, the exception carries the parameter name.
			throw new CodeBarreException(nom);
		}
		try
		{
			Camera.Parameters parametres = __camera.getParameters();
			parametres.set(nom, valeur.getString());
			__camera.setParameters(parametres);
		}
		catch (RuntimeException e)
		{
			// Camera.setParameters rejects invalid values with a RuntimeException, which is
			// rethrown as CodeBarreException with the same message.
			throw new CodeBarreException(e.getMessage());
		}
	}

	public String getParameterText(String parameter) throws CodeBarreException
	{
		if (__camera == null)
		{
			throw new CodeBarreException(parameter);
		}
		String valeur = __camera.getParameters().get(parameter);
		// An unknown parameter gives an empty string, never null.
		return valeur != null ? valeur : "";
	}

	public void stopPreview()
	{
		if (__camera != null)
		{
			__camera.stopPreview();
		}
	}
}
