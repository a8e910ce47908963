package fr.pcsoft.wdjava.ui.champs.chart.model;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.color.ColorSource;

import java.util.ArrayList;

/**
 * Modèle de données de valeurs pour 1 série de données.
 */
public class ChartValueList extends ArrayList<ChartValue> implements ChartSeriesModel {
   /**
    * Axe associé à la série
    */
   private ChartAxis              axis               = null;
   /**
    * Label de valeur (utilisé sur axe X)
    */
   private ArrayList<ColorSource> labels = null;
   /**
    * Association au modèle de données
    */
   private ChartModel             provider           = null;
   /**
    * Object gérant l'affectation des données du graphe (via parcours données)
    */
   private ChartDataSource        binder             = null;
   private boolean                updateDataBeforeDrawing = false;

   /**
    * Contruit une nouvelle série dynamiquement.
    * 
    * @param series le modèle de données
    * @param binder la source de données de la série
    * @param updateDataBeforeDrawing mise à jour des données avant le dessin
    */
   public ChartValueList( final ChartModel series, final ChartDataSource binder, final boolean updateDataBeforeDrawing ) {
      this.binder = binder;
      this.provider = series;
      this.setUpdateDataBeforeDrawing( updateDataBeforeDrawing );
   }

   /**
    * Contruit une nouvelle série dynamiquement.
    * 
    * @param series le modèle de données
    * @param values les valeurs à intégrer dans la série.
    */
   public ChartValueList( final ChartModel series, final String... values ) {
      provider = series;
      setValues( values );
   }

   @Override
   public final void setUpdateDataBeforeDrawing( final boolean updateDataBeforeDrawing ) {
      this.updateDataBeforeDrawing = updateDataBeforeDrawing;
   }

   @Override
   public final boolean isUpdateDataBeforeDrawing() {
      return updateDataBeforeDrawing;
   }

   @Override
   public int getNbValues() {
      return size();
   }

   @Override
   public void add( final WDObjet data, final boolean autoextend ) {
      ChartValue value = null;

      if( autoextend && provider.getConfig().isNegativeAllowed() ) {
         value = new ChartValue();
         value.setValue( data );
      }
      add( value != null ? value : new ChartValue( data.getString() ) );
   }

   /**
    * (ré)initialisation d'une valeur à un index donné.
    * 
    * @param index l'index de la valeur
    * @param data la valeur à assigner.
    */
   public final void setValue( final int index, final WDObjet data ) {
      ChartValue value = null;
      int i = getNbValues();

      while (index >= i) {
         add( new ChartValue() );
         i++;
      }
      SeriesSettings cfg = provider.getConfig();

      value = get( index );
      // Gestion de la valeur par type
      if( cfg.isNegativeAllowed() ) {
         value.setValue( data );
         if( axis != null && value.getKind() != axis.getDataType() ) {
            // mise à jour du type de donnée de l'axe de ce fait
            axis.computeRange( cfg );
         }
      }
      else {
         value.setText( data.getString() );
      }
   }

   @Override
   public void clearData() {
      clear();
   }

   /**
    * Définition du label d'une série (sur abscisse)
    * 
    * @param index indice de la série
    * @param label intitulé de la série
    */
   public final void setLabel( final int index, final ColorSource label ) {
      int i = getNbValues();

      while (index >= i) {
         add( new ChartValue( "" ) );
         i++;
      }
      if( labels == null ) {
         labels = new ArrayList<ColorSource>( i );
      }
      int n = labels != null ? labels.size() : 0;
      while (index >= n) {
         labels.add( null );
         n++;
      }
      labels.set( index, label );
   }

   /**
    * Obtention du label correspondant à une série de valeur à partir de son
    * indice (abscisse).
    * 
    * @param index indice de la série.
    * @return libellé de la série, null si l'indice est hors limites
    */
   public final ColorSource getLabel( final int index ) {
      ColorSource label = null;
      int n = labels != null ? labels.size() : 0;

      if( index >= 0 && index < n ) {
         label = labels.get( index );
      }
      return label;
   }

   @Override
   public void setBinder( final ChartDataSource parcours ) {
      if( binder != null ) {
         binder.releaseParcours();
      }
      clearData(); // on conserve la liste
      this.binder = parcours;
      provider.notifyDataChanged();
   }

   @Override
   public ChartDataSource getBinder() {
      return binder;
   }

   /**
    * Remplace les valeurs de la série par les valeurs fournies.
    * 
    * @param values les nouvelles valeurs
    */
   public final void setValues( final String... values ) {
      if( binder != null ) { // suppression éventuelle de la collection.
         binder.releaseParcours();
         binder = null;
      }
      clear();
      for (final String value : values) {
         add( new ChartValue( value ) );
      }
      provider.notifyDataChanged();
   }

   @Override
   public boolean isOnSecondaryAxis() {
      return false;
   }

   @Override
   public ChartAxis getAxis() {
      return axis;
   }

   @Override
   public void setAxis( final ChartAxis axis ) {
      this.axis = axis;
   }

   @Override
   public double getMinValue() {
      return 0;
   }

   @Override
   public double getMaxValue() {
      double max = provider.getMaxValueCount() - 1;

      return max;
   }

   @Override
   public boolean isContainDecimalValues() {
      return false;
   }

   /**
    * Plus petite valeur temporelle de la série (0 si la série est vide).
    */
   public final long getMinimum() {
      long min = 0;

      if( size() == 0 ) {
         min = 0;
      }
      else {
         min = Long.MAX_VALUE;
         for (final ChartValue value : this) {
            final long n = value.getTime();
            if( n < min )
               min = n;
         }
      }
      return min;
   }

   /**
    * Plus grande valeur temporelle de la série (0 si la série est vide).
    */
   public final long getMaximum() {
      long max = 0;

      if( size() == 0 ) {
         max = 0;
      }
      else {
         max = Long.MIN_VALUE;
         for (final ChartValue value : this) {
            final long n = value.getTime();
            if( n > max )
               max = n;
         }
      }
      return max;
   }

   /**
    * Obtention de la valeur temporelle d'un index
    * 
    * @param index l'index de la valeur
    * @return la valeur pour l'index souhaité, 0 si l'index est hors limites
    */
   public long getValueLong( final int index ) {
      long valeur = 0;

      if( index >= 0 && index < size() ) {
         valeur = get( index ).getTime();
      }
      return valeur;
   }

   @Override
   public double getValueAt( final int index ) {
      return index;
   }

   @Override
   public void release() {
      clear();
      if( binder != null ) {
         binder.releaseParcours();
         binder = null;
      }
      provider = null;
   }
}
