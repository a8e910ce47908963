package fr.pcsoft.wdjava.database.hyperfile;

/**
 * Objet qui génère l'index des valeurs possible du switch.
 */
class TypeSwitchMap
{
  /**
   * L'index des valeurs possible du switch généré par le compilateur.
   */
  static final int[] CASES;

  static{
    CASES = new int[ActionType.values().length];
    try{
      CASES[ActionType.CONNEXION.ordinal()] = 1;
    }
    catch(NoSuchFieldError e){
    }
    try{
      CASES[ActionType.FICHIER.ordinal()] = 2;
    }
    catch(NoSuchFieldError e){
    }
    try{
      CASES[ActionType.REQUETE.ordinal()] = 3;
    }
    catch(NoSuchFieldError e){
    }
    try{
      CASES[ActionType.RUBRIQUE.ordinal()] = 4;
    }
    catch(NoSuchFieldError e){
    }
  }
}
