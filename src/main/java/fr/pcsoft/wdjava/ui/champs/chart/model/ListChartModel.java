/*
 * Supplies chart values from a List control. bind accepts either the control itself or its name
 * and opens a traversal over it. getCurrentValue then reads the stored value of the row at the
 * traversal's current position, and releaseParcours drops the control.
 */
package fr.pcsoft.wdjava.ui.champs.chart.model;

import fr.pcsoft.wdjava.core.WDIndirection;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.parcours.champ.WDParcoursChamp;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.chart.axis.ValueType;
import fr.pcsoft.wdjava.ui.champs.liste.ListeItemClickListener;

/**
 * Fournisseur de données pour remplir un graphique depuis un champ Liste.
 */
public class ListChartModel
    extends ChartDataSource{

  /**
   * Tag for bind's error log, built at class load through stringToChars and then decrypt.
   */
  private static final String logTag = decrypt(stringToChars(""));

  private ListeItemClickListener listField = null;

  ListChartModel(final WDObjet... arguments){
    super(arguments);
  }
  
  @SuppressWarnings("squid:S1166")
  @Override
  protected void bind(){
    try{
      if (this.arguments==null || this.arguments.length<1){
        return;
      }

      if (this.arguments!=null && this.arguments.length>0){
        // checkType gives null when the argument is not such a control, which sends the lookup to
        // the by-name path.
        this.listField = this.arguments[0].checkType(ListeItemClickListener.class);
        // Le champ peut aussi être désigné par son nom
        if (this.listField==null){
          this.listField = (ListeItemClickListener)WDIndirection.get(this.arguments[0].getString(),4);
        }
      }
      this.parcours = WDParcoursChamp.pourTout((WDObjet)this.listField);
    }
    catch (final Exception e){
      // Errors are logged and not rethrown, so the control or traversal may stay unset.
      DebugAsserts.logError(logTag,e);
    }
  }
  
  @Override
  protected WDObjet getCurrentValue(){
    // Relies on bind having set both listField and parcours; the traversal's current variable
    // selects the row.
    return ((WDObjet)this.listField).get(this.parcours.getVariableParcours()).getValeurMemorisee();
  }
  
  @Override
  public String getName4(){
    // Returns an empty name when no control is bound, for example after releaseParcours.
    return this.listField!=null?((Champ2)this.listField).getName():"";
  }
  
  @Override
  public ValueType getValueType(){
    return null;
  }
  
  @Override
  public void releaseParcours(){
    super.releaseParcours();
    this.listField = null;
  }

  @Override
  public int getType(){
    // Source de type champ Liste
    return 4;
  }
  
  
  
  /**
   * Prépare la chaîne à déchiffrer ; une chaîne de moins de 2 caractères
   * voit son premier caractère masqué ici.
   */
   private static char[] stringToChars(final String s) {
     final char[] sChars = s.toCharArray();
     
     if (sChars.length==1) {
       // Only a one-character array is XORed here, with 0x77; other lengths pass through
       // unchanged.
       sChars[0] ^= 0x77;
     }
     return sChars;
   }
   
   /**
    * Méthode de déchiffrage des chaînes de log
    */
    private static String decrypt(final char[] sChars) {
      final int length = sChars.length;
      for (int i = 0; length > i; i++) {
        // The key cycles by index modulo 5 through 48, '[', 'r', ')', 'w'. For example, index 6
        // gives 6 % 5 = 1, so its key is '['.
        sChars[i] = (char) (sChars[i] ^ ((i % 5 == 0) ? (48) : (i % 5 == 1)
          ? ('[') : (i % 5 == 2) ? ('r') : (i % 5 == 3) ? (')')
            : ('w')));
      }
      return new String(sChars).intern();
    }


  
  
}
