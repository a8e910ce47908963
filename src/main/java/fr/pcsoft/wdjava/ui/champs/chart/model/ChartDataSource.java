package fr.pcsoft.wdjava.ui.champs.chart.model;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.ui.champs.chart.ChartConstants;
import fr.pcsoft.wdjava.ui.champs.chart.axis.ValueType;

/**
 * Cette classe permet de gérer le chargement des données du graphe.
 */
public abstract class ChartDataSource implements ChartConstants {

   protected boolean                 parcoursStarted = false;
   protected WDObjet[]               arguments       = null;
   protected IWDParcours             parcours        = null;

   /* package */ChartDataSource(final WDObjet... arguments) {
      this.arguments = arguments;
   }

   protected abstract WDObjet getCurrentValue();

   protected abstract void bind();

   public abstract int getType();

   public abstract ValueType getValueType();

   public abstract String getName4();

   /**
    * Effectue toutes les opérations nécessaire au remplissage du modèle à
    * partir des arguments reçus, puis libère ces arguments.
    */
   public final void finishBinding() {
      bind();
      arguments = null;
   }

   /**
    * Fonction qui va lire toutes les données récupéré via le parcours et les
    * ajouter au modèle
    * 
    * @param model le modèle à alimenter.
    */
   public final void fill( final ChartSeriesModel model ) {
      if( arguments != null ) {
         finishBinding();
      }
      if( parcoursStarted && parcours != null ) {
         parcours.reset();
      }
      parcoursStarted = false;
      try {
         model.clearData();
         fillFromParcours( model );
      }
      catch( final WDException e ) {
         DebugAsserts.logError( logMessages[ 0 ], e );
      }
      finally {
         parcoursStarted = true;
      }
   }

   protected void fillFromParcours( final ChartSeriesModel model ) {
      if( parcours == null )
         return;

      try {
         while( parcours.testParcours() ) {
            model.add( getCurrentValue(), true );
         }
      }
      finally {
         if( parcours != null ) {
            parcours.finParcours();
         }
      }
   }

   public void releaseParcours() {
      if( parcours != null ) {
         parcours.release();
      }
   }

   public final boolean isLoading() {
      return parcoursStarted;
   }

   /**
    * Factory de création des sources de données du graphe selon le type
    * indiqué.
    * 
    * @param type type de source de données.
    * @param parms les paramètres à associer au données du graphe.
    * @return une instance de ChartDataSource, null si le type est inconnu
    */
   public final static ChartDataSource create( final int type, final WDObjet... parms ) {
      ChartDataSource parcours = null;

      switch( type ) {
         case 1:
            parcours = new CallbackDataSource( parms );
            break;
         case 2:
            parcours = new DatabaseChartModel( parms );
            break;
         case 3:
            parcours = new ArrayDataSource( parms );
            break;
         case 4:
            parcours = new ListChartModel( parms );
            break;
         case 5:
            parcours = new ColumnDataSource( parms );
            break;
         default:
            WDErreurManager.raiseError( Messages.getMessage( logMessages[ 1 ], String.valueOf( type ) ) );
      }
      return parcours;
   }

   private static String decrypt(final char[] in) {
      for( int counter = 0, length = in.length; length > counter; ++counter ) {
         final int keyValue;
         final char value = in[ counter ];
         switch( counter % 5 ) {
            case 0:
               keyValue = 12;
               break;
            case 1:
               keyValue = 3;
               break;
            case 2:
               keyValue = 69;
               break;
            case 3:
               keyValue = 60;
               break;
            default:
               keyValue = 70;
         }
         in[ counter ] = (char)(value ^ keyValue);
      }
      return new String( in ).intern();
   }

   private static char[] stringToChars(final String in) {
      final char[] value = in.toCharArray();
      final int length = value.length;
      if( length == 1 ) {
         value[ 0 ] ^= 70;
      }

      return value;
   }

   private static final String[] logMessages = new String[] {

         decrypt( stringToChars( "" ) ),
         decrypt( stringToChars( "" ) )
   };
}
