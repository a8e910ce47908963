/*
 * Abstract base for collections that are themselves WDWSEntiteXSD nodes; each subclass must
 * implement fillFrom to fill its content from another IWDCollection.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.ws.model.WSDLDescription;
import fr.pcsoft.wdjava.ws.model2.NodeLookup;

abstract class XSDEntityCollection extends WDWSEntiteXSD implements IWDCollection
{
   XSDEntityCollection(WSDLDescription type, NodeLookup nodeRef)
   {
      super(type, nodeRef);
   }

   public abstract void fillFrom(IWDCollection collection);

}
