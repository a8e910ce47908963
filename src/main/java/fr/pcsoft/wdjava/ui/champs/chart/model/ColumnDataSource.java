/*
 * Feeds a chart series from one column of a table control. bind resolves the column from the first
 * argument, either directly or by name, and opens a traversal over the column's table. During
 * fill, getCurrentValue reads that column's cell for each row the traversal reaches.
 * releaseParcours drops both the traversal and the column.
 */
package fr.pcsoft.wdjava.ui.champs.chart.model;

import fr.pcsoft.wdjava.core.WDIndirection;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.parcours.champ.WDParcoursChamp;
import fr.pcsoft.wdjava.ui.UIComponent;
import fr.pcsoft.wdjava.ui.champs.chart.axis.ValueType;
import fr.pcsoft.wdjava.ui.champs.table.colonne.TableColumn;

/**
 * Modèle de données pour un graphique lié à une colonne de table.
 * <p>
 * Remplis un modèle depuis les données d'un champ table.
 *
 */
public class ColumnDataSource extends ChartDataSource {
   /**
    * Tag passed to the error log when binding fails.
    */
   private static final String logTag = decrypt( stringToChars( "" ) );

   /**
    * Pointeur sur la colonne associée
    */
   private TableColumn             column          = null;

   /* package */ColumnDataSource(final WDObjet... arguments) {
      super(arguments);
   }

   @Override
   protected WDObjet getCurrentValue() {
      // Indexes the column with the traversal's current row variable and unwraps the cell's value.
      return ((WDObjet) column).get( parcours.getVariableParcours() ).getValeur();
   }

   @Override
   public String getName4() {
      // The name is empty until a column is bound, and again after release.
      return column != null ? ((UIComponent) column).getName() : "";
   }

   @Override
   protected void bind() {
      try {
         if( arguments != null && arguments.length > 0 ) {
            column = (TableColumn) arguments[ 0 ].checkType( TableColumn.class );
            if( column == null ) {
               // When the argument is not a column object, its string is resolved as a name
               // instead.
               column = (TableColumn) WDIndirection.get( arguments[ 0 ]
                     .getString(), 4 );
            }
            // The traversal runs over the whole table; the column is applied to each row later, in
            // getCurrentValue.
            parcours = WDParcoursChamp.pourTout( (WDObjet)column.getTable() );
         }
      }
      catch( final Exception e ) {
         // Failures are logged rather than thrown; parcours then stays unset, and fill adds no
         // values.
         DebugAsserts.logError( logTag, e );
      }
   }

   @Override
   public ValueType getValueType() {
      // No date, time, date-time or duration type is reported for column values.
      return null;
   }

   @Override
   public int getType() {
      // Code 5 is the one ChartDataSource.create maps to this class.
      return 5;
   }

   @Override
   public void releaseParcours() {
      super.releaseParcours();
      this.column = null;
   }

   private static String decrypt(final char[] in) {
      // XORs each character in place with a key picked by its position modulo 5, then returns the
      // interned string.
      for( int counter = 0, length = in.length; length > counter; ++counter ) {
         final int keyValue;
         final char value = in[ counter ];
         switch( counter % 5 ) {
            case 1:
               keyValue = 1;
               break;
            case 2:
               keyValue = 44;
               break;
            case 3:
               keyValue = 108;
               break;
            case 0:
               keyValue = 22;
               break;
            default:
               keyValue = 2;
         }
         in[ counter ] = (char)(value ^ keyValue);
      }
      return new String( in ).intern();
   }

   private static char[] stringToChars(final String in) {
      final char[] value = in.toCharArray();
      final int length = value.length;
      // Only a one-character input is XORed with 108 first; others are returned unchanged.
      if( length == 1 ) {
         value[ 0 ] ^= 108;
      }

      return value;
   }
}
