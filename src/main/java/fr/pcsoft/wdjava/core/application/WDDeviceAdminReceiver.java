package fr.pcsoft.wdjava.core.application;

import android.app.admin.DeviceAdminReceiver;

/**
 * Administrateur de l'appareil de l'application (mode kiosque, ApplicationManager.startKioskMode).
 */
public class WDDeviceAdminReceiver extends DeviceAdminReceiver
{
}
