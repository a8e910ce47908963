/*
 * Keeps a point element of a native collection in step with the native side. Each property change
 * is applied locally first, then written back as the whole point at its proxy's index when the
 * point supports that property.
 */
package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDPoint;
import fr.pcsoft.wdjava.core.utils.ArrayUtils;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

class JniPoint extends WDPoint
{
  final JniIndexedProxy owner;

  JniPoint( JniIndexedProxy jniProxyOwnerP )
  {
    super();
    owner = jniProxyOwnerP;
  }

  @Override
  public void setProp( EWDPropriete p, int valP )
  {
    super.setProp( p, valP );
    if( ArrayUtils.indexOf(
        getSupportedProperties(),
        p ) >= 0 )
    {
      try
      {
        // owner.parent must be a JniCollectionBase for the casts to hold. A native failure goes to
        // reportException after the local value has already changed.
        WDJNIHelper
            .b( ( (JniCollectionBase) owner.parent ).owner.handle, owner.parent
                .getElementIndex(), ( (JniCollectionBase) owner.parent )
                .isByReference(), owner.index, this );
      }
      catch( WDJNIException e )
      {
        WDErreurManager.reportException( e );
      }
    }
  }
}
