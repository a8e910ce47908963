/*
 * Gives the native library directory from the application info instead of the exception the base
 * class throws.
 */
package fr.pcsoft.wdjava.compat;

import android.content.pm.ApplicationInfo;

import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.error.ContextualException;

public class GingerbreadCompat extends FroyoCompat
{
   public String getNativeLibraryDir() throws ContextualException
   {
      ApplicationInfo appInfo = ApplicationManager.getInstance().getContext().getApplicationInfo();
      // Stays empty when there is no ApplicationInfo, so callers get "" rather than null or an
      // exception.
      String sLibDir = "";
      if (appInfo != null)
         sLibDir = appInfo.nativeLibraryDir;
      return sLibDir;
   }
}
