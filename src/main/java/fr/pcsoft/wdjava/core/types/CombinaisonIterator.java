/*
 * Walks the options of a WDCombinaison as a loop source. The constructor uses reflection to
 * collect the public static fields of the combination's runtime class whose declared type is
 * exactly WDCombinaison.Option. It keeps those present in the combination, or all of them when
 * definition is true. The fields stay in getFields order for an ascending walk and are reversed
 * for a descending one. Callers advance with testParcours and read the current option with
 * getVariableParcours.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedList;

class CombinaisonIterator implements IWDParcours {
    /**
     * Prefix of the message logged when an option field cannot be read; built by passing the text
     * through both decrypt overloads.
     */
    private final static String logPrefix = decrypt(decrypt(""));
    final WDCombinaison   combinaison    ;
    final boolean                 bSensParcoursAsc;
    final WDObjet                 compteur ;
    final WDObjet                 cle      ;

    private int                   index    ;
    LinkedList<WDCombinaison.Option> options  ;

    CombinaisonIterator(
        WDCombinaison   pCombinaison    ,
        final boolean         pbSensParcoursAsc,
        final WDObjet pCompteur ,
        final WDObjet pCle
    )
        throws Error
    {
      combinaison     = pCombinaison    ;
      bSensParcoursAsc= pbSensParcoursAsc;
      compteur        = pCompteur ;
      cle             = pCle      ;

      // Starting at -1 makes the first testParcours call land on position 0.
      index = -1;
      options = new LinkedList<WDCombinaison.Option>();

      Class<?> clazz;
      WDCombinaison.Option option;
      for(Field field : pCombinaison.getClass().getFields()) {
        try {
          // Only static fields are kept, so field.get(null) below needs no instance.
          if(!Modifier.isStatic(field.getModifiers())) {
            continue;
          }
          clazz = field.getType();
        } catch (Exception e) {
          throw e;
        }
        if(clazz == WDCombinaison.Option.class) {
            try {
                option = (WDCombinaison.Option)field.get(null);
                try {
                    // When definition is true every declared option is listed; otherwise only
                    // those contained in the combination's options.
                    if ((pCombinaison.definition) || (pCombinaison.options.contains(option))) {
                        if (bSensParcoursAsc) {
                            options.addLast(option);
                        } else {
                            // Prepending reverses the field order, so a descending walk visits the
                            // last matching field first.
                            options.addFirst(option);
                        }
                    }
                } catch (Exception e) {
                    throw e;
                }
            } catch (Exception e) {
                // A field that cannot be read is logged with its name and skipped, and collection
                // continues with the next field.
                DebugAsserts.logError(logPrefix + field.getName(), e);
            }
        }
      }
    }

  @Override
  public void finParcours() {
  }


  @Override
  public int getIndex() {
    return index;
  }

  @Override
  public boolean testParcours() {
    ++index;

    if(index < 0 || index >= options.size()) {
      return false;
    }

    if(compteur != null) {
        // The counter and key receive the one-based position, so index 0 is written as 1.
        compteur.setValeur(WDConversions.toOneBased(index));
    }

    if(cle != null) {
        cle.setValeur(WDConversions.toOneBased(index));
    }
    return true;
  }

  @Override
  public Object getElementCourant() {
    return getVariableParcours();
  }

  @Override
  public void release() {
    if(options != null) {
      options.clear();
      options = null;
    }
  }

  @Override
  public WDObjet getVariableParcours() {
    // Meaningful only after testParcours has returned true; before that, index is -1.
    return options.get(index);
  }

  @Override
  public WDObjet getSource() {
    return combinaison;
  }


  @Override
  public void reset() {
    index = 0;
  }

    private static String decrypt(char[] data) {
        int length = data.length;

        for (int i = 0; length > i; i++) {
            data[i] ^= ((i % 5 == 0) ? ']' : ((i % 5 == 1) ? '\u007F' : ((i % 5 == 2) ? '/' : ((i % 5 == 3) ? 'S' : '5'))));
        }

        return new String(data).intern();
    }

    private static char[] decrypt(String data) {
        char[] value = data.toCharArray();

        if (value.length == 1) {
            value[0] ^= 53;
        }

        return value;
    }
}
