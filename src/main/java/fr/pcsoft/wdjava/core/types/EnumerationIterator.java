/*
 * Walks the values of a WDEnumeration as a loop source. The constructor uses reflection to collect
 * every public static field of the enumeration's runtime class whose declared type is exactly
 * WDEnumeration.EnumValue. It sorts them with EnumValueComparator and drops values that share the
 * same index. testParcours then advances one position per call and writes the one-based position
 * into the counter and key.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.LinkedList;

class EnumerationIterator implements IWDParcours {
  final WDEnumeration           enumeration;
  final boolean                 bSensParcoursAsc;
  final WDObjet                 compteur ;
  final WDObjet                 cle      ;
  private int                   index    ;

  private LinkedList<WDEnumeration.EnumValue> enumValues;

  EnumerationIterator(
      WDEnumeration pCollection       ,
      final boolean pbSensParcoursAsc,
      final WDObjet pCompteur         ,
      final WDObjet pCle
  )
    throws Error
  {
    enumeration = pCollection       ;
    bSensParcoursAsc = pbSensParcoursAsc;
    compteur         = pCompteur    ;
    cle              = pCle         ;

    // Starting at -1 makes the first testParcours call move to position 0.
    index = -1;
    enumValues = new LinkedList<WDEnumeration.EnumValue>();

    // Any exception raised while collecting, sorting or de-duplicating is swallowed, leaving
    // whatever list had been built so far.
    try {
      Class<?> clazz;
      WDEnumeration.EnumValue enumValue;
      for(Field field : pCollection.getClass().getFields()) {
        try {
          if(!Modifier.isStatic(field.getModifiers())) {
            continue;
          }
          clazz = field.getType();
        } catch (Exception e) {
          throw e;
        }

        if(clazz == WDEnumeration.EnumValue.class) {
          enumValue = (WDEnumeration.EnumValue)field.get(null);

          try {
            if(bSensParcoursAsc) {
              enumValues.addLast(enumValue);
            } else {
              enumValues.addFirst(enumValue);
            }
          } catch (Exception e) {
            throw e;
          }

        }
      }

      // Sorting puts values with equal index next to each other, which the duplicate pass below
      // relies on.
      Collections.sort(enumValues, new EnumValueComparator(this));

      // on supprime les doublons
      for(int i = enumValues.size() - 1; i >= 1; --i) {
        try {
          // Walking from the end means remove(i) only shifts entries already checked; of two
          // adjacent equal indexes, the earlier one is kept.
          if(enumValues.get(i).index == enumValues.get(i - 1).index) {
            enumValues.remove(i);
          }
        } catch (Exception e) {
          throw e;
        }
      }
    } catch (Exception e) {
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

    if(index < 0 || index >= enumValues.size()) {
      return false;
    }

    if(compteur != null) {
        // Position 0 is written as 1, and position 2 as 3.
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
    if(enumValues != null) {
      enumValues.clear();
    }
  }

  @Override
  public WDObjet getVariableParcours() {
    return enumValues.get(index);
  }

  @Override
  public WDObjet getSource() {
    return enumeration;
  }


  @Override
  public void reset() {
    index = 0;
  }
}
