/*
 * Feeds a chart series by calling a user callback repeatedly instead of walking a traversal. bind
 * takes the chart control and looks up the callback named by the second argument. fillFromParcours
 * passes the chart name, the series position and a call counter, as far as the callback declares
 * parameters, and adds each returned value until the callback returns null or false.
 * releaseParcours releases the callback and drops the chart.
 */
package fr.pcsoft.wdjava.ui.champs.chart.model;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.champs.chart.WDChampGraphe;
import fr.pcsoft.wdjava.ui.champs.chart.axis.ValueType;

/**
 * Charge les donnnées du graphe depuis une fonction callback utilisateur.
 */
public class CallbackDataSource extends ChartDataSource {

   /**
    * Fonction de callback à utiliser pour obtenir les valeurs à afficher
    */
   private WDCallback      todo     = null;
   private WDChampGraphe   chart    = null;

   /* package */CallbackDataSource(final WDObjet... arguments) {
      super(arguments);
   }

   @Override
   protected WDObjet getCurrentValue() {
      // fillFromParcours is overridden here and never calls this method.
      return null;
   }

   @Override
   protected void fillFromParcours( final ChartSeriesModel model ) {
      if( todo != null ) {
         final int n = todo.getParamCount();
         final WDObjet[] params = new WDObjet[ n ];

         if( n > 0 ) {
            params[ 0 ] = new WDChaine( chart.getName() );
         }
         if( n > 1 ) {
            if( model instanceof WDChartSeries ) {
               // The series position is passed one-based; a model that is not a WDChartSeries gets
               // -1 instead.
               params[ 1 ] = new WDEntier4( WDConversions.toOneBased( chart.getModel()
                     .indexOfSeries( (WDChartSeries)model ) ) );
            }
            else {
               params[ 1 ] = new WDEntier4( -1 );
            }
         }
         WDObjet o;
         boolean a = true;
         int i = 1;
         // appel de la callback jusqu'à ce qu'elle ne renvoie plus de valeur ou renvoie Faux
         do {
            if( n > 2 ) {
               // The counter starts at 1 and rises by one per call, so the third parameter reads
               // 1, 2, 3 and so on.
               params[ 2 ] = new WDEntier4( i++ );
            }
            o = todo.execute( params );
            // A null result or a boolean false stops the loop; any other value, including true, is
            // added to the series.
            if( o == null || ( o.checkType( WDBooleen.class ) != null && !o.getBoolean() ) ) {
               a = false;
            }
            else {
               model.add( o, true );
            }
         } while( a );
      }
   }

   @Override
   public final void bind() {
      // finishBinding nulls arguments right after bind returns, so the chart and callback must be
      // captured here.
      chart = (WDChampGraphe) arguments[ 0 ];
      todo = WDCallback.findCallback( arguments != null
            && arguments.length >= 2 ? arguments[ 1 ].getString() : "", -1,
            true );
   }

   @Override
   public String getName4() {
      return todo != null ? todo.getDisplayName() : "";
   }

   @Override
   public ValueType getValueType() {
      return null;
   }

   @Override
   public int getType() {
      // Code 1 is the one ChartDataSource.create maps to this class.
      return 1;
   }

   @Override
   public void releaseParcours() {
      super.releaseParcours();
      this.chart = null;
      if( todo != null ) {
         todo.release();
         todo = null;
      }
   }
}
