package fr.pcsoft.wdjava.database.hyperfile;

/**
 * Objet qui génère l'index des valeurs possible du switch.
 */
class TypeSwitchMap
{
  /**
   * L'index des valeurs possible du switch généré par le compilateur.
   */
  static final int[] $SwitchMap$fr$pcsoft$wdjava$database$hf$ActionType;

  static{
    $SwitchMap$fr$pcsoft$wdjava$database$hf$ActionType = new int[ActionType.values().length];
    try{
      $SwitchMap$fr$pcsoft$wdjava$database$hf$ActionType[ActionType.CONNEXION.ordinal()] = 1;
    }
    catch(NoSuchFieldError localNoSuchFieldError1){
    }
    try{
      $SwitchMap$fr$pcsoft$wdjava$database$hf$ActionType[ActionType.FICHIER.ordinal()] = 2;
    }
    catch(NoSuchFieldError localNoSuchFieldError2){
    }
    try{
      $SwitchMap$fr$pcsoft$wdjava$database$hf$ActionType[ActionType.REQUETE.ordinal()] = 3;
    }
    catch(NoSuchFieldError localNoSuchFieldError3){
    }
    try{
      $SwitchMap$fr$pcsoft$wdjava$database$hf$ActionType[ActionType.RUBRIQUE.ordinal()] = 4;
    }
    catch(NoSuchFieldError localNoSuchFieldError4){
    }
  }
}
