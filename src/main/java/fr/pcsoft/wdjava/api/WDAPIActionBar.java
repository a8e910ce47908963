package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.ui.utils.ChampUtils;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.annotation.MethodTypeAnnotation;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.error.MessageException;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.ui.actionbar.WindowActionBar;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetreStatus;
import fr.pcsoft.wdjava.ui.searchbar.WDSearchHistory;

public class WDAPIActionBar {

  static private final int contexteEtreAppelle = 4;

  static private final String[] strings = new String[] { decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars(""))
  };

  private static final WindowActionBar getActionBar2() {
    WDFenetre fenetre = (WDFenetre) WDAppelContexte.getContexte().getCurrentWindow();
    if (fenetre == null)
      WDErreurManager.reportError(Messages.getMessage(strings[2]));
    WindowActionBar toReturn = fenetre.getActionBar();
    if (toReturn == null)
      WDErreurManager.reportError(Messages.getMessage(strings[1], fenetre.getName()));
    return toReturn;
  }

  @MethodTypeAnnotation(type = AndroidVersion.ICE_CREAM_SANDWICH)
  public final static void actionBarSupprimeHistoriqueRecherche(WDObjet pFenetre) {
    WDContexte contexte = ContextManager.createChecked(strings[0],
        4,
        AndroidVersion.ICE_CREAM_SANDWICH.getNumero());
    try {
      WDFenetreStatus _oInfosFenetre = findFenetre(pFenetre, 1, true);
      if (((WDFenetre) _oInfosFenetre).getActionBar() == null) {
        WDErreurManager.reportError(Messages.getMessage(strings[1], _oInfosFenetre.getNomFenetre()));
      }
      WDSearchHistory.removeQuery(_oInfosFenetre.getNomFenetre());
    } finally {
      contexte.release();
    }
  }

  protected final static WDFenetreStatus findFenetre(WDObjet pParam,
      int pIndiceParam,
      boolean pFenetreLogique) {
    try {
      return ChampUtils.findWindow(pParam, true, pFenetreLogique);
    } catch (MessageException e) {
      WDErreurManager
          .reportError(new String[] { Messages.getMessage(strings[4], String.valueOf(pIndiceParam)),
              e.getMessage() });
      return null;
    }
  }

  /**
   * Force l'affichage de la barre de recherche de la fenêtre.
   * @param pVisible Précise si la barre de recherche doit être affichée ou
   *          non.
   * @param pMessageAide Message d'aide affiché dans la barre de recherche.
   */
  @MethodTypeAnnotation(type = AndroidVersion.ICE_CREAM_SANDWICH)
  public final static void actionBarRechercheVisible(boolean pVisible, String pMessageAide) {
    WDContexte contexte = ContextManager.createChecked(strings[3],
        4,
        AndroidVersion.ICE_CREAM_SANDWICH.getNumero());
    try {
      getActionBar2().setSearchBarVisible(pVisible, pMessageAide);
    } finally {
      contexte.release();
    }
  }

  /**
   * Permet de savoir si la barre de recherche de la fenêtre est visible.
   * @return vrai si la barre de recherche de la fenêtre est visible,
   * faux dans le cas contraire.
   */
  @MethodTypeAnnotation(type = AndroidVersion.ICE_CREAM_SANDWICH)
  public final static WDBooleen actionBarRechercheVisible() {
    WDContexte contexte = ContextManager.createChecked(strings[3],
        4,
        AndroidVersion.ICE_CREAM_SANDWICH.getNumero());
    try {
      return new WDBooleen(getActionBar2().isSearchBarVisible());
    } finally {
      contexte.release();
    }
  }

  /**
   * Supprime l'historique des recherches de la fenêtre active.
   */
  @MethodTypeAnnotation(type = AndroidVersion.ICE_CREAM_SANDWICH)
  public final static void actionBarSupprimeHistoriqueRecherche() {
    actionBarSupprimeHistoriqueRecherche(null);
  }

  /**
   * Force l'affichage de la barre de recherche de la fenêtre.
   * @param pVisible Précise si la barre de
   * recherche doit être affichée ou non.
   */
  @MethodTypeAnnotation(type = AndroidVersion.ICE_CREAM_SANDWICH)
  public final static void actionBarRechercheVisible(boolean pVisible) {
    actionBarRechercheVisible(pVisible, "");
  }

  private static String decrypt(char[] ca) {
    char[] chars = ca;
    int maxC = chars.length;
    for (int i = 0; maxC > i; i++) {
      char c = ca[i];

      char n;
      switch (i % 5) {
        case 0:
          n = '!';
          break;
        case 1:
          n = '\016';
          break;
        case 2:
          n = 't';
          break;
        case 3:
          n = ':';
          break;
        default:
          n = '^';
          break;
      }
      ca[i] = (char) (c ^ n);
    }
    return new String(ca).intern();
  }

  private static char[] toChars(String string) {
    char[] ca = string.toCharArray();
    if (ca.length == 1) {
      ca[0] ^= '^';
    }
    return ca;
  }
}
