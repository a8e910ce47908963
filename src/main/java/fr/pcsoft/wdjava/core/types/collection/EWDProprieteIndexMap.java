/*
 * Maps EWDPropriete ordinals to case numbers: PROP_NOM gives 1 and every other property gives 0.
 */
package fr.pcsoft.wdjava.core.types.collection;

import fr.pcsoft.wdjava.core.EWDPropriete;

class EWDProprieteIndexMap
{

    static final int propIndex[];

    static
    {
        propIndex = new int[EWDPropriete.values().length];
        try
        {
            propIndex[EWDPropriete.PROP_NOM.ordinal()] = 1;
        }catch(NoSuchFieldError ignored){ }
    }
}
