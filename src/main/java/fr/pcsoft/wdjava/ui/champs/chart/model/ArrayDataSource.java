/*
 * Feeds a chart series from a WDTableau array. bind resolves the first argument to an array,
 * either directly or by using its string as a name through WDIndirection, and opens a traversal
 * over it. ChartDataSource.fill then pulls each element through getCurrentValue. If a second
 * argument is given and the array is not two-dimensional, it names a member that is read from each
 * element, both for the values and for detecting a date or time value type.
 */
package fr.pcsoft.wdjava.ui.champs.chart.model;

import fr.pcsoft.wdjava.core.WDIndirection;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.parcours.WDParcoursFactory;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableau;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.chart.axis.ValueType;

public class ArrayDataSource extends ChartDataSource {

   /**
    * Nom du membre à charger depuis les éléments du tableau.
    */
   private String                                    variableName = null;

   /**
    * Tag passed to the error log when binding fails.
    */
   private static final String logTag = decrypt( stringToChars( "" ) );

   /* package */ArrayDataSource(final WDObjet... arguments) {
      super(arguments);
   }

   @Override
   protected WDObjet getCurrentValue() {
      WDObjet value = parcours.getVariableParcours();

      // Without a member name, or when the traversal yields null, the whole element is returned as
      // is.
      if( !StringUtils.isNullOrEmpty( variableName ) && value != null ) {
         value = value.getElement( variableName );
      }
      return value;
   }

   @Override
   protected void bind() {
      if( arguments != null && arguments.length >= 1 ) {
         try {
            // checkType yields null when the argument is not an array; its string is then resolved
            // as a name, and only an array result is kept.
            WDTableau tableau = (WDTableau) arguments[ 0 ].checkType( WDTableau.class );

            if( tableau == null ) {
               WDObjet o = WDIndirection.get( arguments[ 0 ].getString() );

               if( o instanceof WDTableau ) {
                  tableau = (WDTableau)o;
               }
            }
            if( tableau != null ) {
               // The traversal uses the array's own traversal mode.
               parcours = WDParcoursFactory.pourTout( (WDObjet)tableau, tableau.getParcoursMode(), 2 );
               if( arguments.length >= 2 ) {
                  // A two-dimensional array ignores the second argument, so its elements are added
                  // whole.
                  if( tableau.getNbDimensions() != 2 ) {
                     variableName = arguments[ 1 ].getString();
                  }
               }
            }
         }
         catch( final Exception e ) {
            // Errors are logged here rather than rethrown.
            DebugAsserts.logError( logTag, e );
         }
      }
   }

   @Override
   public ValueType getValueType() {
      ValueType type = null;
      if( parcours != null ) {
         final WDObjet source = parcours.getSource();
         int kind = 0;

         // Without a member name, the array's declared element type decides; with one, the type of
         // that member on the traversal's current variable is used.
         if( StringUtils.isNullOrEmpty( variableName ) ) {
            WDTableau tab = source != null ? (WDTableau)source
                  .checkType( WDTableau.class ) : null;

            if( tab != null ) {
               kind = tab.getTypeElement();
            }
         }
         else {
            kind = parcours.getVariableParcours().getElement( variableName )
                  .getTypeVar();
         }
         // Kind 0, when no array is found, and any code outside 24 to 27 both leave the result
         // null.
         if( kind != 0 ) {
            // type de variable : date, heure, date-heure ou durée
            switch( kind ) {
               case 24:
                  type = ValueType.DATE;
                  break;
               case 25:
                  type = ValueType.TIME;
                  break;
               case 26:
                  type = ValueType.DATETIME;
                  break;
               case 27:
                  type = ValueType.DURATION;
                  break;
            }
         }
      }
      return type;
   }

   @Override
   public String getName4() {
      return "";
   }

   @Override
   public int getType() {
      // Code 3 is the one ChartDataSource.create maps to this class.
      return 3;
   }

   @Override
   public void releaseParcours() {
      super.releaseParcours();
      variableName = null;
   }

   private static String decrypt(final char[] in) {
      // XORs each character in place with a key picked by its position modulo 5, then returns the
      // interned string.
      for( int counter = 0, length = in.length; length > counter; ++counter ) {
         final int keyValue;
         final char value = in[ counter ];
         switch( counter % 5 ) {
            case 1:
               keyValue = 32;
               break;
            case 2:
               keyValue = 27;
               break;
            case 3:
               keyValue = 60;
               break;
            case 0:
               keyValue = 110;
               break;
            default:
               keyValue = 122;
         }
         in[ counter ] = (char)(value ^ keyValue);
      }
      return new String( in ).intern();
   }

   private static char[] stringToChars(final String in) {
      final char[] value = in.toCharArray();
      final int length = value.length;
      // Only a one-character input is XORed with 122 first; longer input passes through unchanged.
      if( length == 1 ) {
         value[ 0 ] ^= 122;
      }

      return value;

   }
}
