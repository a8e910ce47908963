package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.agenda.AgendaAllocator;
import fr.pcsoft.wdjava.agenda.AgendaQuery;
import fr.pcsoft.wdjava.agenda.WDAgenda;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.rdv.NumberedMessage;
import fr.pcsoft.wdjava.rdv.RendezVousAllocator;
import fr.pcsoft.wdjava.rdv.WDRendezVous;

/**
 * API de manipulation de la classe Agenda<br>
 * L'agenda permet de gérer des rendez-vous sur le calendrier du téléphone
 */
public class WDAPIAgenda {

  // Chaines figées
  private static final String[] strings = new String[] { decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars(""))
  };

  /* ==============================================================================================
   * Nom : RendezVousAjoute
   * Description : Ajoute le rendez-vous dans le calendrier du téléphone
   * @param pAgenda : Objet Agenda
   * @param pRendezVous : Objet Rendez-vous
   * @return Vrai si le rendez-vous a été ajouté au calendrier
   * ============================================================================================== */
  public static final WDBooleen RendezVousAjoute(WDObjet pAgenda, WDObjet pRendezVous) {
    WDContexte contexte = ContextManager.createChecked(strings[5], 1, AndroidVersion.ICE_CREAM_SANDWICH.getNumero());
    try {
      WDAgenda a = getAgenda(pAgenda, 1);
      WDRendezVous rdv = getRendezVous(pRendezVous, 2);

      rdv.create(a);
      return new WDBooleen(true);
    } catch (NumberedMessage e) {
      WDErreurManager.reportError(contexte, e);
      return new WDBooleen(e.getResult());
    } finally {
      contexte.release();
    }
  }

  /**
   * Récupère l'objet agenda relié au paramètre passé à la méthode ou exécute le comportement par
   * défaut en cas d'erreur
   *
   * @param pParam
   *            Paramètre représentant l'agenda
   * @param pIndiceParam
   *            Numéro du paramètre représentant l'agenda
   * @return L'objet agenda ou null si le paramètre n'est pas un agenda
   */
  private static final WDAgenda getAgenda(WDObjet pParam, int pIndiceParam) {
    WDAgenda agenda = pParam != null ? pParam.checkType(WDAgenda.class) : null;

    if (agenda == null) {
      WDErreurManager
          .reportError(new String[] { Messages.getMessage(strings[0], String.valueOf(pIndiceParam)),
              Messages.getMessage(strings[1],
                  pParam != null ? pParam.getNomType() : "",
                      Messages.getFormattedText(strings[2], new String[] {})) });
    }
    return agenda;
  }

  /* ==============================================================================================
   * Nom : RendezVousAffiche
   * Description : Ouvre un rendez-vous en consultation dans le calendrier du téléphone
   * @param pRendezVous : Objet Rendez-vous
   * @return Vrai si le rendez-vous a été affiché
   * ============================================================================================== */
  public static final WDBooleen RendezVousAffiche(WDObjet pRendezVous) {
    WDContexte contexte = ContextManager.createChecked(strings[6],
        32,
        AndroidVersion.ICE_CREAM_SANDWICH.getNumero());
    try {
      getRendezVous(pRendezVous, 1).openInCalendar();
      return new WDBooleen(true);
    } catch (NumberedMessage e) {
      WDErreurManager.reportError(contexte, e.getMessage(), e.getErrorCode());
      return new WDBooleen(false);
    } finally {
      contexte.release();
    }
  }

  /* ==============================================================================================
   * Nom : RendezVousModifie
   * Description : Modifie le rendez-vous dans le calendrier du téléphone
   * @param pRendezVous : Objet Rendez-vous
   * @return Vrai si le rendez-vous a été modifié
   * ============================================================================================== */
  public static final WDBooleen RendezVousModifie(WDObjet pRendezVous) {
    WDContexte contexte = ContextManager.createChecked(strings[8],
        1,
        AndroidVersion.ICE_CREAM_SANDWICH.getNumero());
    try {
      WDRendezVous rdv = getRendezVous(pRendezVous, 1);
      rdv.saveReminders();
      return new WDBooleen(true);
    } catch (NumberedMessage e) {
      WDErreurManager.reportError(contexte, e);
      return new WDBooleen(e.getResult());
    } finally {
      contexte.release();
    }
  }

  /* ==============================================================================================
   * Nom : RendezVousListeCalendrier
   * Description : Retourne la liste des calendriers disponibles sur le téléphone
   * @param pFonctionCalendrier : Fonction de retour
   * @param pColonne : Colonne
   * @return Un tableau contenant les calendriers demandés
   * ============================================================================================== */
  public static final WDObjet RendezVousListeCalendrier(int pFonctionCalendrier, String pColonne) {
    WDContexte contexte = ContextManager.createChecked(strings[10],
        1,
        AndroidVersion.ICE_CREAM_SANDWICH.getNumero());
    try {
      return AgendaQuery.listCalendars(pFonctionCalendrier, pColonne);
    } catch (NumberedMessage e) {
      WDErreurManager.reportError(contexte, e);
      return new WDTableauSimple(1, new int[] { 0 }, 0, new AgendaAllocator());
    } finally {
      contexte.release();
    }
  }

  /* ==============================================================================================
   * Nom : RendezVousCree
   * Description : Crée un rendez-vous depuis le calendrier du téléphone
   * @param pRendezVous : Objet Rendez-vous
   * @return Le booléen renvoyé par le rendez-vous
   * ============================================================================================== */
  public static final WDBooleen RendezVousCree(WDObjet pRendezVous) {
    WDContexte contexte = ContextManager.createChecked(strings[7],
        32,
        AndroidVersion.ICE_CREAM_SANDWICH.getNumero());
    try {
      WDRendezVous rdv = getRendezVous(pRendezVous, 1);
      return new WDBooleen(rdv.pickDate());
    } catch (NumberedMessage e) {
      WDErreurManager.reportError(contexte, e.getMessage(), e.getErrorCode());
      return new WDBooleen(false);
    } finally {
      contexte.release();
    }
  }

  /* ==============================================================================================
   * Nom : rendezVousListe
   * Description : Retourne la liste des rendez-vous correspondant au filtre défini par les paramètres
   * @param pCalendarID : Calendrier
   * @param pDateDebut : Date de début du filtre
   * @param pDateFin : Date de fin du filtre
   * @param pFiltre : Filtre
   * @param pTri : Tri
   * @return Un tableau contenant les Rendez-vous demandés
   * ============================================================================================== */
  public static final WDObjet rendezVousListe(WDObjet pCalendarID, WDObjet pDateDebut, WDObjet pDateFin,
      int pFiltre, String pTri) {
    WDContexte contexte = ContextManager.createChecked(strings[11],
        1,
        AndroidVersion.ICE_CREAM_SANDWICH.getNumero());
    try {
      return AgendaQuery.listRendezVous(pCalendarID, pDateDebut, pDateFin, pFiltre, pTri);
    } catch (NumberedMessage e) {
      WDErreurManager.reportError(contexte, e);
      return new WDTableauSimple(1, new int[] { 0 }, 0, new RendezVousAllocator());
    } finally {
      contexte.release();
    }
  }

  /** Surcharge de rendezVousListe */
  public static final WDObjet rendezVousListe(WDObjet pCalendarID, WDObjet pDateDebut, WDObjet pDateFin,
      int pFiltre) {
    String tri = "";
    return rendezVousListe(pCalendarID, pDateDebut, pDateFin, pFiltre, tri);
  }

  /** Surcharge de rendezVousListe */
  public static final WDObjet rendezVousListe(WDObjet pCalendarID, WDObjet pDateDebut, WDObjet pDateFin) {
    int filtre = 0;
    return rendezVousListe(pCalendarID, pDateDebut, pDateFin, filtre);
  }

  /** Surcharge de rendezVousListe */
  public static final WDObjet rendezVousListe(WDObjet pCalendarID) {
    WDObjet pDateDebut = null;
    WDObjet pDateFin = null;
    return rendezVousListe(pCalendarID, pDateDebut, pDateFin);
  }

  /* ==============================================================================================
   * Nom : RendezVousSupprime
   * Description : Supprime le rendez-vous du calendrier du téléphone
   * @param pRendezVous : Objet Rendez-vous
   * @return Vrai si le rendez-vous a été supprimé
   * ============================================================================================== */
  public static final WDBooleen RendezVousSupprime(WDObjet pRendezVous) {
    WDContexte contexte = ContextManager.createChecked(strings[9], 1, AndroidVersion.ICE_CREAM_SANDWICH.getNumero());
    try {
      WDRendezVous rdv = getRendezVous(pRendezVous, 1);

      rdv.delete2();
      return new WDBooleen(true);
    } catch (NumberedMessage e) {
      WDErreurManager.reportError(contexte, e);
      return new WDBooleen(e.getResult());
    } finally {
      contexte.release();
    }
  }

  /**
   * Récupère l'objet rendez-vous relié au paramètre passé à la méthode ou exécute le comportement par
   * défaut en cas d'erreur
   *
   * @param pParam
   *            Paramètre représentant le rendez-vous
   * @param pIndiceParam
   *            Numéro du paramètre représentant le rendez-vous
   * @return L'objet rendez-vous ou null si le paramètre n'est pas un rendez-vous
   */
  private static final WDRendezVous getRendezVous(WDObjet pParam, int pIndiceParam) {
    WDRendezVous agenda = pParam != null ? pParam.checkType(WDRendezVous.class) : null;

    if (agenda == null) {
      WDErreurManager
          .reportError(new String[] { Messages.getMessage(strings[0], String.valueOf(pIndiceParam)),
              Messages.getMessage(strings[1],
                  pParam != null ? pParam.getNomType() : "",
                      Messages.getFormattedText(strings[3], new String[] {})) });
    }
    return agenda;
  }

  /** Surcharge de RendezVousListeCalendrier */
  public static final WDObjet RendezVousListeCalendrier() {
    int fonctionCalendrier = 0;
    String colonne = null;
    return RendezVousListeCalendrier(fonctionCalendrier, colonne);
  }

  /** Surcharge de rendezVousListe */
  public static final WDObjet rendezVousListe() {
    WDObjet pCalendarID = null;
    WDObjet pDateDebut = null;
    WDObjet pDateFin = null;
    return rendezVousListe(pCalendarID, pDateDebut, pDateFin);
  }

  /* ==============================================================================================
   * Nom : rendezVousRAZ
   * Description : Réinitialise la variable rendez-vous
   * ============================================================================================== */
  public static final void rendezVousRAZ(WDObjet pRendezVous) {
    WDContexte contexte = ContextManager.createWithAllFlags(strings[4],
        true, false,
        AndroidVersion.ICE_CREAM_SANDWICH.getNumero());
    try {
      getRendezVous(pRendezVous, 2).razVariable();
    } finally {
      contexte.release();
    }
  }

  /** Surcharge de rendezVousListe */
  public static final WDObjet rendezVousListe(WDObjet pCalendarID, WDObjet pDateDebut) {
    WDObjet pDateFin = null;
    return rendezVousListe(pCalendarID, pDateDebut, pDateFin);
  }

  private static String decrypt(char[] ca) {
    char[] chars = ca;
    int maxC = chars.length;
    for (int i = 0; maxC > i; i++) {
      char c = ca[i];

      char n;
      switch (i % 5) {
        case 0:
          n = '<';
          break;
        case 1:
          n = '\003';
          break;
        case 2:
          n = 'b';
          break;
        case 3:
          n = 'Y';
          break;
        default:
          n = '\031';
          break;
      }
      ca[i] = (char) (c ^ n);
    }
    return new String(ca).intern();
  }

  private static char[] toChars(String string) {
    char[] ca = string.toCharArray();
    if (ca.length == 1) {
      ca[0] ^= '\031';
    }
    return ca;
  }
}
