package fr.pcsoft.wdjava.ui.gesture;

import fr.pcsoft.wdjava.core.types.WDEntier4;

public class WDGesture
{
   /**
    * Direction du mouvement : de la gauche vers la droite.
    */
   public static final int GAUCHE_A_DROITE = 1;

   /**
    * Direction du mouvement : de la droite vers la gauche.
    */
   public static final int DROITE_A_GAUCHE = 2;

   /**
    * Direction du mouvement : du haut vers le bas.
    */
   public static final int HAUT_EN_BAS = 12;

   /**
    * Direction du mouvement : du bas vers le haut.
    */
   public static final int BAS_EN_HAUT = 11;

   /**
    * Direction du mouvement.
    */
   public static final WDEntier4 Direction = new WDEntier4(WDGesture.GAUCHE_A_DROITE);

   /**
    * Distance du mouvement.
    */
   public static final WDEntier4 Distance = new WDEntier4(0);

   /**
    * Vitesse du mouvement.
    */
   public static final WDEntier4 Vitesse = new WDEntier4(0);
}
