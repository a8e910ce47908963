package fr.pcsoft.wdjava.etat;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDComponent;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.ResourceManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.KeyNormalizedMap;
import fr.pcsoft.wdjava.core.utils.WeakObjectCache;
import fr.pcsoft.wdjava.database.hyperfile.HFDatabaseApi;
import fr.pcsoft.wdjava.gpw.GpwBootstrap;
import fr.pcsoft.wdjava.gpw.GpwException;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;
import fr.pcsoft.wdjava.print.PrintManager;
import fr.pcsoft.wdjava.thread.ThreadContext;
import fr.pcsoft.wdjava.thread.ThreadSet;
import fr.pcsoft.wdjava.ui.ElementContainer;
import fr.pcsoft.wdjava.ui.UIComponent;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

/**
 * Classe représentant un état.
 */
public abstract class WDEtat
    extends WDElementEtat
    implements IWDEtat {
  /**
   * Messages chiffrés utilisés par la classe (assertions et erreurs).
   */
  @SuppressWarnings("hiding")
  private final static String[] messages = new String[]{ /* 0 */decrypt(toChars("")),
                                                        /* 1 */decrypt(toChars("")),
                                                        /* 2 */decrypt(toChars("")),
                                                        /* 3 */decrypt(toChars("")),
                                                        /* 4 */decrypt(toChars("")),
                                                        /* 5 */decrypt(toChars("")),
                                                        /* 6 */decrypt(toChars("")),
                                                        /* 7 */decrypt(toChars("")),
                                                        /* 8 */decrypt(toChars("")),
                                                        /* 9 */decrypt(toChars("")),
                                                        /* 10 */decrypt(toChars("")),
                                                        /* 11 */decrypt(toChars("")) };

  /**
   * Ensemble de variables globales déclarées à l'intérieur de l'état.
   */
  @SuppressWarnings("static-access")
  protected KeyNormalizedMap<WDObjet> globalVars = null;

  /**
   * Ensemble des threads déclenchés dans le cadre de cet état.
   */
  protected ThreadSet threads = null;

  /**
   * Objet en charge de la gestion de l'arbre des blocs au sein de l'état.
   */
  protected ElementContainer containerManager = null;

  /**
   * Flag indiquant si l'état est en cours d'impression.
   */
  private boolean printing = false;

  /**
   * Contexte de gestion HF.
   */
  private HFDatabaseApi hfContext = null;

  /**
   * Petit cache des blocs de l'état afin d'améliorer les performances en évitant d'aller les rechercher dans la hiérarchie à chaque fois.
   */
  private WeakObjectCache<Long, UIComponent> filsCache = null;

  /**
   * Liste des paramètres éventuels de l'état.
   */
  protected WDObjet[] parameters = null;

  /**
   * Type de la source de données associée à l'état.
   */
  private int typeSourceDonnees = 0;

  /**
   * Valeur de renvoi de l'état.
   */
  protected WDObjet valeurRenvoyee = null;

  /**
   * Constructeur.
   */
  public WDEtat() {
    super();
  }

  @Override
  public boolean isNamespace() {
    return true;
  }

  @Override
  protected boolean isGroupable() {
    return false;
  }

  @Override
  public ElementContainer getConteneurManager() {
    return containerManager;
  }

  @Override
  public boolean isEvaluable() {
    return true;
  }

  @Override
  public void ajouter(String pNom,
                      UIComponent pFils) {
    containerManager.addElement(pNom, pFils);
  }

  @Override
  public void removeObjAPCode(UIComponent pFils) {
    containerManager.removeElement(pFils);
  }

  @Override
  public boolean contains(UIComponent pFils) {
    return containerManager.containsElement(pFils);
  }

  @Override
  public UIComponent getFilsDirect(String pNomFils) {
    UIComponent vResultat = containerManager.findElement(pNomFils, false);
    return vResultat;
  }

  @Override
  public UIComponent getFils(long pQUID) {
    return containerManager.findElementByQuid(pQUID, true);
  }

  @Override
  public UIComponent getFils(String pNomFils) {
    return containerManager.findElement(pNomFils, true);
  }

  @Override
  public WDEtat getEtatParent() {
    return this;
  }

  @Override
  public Iterator getLstFils() {
    return containerManager.elementIterator();
  }

  @Override
  public IWDEtat getEtatByName(String pNomEtat) {
    return WDAppelContexte.getContexte().getProjet().findEtat(pNomEtat);
  }

  /**
   * Méthode permettant de récupérer l'ID de la ressource images de l'état.
   * 
   * @return int l'ID de la ressource images de l'état
   */
  protected abstract int getIdWDE();

  /**
   * Retourne un flux sur la ressource <em>.WDE</em> associée à l'état.
   * 
   * @throws IOException Si la ressource n'a pas pu être récupérée.
   */
  @Override
  public InputStream getExecWDE() throws IOException {
    return ResourceManager.openRawStream(getIdWDE());
  }

  /**
   * Fonction destinée à être surchargée afin de gérer le traitement de filtre de l'état.
   */
  protected WDObjet trtFiltre() {
    return null;
  }

  /**
   * Fonction destinée à être surchargée afin de gérer la lecture des données de l'état.
   */
  protected WDObjet trtLectureDonnees() {
    return null;
  }

  /**
   * Fonction destinée à être surchargée afin de gérer la fermeture de l'état.
   */
  protected WDObjet trtFermeture() {
    return null;
  }

  /**
   * Indicateur permettant de savoir si l'état supporte un éventuel paramètre de borne min.
   * 
   * @return boolean indicateur
   */
  protected boolean isAvecBorneMin() {
    return false;
  }

  /**
   * Indicateur permettant de savoir si l'état supporte un éventuel paramètre de borne max.
   * 
   * @return boolean indicateur
   */
  protected boolean isAvecBorneMax() {
    return false;
  }

  /**
   * Méthode permettant de transmettre les paramètres de bornes d'un état interne.
   * 
   * @param pNomEtat nom de l'état interne
   * @param pParametre ensemble des paramètres
   */
  public void setParametreEtatInterne(String pNomEtat,
                                      WDObjet[] pParametre) {
    setParameters(pParametre);

    WDObjet vParametreMin = getParametreMin();
    WDObjet vParametreMax = getParametreMax();

    WDObjet vPremierParametre = null;
    WDObjet vSecondParametre = null;
    int vNombreParametre = 0;
    if (vParametreMin != null) {
      vPremierParametre = vParametreMin;
      ++vNombreParametre;
    }
    if (vParametreMax != null) {
      vSecondParametre = vParametreMax;
      ++vNombreParametre;
      if (vPremierParametre == null) {
        vPremierParametre = vParametreMax;
        vSecondParametre = null;
      }
    }
    try {
      WDJNIHelper.call(21,
                       48,
                       pNomEtat,
                       Integer.valueOf(vNombreParametre),
                       vPremierParametre,
                       vSecondParametre);
    }
    catch (WDJNIException e) {
      WDErreurManager.handleJNIException(e);
    }
  }

  /**
   * Méthode permettant de récupérer la valeur du paramètre de borne min.
   * 
   * @return WDObjet la valeur du paramètre ou null si non présent
   */
  @SuppressWarnings("hiding")
  WDObjet getParametreMin() {
    WDObjet vParametreMin = null;
    if (isAvecBorneMin() && parameters != null && parameters.length > 0) {
      vParametreMin = parameters[0];
    }
    return vParametreMin;
  }

  /**
   * Méthode permettant de récupérer la valeur du paramètre de borne max.
   * 
   * @return WDObjet la valeur du paramètre ou null si non présent
   */
  @SuppressWarnings("hiding")
  WDObjet getParametreMax() {
    WDObjet vParametreMax = null;

    if (isAvecBorneMax()) {
      if (isAvecBorneMin()) {
        vParametreMax = parameters != null && parameters.length > 1 ? parameters[1] : null;
      }
      else {
        vParametreMax = parameters != null && parameters.length > 0 ? parameters[0] : null;
      }
    }
    return vParametreMax;
  }

  @Override
  @SuppressWarnings("boxing")
  protected WDObjet executerTraitement(final int pPosition) {
    WDObjet vResultat = null;
    switch (pPosition) {
      case 15: // Lecture des données
        vResultat = trtLectureDonnees();
        break;

      case 16: // Filtre
        vResultat = trtFiltre();
        break;

      case 2: // Fermeture de l'état
        WDObjet valRet = trtFermeture();
        if (valRet != null && !valRet.isVoid()) {
          valeurRenvoyee = valRet;
        }
        break;

      case 0: // Déclaration des globales
        int vTailleParametresGlobaux = parameters != null ? parameters.length : 0;
        if (vTailleParametresGlobaux > 0) {
          if (isAvecBorneMin()) {
            --vTailleParametresGlobaux;
          }
          if (isAvecBorneMax()) {
            --vTailleParametresGlobaux;
          }

          WDObjet[] vParametresGlobaux;
          if (vTailleParametresGlobaux != parameters.length && vTailleParametresGlobaux >= 0) {
            vParametresGlobaux = new WDObjet[vTailleParametresGlobaux];
            System.arraycopy(parameters,
                             parameters.length - vTailleParametresGlobaux,
                             vParametresGlobaux,
                             0,
                             vTailleParametresGlobaux);
          }
          else {
            vParametresGlobaux = this.parameters;
          }

          declarerGlobale(vParametresGlobaux);
        }
        else {
          declarerGlobale(new WDObjet[0]);
        }
        break;

      default :
        vResultat = super.executerTraitement(pPosition);
        break;
    }

    return vResultat;
  }

  /**
   * Méthode permettant d'appeler un pcode de type objet associé à un bloc.
   * 
   * @param pIdBloc ID de l'objet (valeur du champs QUID)
   * @param pId ID du pcode à exécuter
   * @param parametres paramètres du pcode
   * @param pIdContexteSession idSessionContexte d'appel
   * @return WDObjet valeur renvoyée par le pcode ou null si aucune
   */
  @Override
  public final WDObjet executerTraitement(long pIdBloc,
                                          int pId,
                                          WDObjet[] parametres,
                                          long pIdContexteSession) {
    UIComponent vFils = getFilsByQuid(pIdBloc);
    WDObjet vResultat = null;
    DebugAsserts.assertNotNull(vFils, messages[8] + pIdBloc);
    if (vFils != null) {
      long vSessionBackup = WDJNIHelper.setSessionContext(pIdContexteSession);
      try {
        vResultat = vFils.appelPCode(getPCodeId(pId), parametres);
      }
      finally {
        if (vSessionBackup != 0) {
          WDJNIHelper.setSessionContext(vSessionBackup);
        }
      }
    }
    return vResultat;
  }

  /**
   * Méthode permettant de tester si un pcode de type objet associé à un bloc est vide.
   * 
   * @param pIdBloc ID du bloc
   * @param pId ID du pcode
   * @return boolean indicateur
   */
  @Override
  public final boolean isTraitementVide(long pIdBloc,
                                        int pId) {
    UIComponent vFils = getFilsByQuid(pIdBloc);
    boolean vEstVide = false;
    DebugAsserts.assertNotNull(vFils, messages[6]);
    if (vFils instanceof WDElementEtat) { // Fait le traitement que si le fils est différent de null
      vEstVide = ((WDElementEtat) vFils).isTraitementVide(getPCodeId(pId));
    }
    return vEstVide;
  }

  @Override
  public void runAutoProc() {
  }

  /**
   * Méthode privée permettant de calculer l'id du PCode en fonction de l'ID du bloc.
   * 
   * @param pId ID composé
   * @return int ID du PCode uniquement
   */
  private int getPCodeId(int pId) {
    // Le type est encodé dans les 16 bits de poids fort
    int vType = ((pId & 0xFFFF0000) >> 16);
    DebugAsserts.assertEquals(vType, 5L, messages[7]);
    short vIdPcode = (short) (pId & 0x0000FFFF);
    return vIdPcode;
  }

  /**
   * Méthode permettant de récupérer l'objet WDL associé à un ID.
   * 
   * @param pQUID
   * @return UIComponent l'objet associé ou null sinon
   */
  private final UIComponent getFilsByQuid(long pQUID) {
    UIComponent vResultat = null;
    if (getQUID() == pQUID) { // L'ID passé en paramètre est celui de l'état lui-même
      vResultat = this;
    }
    else {
      if (filsCache == null) {
        filsCache = new FilsWeakCache(this);
      }
      vResultat = filsCache.get(pQUID);
    }
    return vResultat;
  }

  @Override
  public final boolean isPrinting() {
    return printing;
  }

  /**
   * Méthode vérifiant que l'état est en cours d'impression.
   */
  public final void checkImpression() {
    if (!isPrinting()) {
      WDErreurManager.raiseError(Messages.getMessage(messages[11], getName()));
    }
  }

  @Override
  public void onStartPrinting() {
    printing = true;
    initialize();
  }

  @Override
  public final void onStopPrinting() {
    printing = false;
    release();
  }

  @Override
  public void release() {
    super.release();
    if (globalVars != null) {
      globalVars.clear();
      globalVars = null;
    }
    if (threads != null) {
      DebugAsserts.assertNotNull(threads, messages[0]);
      threads.clearAll();
      threads = null;
    }
    if (containerManager != null) {
      containerManager.releaseAll();
      containerManager = null;
    }
    if (hfContext != null) {
      hfContext.release();
      hfContext = null;
    }
    if (filsCache != null) {
      filsCache.clear();
      filsCache = null;
    }
    parameters = null;
    valeurRenvoyee = null;
  }

  @Override
  public final void setQueryParam(WDObjet... nParam) {
    initialize();
    try {
      WDJNIHelper.call(21, 44, this, getName(), nParam);
    }
    catch (WDJNIException e) {
      WDErreurManager.handleJNIException(e);
    }
  }

  @Override
  public final void setQueryParamWithConnection(int pTypeConnexion,
                                                String pConnexionManuelle,
                                                WDObjet... pParams) {
    initialize();
    try {
      WDJNIHelper.call(21,
                       45,
                       this,
                       getName(),
                       Integer.valueOf(pTypeConnexion),
                       pConnexionManuelle,
                       pParams);
    }
    catch (WDJNIException e) {
      WDErreurManager.handleJNIException(e);
    }
  }

  /**
   * Méthode permettant d'initialiser l'état.
   */
  @SuppressWarnings("boxing")
  void initialize() {
    if (containerManager == null) {
      initialized = false; // On commence à réinitialiser l'arbre
      WDContexte vContexte = WDAppelContexte.getContexte();
      vContexte.pushElement(this); // Contexte d'appel de l'état
      int pTypeContexte = getModeContexteHF();
      if ((pTypeContexte != 1)) {
        DebugAsserts.assertNull(Boolean.valueOf(hfContext == null), messages[10]);

        hfContext = ContextManager.lookup(HFDatabaseApi.class, (pTypeContexte == 2));
      }

      try {
        containerManager = new EtatContainer(this);
        // Initialisation des blocs manuellement créés
        creerBlocs();
        // Autres initialisations
        initialiserObjet();

        // Type de source de données non géré
        if ((typeSourceDonnees != 0
            && typeSourceDonnees != 5
            && typeSourceDonnees != 6
            && typeSourceDonnees != 1)) {
          WDErreurManager.raiseError(Messages.getMessage(messages[9], getName()));
        }
      }
      finally {
        vContexte.pop();
      }
    }
  }

  /**
   * Méthode permettant de créer et d'initialiser les blocs manuellement créés.
   */
  protected void creerBlocs() {
  }

  /**
   * Méthode destinée à être surchargée par celle qui est générée statiquement.
   * 
   * @param pParams paramètres globaux encore disponibles
   */
  public void declarerGlobale(WDObjet[] pParams) {
  }

  /**
   * Méthode vérifiant le nombre de paramètres globaux reçus par l'état.
   * 
   * @param pParams paramètres globaux
   * @param pNbMin nombre minimal de paramètres attendus
   * @param pNbMax nombre maximal de paramètres attendus
   */
  public void declarerGlobale(WDObjet[] pParams,
                              int pNbMin,
                              int pNbMax) {
    int vNombreParametres = pParams != null ? pParams.length : 0;
    if (vNombreParametres < pNbMin) {
      if (pNbMin == pNbMax) {
        WDErreurManager.raiseError(Messages.getMessage(messages[2],
                                                       getName(),
                                                       String.valueOf(pNbMin),
                                                       String.valueOf(vNombreParametres)));
      }
      else {
        WDErreurManager.raiseError(Messages.getMessage(messages[3],
                                                       getName(),
                                                       String.valueOf(pNbMin),
                                                       String.valueOf(pNbMax),
                                                       String.valueOf(vNombreParametres)));
      }
    }
  }

  /**
   * Retourne le type de la source de données associée à l'état.
   */
  final int getTypeSourceDonnees() {
    return typeSourceDonnees;
  }

  /**
   * Définit le type de la source de données associée à l'état.
   */
  protected final void setTypeSourceDonnees(int pTypeSourceDonnees) {
    typeSourceDonnees = pTypeSourceDonnees;
  }

  @Override
  public final long getIdHFContext() {
    return hfContext != null ? hfContext.getSize() : WDAppelContexte.getContexteByClass(HFDatabaseApi.class)
        .getSize();
  }

  @Override
  public HFDatabaseApi getHFContext() {
    return hfContext;
  }

  /**
   * Méthode permettant de définir l'ensemble des paramètres associés à l'état.
   * 
   * @param pParametres nouveau paramètrage
   */
  public void setParameters(WDObjet[] pParametres) {
    DebugAsserts.assertNull(parameters, messages[5]);
    parameters = pParametres;
  }

  @Override
  public WDComponent getElementProjet() {
    return this;
  }

  @Override
  public String getNomType() {
    return Messages.getFormattedText(messages[1], new String[0]);
  }

  @Override
  public void setProp(EWDPropriete pPropriete,
                      WDObjet pValeur) {
    if (pPropriete == EWDPropriete.PROP_VALEURRENVOYEE) {
      valeurRenvoyee = pValeur.getClone();
    }
    else {
      super.setProp(pPropriete, pValeur);
    }
  }

  @Override
  public WDObjet getProp(EWDPropriete pPropriete) {
    WDObjet vProp = null;
    if (pPropriete == EWDPropriete.PROP_VALEURRENVOYEE && valeurRenvoyee != null) {
      vProp = valeurRenvoyee;
    }
    else {
      vProp = super.getProp(pPropriete);
    }
    return vProp;
  }

  @Override
  public WDObjet getValeur() {
    // La valeur d'un état est son nom
    return new WDChaine(getName());
  }

  @Override
  public WDObjet getElement(String pNomElement,
                            boolean pRechercheRecursive) {
    WDObjet vElement = getFilsDirect(pNomElement);
    if (vElement == null) {
      vElement = super.getElement(pNomElement, pRechercheRecursive);
    }
    return vElement;
  }

  @Override
  public void ajouterVariableGlobale(String pNomVariable,
                                     WDObjet pValeur) {
    if (globalVars == null) {
      globalVars = new KeyNormalizedMap<WDObjet>(20);
    }
    globalVars.put(pNomVariable, pValeur);
  }

  @Override
  public WDObjet findGlobalVar(String pNomVariable) {
    return globalVars != null ? globalVars.get(pNomVariable) : null;
  }

  @Override
  public void enregistrerThread(final ThreadContext pThread) {
    if (threads == null) {
      threads = new ThreadSet();
    }
    threads.add(pThread);
  }

  @Override
  public void supprimerThread(ThreadContext pThread) {
    if (threads != null) {
      threads.remove(pThread);
    }
  }

  @Override
  public synchronized WDObjet print(final WDObjet... pParametres) {
    WDObjet vResultat = null;
    int vNombreParametres = 0;
    if (isPrinting()) {
      WDErreurManager.raiseError(Messages.getMessage(messages[4], getName()));
    }

    try {
      try {
        GpwBootstrap.checkUserAllowed(this);
      }
      catch (GpwException ge) {
        WDErreurManager.raiseException(ge);
      }

      PrintManager vImp = PrintManager.getInstance();
      onStartPrinting();
      setParameters(pParametres);
      WDContexte vContexte = WDAppelContexte.getContexte();
      vContexte.pushTraitement(1156, this);
      try {
        vImp.open();
        WDObjet vParametreMin = getParametreMin();
        WDObjet vParametreMax = getParametreMax();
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

        vResultat = WDJNIHelper.call(21,
                                     43,
                                     this,
                                     getName(),
                                     Integer.valueOf(vNombreParametres),
                                     vPremierParametre,
                                     vSecondParametre);

        vImp.close();
        vImp.process(WDJNIHelper.getResult(9, 52), true);

        // La valeur renvoyée explicitement remplace le résultat de l'impression
        if (valeurRenvoyee != null) {
          vResultat = valeurRenvoyee;
        }
      }
      finally {
        vContexte.pop();
      }
    }
    catch (WDJNIException e) {
      WDErreurManager.handleJNIException(e);
      return null;
    }
    finally {
      onStopPrinting();
    }

    return vResultat;
  }

  /**
   * Déchiffre une chaîne de la table des messages.
   */
  private static String decrypt(char[] pChars) {
    for (int i = 0; i < pChars.length; i++) {
      int vCle;
      switch (i % 5) {
        case 0:
          vCle = 86;
          break;
        case 1:
          vCle = 45;
          break;
        case 2:
          vCle = 62;
          break;
        case 3:
          vCle = 39;
          break;
        default :
          vCle = 11;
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
      vChars[0] ^= 0xb;
    }
    return vChars;
  }

}
