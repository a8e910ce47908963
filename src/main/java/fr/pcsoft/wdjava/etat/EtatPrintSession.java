package fr.pcsoft.wdjava.etat;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;
import fr.pcsoft.wdjava.print.PrintManager;

import java.util.LinkedList;
import java.util.List;

/**
 * Classe destinée à la mise en place d'une session de création de plusieurs états destinés à
 * l'impression classique.
 */
public final class EtatPrintSession {
  /**
   * Variable de classe destinée à maintenir le tag de debug associé à cette classe.
   */
  private final static String debugTag = decrypt(toChars(""));

  /**
   * Liste des états associés à une instance de cette classe.
   */
  private List<WDEtat> etats = null;

  /**
   * Liste des instances pour chaque thread.
   */
  private static ThreadLocal<EtatPrintSession> instances = null;

  /**
   * Méthode permettant de récupérer l'instance associée au thread.
   * 
   * @return EtatPrintSession l'instance associée.
   */
  public static EtatPrintSession getInstance() {
    if (instances == null) {
      instances = new EtatThreadLocal();
    }
    return instances.get();
  }

  /**
   * Constructeur réservé au package.
   */
  EtatPrintSession() {
    super();
    etats = new LinkedList<WDEtat>();
  }

  /**
   * Méthode permettant d'ajouter un état à la session d'impression.
   * 
   * @param pEtat état impliqué dans la session.
   * @param pParams paramètres de l'état.
   */
  public final void addEtat(final WDEtat pEtat,
                            WDObjet... pParams) {
    DebugAsserts.assertNotNull(etats, debugTag);
    if (etats != null) {
      etats.add(pEtat);
    }

    pEtat.setParameters(pParams);
    try {
      WDObjet vParametreMin = pEtat.getParametreMin();
      WDObjet vParametreMax = pEtat.getParametreMax();
      int vNombreParametres = 0;
      WDObjet vPremierParametre = null;
      WDObjet vSecondParametre = null;
      if (vParametreMin != null) {
        vPremierParametre = vParametreMin;
        ++vNombreParametres;
      }
      if (vParametreMax != null) {
        vSecondParametre = vParametreMax;
        ++vNombreParametres;
        if (vPremierParametre == null) {
          vPremierParametre = vParametreMax;
          vSecondParametre = null;
        }
      }

      WDJNIHelper.invoke(21,
                         46,
                         pEtat,
                         pEtat.getName(),
                         Integer.valueOf(vNombreParametres),
                         vPremierParametre,
                         vSecondParametre);
    }
    catch (WDJNIException e) {
      WDErreurManager.handleJNIException(e);
    }
  }

  /**
   * Méthode permettant de lancer l'impression de l'ensemble des états associés à la session
   * d'impression.
   */
  public final void printAll() {
    DebugAsserts.assertNotNull(etats, debugTag);
    if (etats != null && !etats.isEmpty()) {
      for (WDEtat vEtat : etats) {
        vEtat.onStartPrinting();
      }

      try {
        PrintManager vImpression = PrintManager.getInstance();

        vImpression.open();

        WDJNIHelper.callWithoutArgs(21, 27);

        vImpression.close();
        vImpression.process(WDJNIHelper.getResult(9, 52), true);
      }
      catch (WDJNIException e) {
        WDErreurManager.handleJNIException(e);
      }
      for (WDEtat vEtat : etats) {
        vEtat.onStopPrinting();
      }

      clear();

      if (instances != null && instances.get() == this) {
        instances.remove();
      }
    }
  }

  /**
   * Méthode permettant de nettoyer les états associés à l'instance.
   */
  public final void clear() {
    if (etats != null) {
      etats.clear();
      etats = null;
    }
  }

  /**
   * Déchiffre une chaîne chiffrée de la classe.
   */
  private static String decrypt(char[] pChars) {
    for (int i = 0; i < pChars.length; i++) {
      int vCle;
      switch (i % 5) {
        case 0:
          vCle = 2;
          break;
        case 1:
          vCle = 106;
          break;
        case 2:
          vCle = 85;
          break;
        case 3:
          vCle = 102;
          break;
        default :
          vCle = 92;
          break;
      }
      pChars[i] = (char) (pChars[i] ^ vCle);
    }
    return new String(pChars).intern();
  }

  /**
   * Prépare une chaîne chiffrée avant son déchiffrement.
   */
  private static char[] toChars(String pTexte) {
    char[] vChars = pTexte.toCharArray();
    if (vChars.length == 1) {
      vChars[0] ^= 0x5c;
    }
    return vChars;
  }
}
