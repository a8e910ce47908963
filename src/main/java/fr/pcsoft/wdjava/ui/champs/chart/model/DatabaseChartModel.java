/*
 * Supplies chart values read from one column of an HFSQL data source. bind resolves the source
 * from the first argument, runs a query that has not yet been executed, opens a traversal over it
 * and looks up the column named by the second argument. The getters then read that column, and
 * releaseParcours drops it.
 */
package fr.pcsoft.wdjava.ui.champs.chart.model;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.parcours.hf.WDParcoursFichier;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.database.hyperfile.ColumnInfo;
import fr.pcsoft.wdjava.database.hyperfile.WDHF_Contexte;
import fr.pcsoft.wdjava.database.hyperfile.WDHF_Manager;
import fr.pcsoft.wdjava.database.hyperfile.FetchStatus;
import fr.pcsoft.wdjava.database.hf.requete.HFRequete;
import fr.pcsoft.wdjava.ui.champs.chart.axis.ValueType;

/**
 * Fournisseur de données pour remplir un graphique depuis un fichier HyperFileSQL.
 */
public class DatabaseChartModel
    extends ChartDataSource{
  
  /**
   * Message tags for the two debug calls in bind, built once at class load through stringToChars
   * and then decrypt.
   */
  private static final String[] logTags = new String[]{
    decrypt(stringToChars("")),
    decrypt(stringToChars(""))
  };

  private ColumnInfo dbField = null;

  DatabaseChartModel(final WDObjet... arguments){
    super(arguments);
  }

  @SuppressWarnings("squid:S1166")
  @Override
  protected void bind(){
    try{
      // Both the source and the column name are required; with fewer arguments dbField stays null.
      if (this.arguments==null || this.arguments.length<2){
        return;
      }

      final FetchStatus dbCache = WDHF_Manager.getDataSource(WDHF_Contexte.getCurrent(),this.arguments[0],false);
      // Une requête non encore exécutée doit l'être avant le parcours
      if (dbCache.isRequete() && !((HFRequete)dbCache).isExecutee()){
        ((HFRequete)dbCache).executerSansCallbacks("",0,null,false);
      }
        
      // The optional third argument is handed to the traversal, or null when absent.
      this.parcours = WDParcoursFichier.pourTout(dbCache,this.arguments.length>=3?this.arguments[2]:null,true);
      this.dbField = (ColumnInfo)dbCache.findColumn(this.arguments[1].getString());
      DebugAsserts.assertNotNull(this.dbField,logTags[0]);
    }
    catch (final Exception e){
      // Errors are logged and not rethrown, so a failed lookup leaves dbField null.
      DebugAsserts.logError(logTags[1],e);
    }
  }
  
  @Override
  protected WDObjet getCurrentValue(){
    // Reading before bind or after releaseParcours yields integer 0 rather than failing.
    return this.dbField!=null?this.dbField.getValeur():new WDEntier4(0);
  }
  
  @Override
  public int getType(){
    // Source de type base de données
    return 2;
  }

  @Override
  public ValueType getValueType(){
    // Only these four codes map to a value type; any other code, or no bound column, gives null.
    if (this.dbField!=null){
      // Codes de type de rubrique
      if (this.dbField.getFieldType()==34){
        return ValueType.DATETIME;
      }
      if (this.dbField.getFieldType()==35){
        return ValueType.DURATION;
      }
      if (this.dbField.getFieldType()==14){
        return ValueType.DATE;
      }
      if (this.dbField.getFieldType()==11){
        return ValueType.TIME;
      }
    }
    return null;
  }

  @Override
  public String getName4(){
    // Source name followed by column name, each left out when not bound.
    final StringBuilder sb = new StringBuilder();
    if (this.parcours!=null){
      sb.append(((FetchStatus)this.parcours.getSource()).getName());
    }
    sb.append("");
    if (this.dbField!=null){
      sb.append(this.dbField.getName());
    }
    return sb.toString();
  }
  
  @Override
  public void releaseParcours(){
    super.releaseParcours();
    this.dbField = null;
  }

   
  /**
   * Prépare la chaîne à déchiffrer ; une chaîne de moins de 2 caractères
   * voit son premier caractère masqué ici.
   */
   private static char[] stringToChars(final String s) {
     final char[] sChars = s.toCharArray();
     
     // Only a one-character array is XORed here, with 0x29; empty and longer arrays pass through
     // unchanged.
     if (sChars.length==1) {
       sChars[0] ^= 0x29;
     }
     return sChars;
   }
   
   /**
    * Méthode de déchiffrage des chaînes de log
    */
    private static String decrypt(final char[] sChars) {
      final int length = sChars.length;
      // Each character is XORed with a key picked by index modulo 5, cycling through 10, 'C', '$',
      // 'U', ')'. For example, index 7 gives 7 % 5 = 2, so its key is '$'.
      for (int i = 0; length > i; i++) {
        sChars[i] = (char) (sChars[i] ^ ((i % 5 == 0) ? (10) : (i % 5 == 1)
          ? ('C') : (i % 5 == 2) ? ('$') : (i % 5 == 3) ? ('U')
            : (')')));
      }
      return new String(sChars).intern();
    }
}
