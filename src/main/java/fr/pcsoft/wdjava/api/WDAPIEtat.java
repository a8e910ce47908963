package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.ui.utils.ChampUtils;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.error.MessageException;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDFlags;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.etat.ElementEtatInterne;
import fr.pcsoft.wdjava.etat.EtatPrintSession;
import fr.pcsoft.wdjava.etat.IWDEtat;
import fr.pcsoft.wdjava.etat.WDBlocEtat;
import fr.pcsoft.wdjava.etat.WDChampEtatInterne;
import fr.pcsoft.wdjava.etat.WDEtat;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

/**
 * Ensemble des fonctions destinées à la gestion des états.
 */
public class WDAPIEtat
{

   protected static final int contextFlags = 16;
   private static final String[] strings = new String[] {
      decode(toChars("")), 
      decode(toChars("")), decode(toChars("")), 
      decode(toChars("")), decode(toChars("")), 
      decode(toChars("")), decode(toChars("")), 
      decode(toChars("")), decode(toChars("")), 
      decode(toChars("")), decode(toChars("")), 
      decode(toChars("")), decode(toChars("")), 
      decode(toChars("")), decode(toChars("")), 
      decode(toChars("")), 
      decode(toChars("")), decode(toChars("")), 
      decode(toChars("")), decode(toChars("")), 
      decode(toChars("")), decode(toChars("")), 
      decode(toChars("")), 
      decode(toChars("")), decode(toChars("")), 
      decode(toChars("")), decode(toChars("")), 
      decode(toChars("")) };
/**
 * Force l'impression du complément.
 */
public static void iForceComplement()
{
   WDContexte pContexte = ContextManager.create(strings[11],16);
   try{
      WDJNIHelper.executer(21,10);
   }
   catch (WDJNIException _uneException)
   {
      WDErreurManager.traiterErreurJNI(_uneException);
   }
   finally
   {
      pContexte.liberer();
   }
}
/**
 * Force la fin d’un état.
 */
public static void iFinEtat()
{
   WDContexte pContexte = ContextManager.create(strings[19],16);
   try{
      WDJNIHelper.executer(21,2);
   }
   catch (WDJNIException _uneException)
   {
      WDErreurManager.traiterErreurJNI(_uneException);
   }
   finally
   {
      pContexte.liberer();
   }
}
/**
 * Ajoute une pièce jointe à partir de données binaires.
 * @param _xTabData 
 * Données binaires de la pièce jointe.
 * @param _sNomPieceJointe 
 * Nom de la pièce jointe.
 * @param _sDescriptionPieceJointe 
 * Description associée à la pièce jointe.
 * @param _sNomApplication 
 * Application qui a servi à créer la pièce jointe
 * @param _sVersionApplication 
 * Version de l’application.
 * @param _sNomPlateforme 
 * Plateforme.
 */
public static void iAjoutePieceJointe(WDObjet _xTabData, String _sNomPieceJointe, String _sDescriptionPieceJointe, String _sNomApplication, String _sVersionApplication, String _sNomPlateforme)
{
   WDContexte pContexte = ContextManager.create(strings[12],16);
   try{
      WDJNIHelper.executerAvecDonnees(9,66, _xTabData.getDonneeBinaire(), _sNomPieceJointe, _sDescriptionPieceJointe, _sNomApplication, _sVersionApplication, _sNomPlateforme);
   }
   catch (WDJNIException _uneException)
   {
      WDErreurManager.traiterErreurJNI(_uneException);
   }
   finally
   {
      pContexte.liberer();
   }
}
/**
 * Termine la page courante.
 */
public static void iTerminePage()
{
   WDContexte pContexte = ContextManager.create(strings[27],16);
   try{
      WDJNIHelper.executer(21,1);
   }
   catch (WDJNIException _uneException)
   {
      WDErreurManager.traiterErreurJNI(_uneException);
   }
   finally
   {
      pContexte.liberer();
   }
}
/**
 * Fixe la date et l’heure de l’édition en cours.
 * @param _sDateHeure 
 * Date et heure.
 */
public static void iFixeDateHeure(String _sDateHeure)
{
   WDContexte pContexte = ContextManager.create(strings[18],16);
   try{
      WDJNIHelper.executerAvecChaines(21,30,_sDateHeure);
   }
   catch (WDJNIException _uneException)
   {
      WDErreurManager.traiterErreurJNI(_uneException);
   }
   finally
   {
      pContexte.liberer();
   }
}
/**
 * Termine la colonne courante.
 */
public static void iTermineColonne()
{
   WDContexte pContexte = ContextManager.create(strings[25],16);
   try{
      WDJNIHelper.executer(21,23);
   }
   catch (WDJNIException _uneException)
   {
      WDErreurManager.traiterErreurJNI(_uneException);
   }
   finally
   {
      pContexte.liberer();
   }
}
/**
 * Ajoute une pièce jointe à partir de données binaires.
 * @param _xTabData 
 * Données binaires de la pièce jointe.
 * @param _sNomPieceJointe 
 * Nom de la pièce jointe.
 * @param _sDescriptionPieceJointe 
 * Description associée à la pièce jointe.
 * @param _sNomApplication 
 * Application qui a servi à créer la pièce jointe
 * @param _sVersionApplication 
 * Version de l’application.
 */
public static void iAjoutePieceJointe(WDObjet _xTabData, String _sNomPieceJointe, String _sDescriptionPieceJointe, String _sNomApplication, String _sVersionApplication)
{
   iAjoutePieceJointe(_xTabData, _sNomPieceJointe, _sDescriptionPieceJointe, _sNomApplication, _sVersionApplication, strings[10] );
}
/**
 * Substitue un bloc de l’état par un autre bloc de l’état.
 * @param _xBloc 
 * Bloc à substituer : nom du bloc ou bloc.
 * @param _xNouveauBloc 
 * Nouveau bloc : nom du bloc ou bloc.
 */
public static void iSubstBloc(WDObjet _xBloc, WDObjet _xNouveauBloc)
{
   WDContexte pContexte = ContextManager.create(strings[13],16);
   try{
      String _sNomBloc;
      String _sNomNouveauBloc = "";

      IWDEtat pEtat = pContexte.getEtatEnCours();
      if (pEtat==null)
         return;

      WDObjet _xBlocBidon = _xBloc.checkType(WDBlocEtat.class);
      if (_xBlocBidon==null)
      {
         _sNomBloc = _xBloc.getString();
         if (((WDObjet) pEtat).getElement(_sNomBloc, false)==null)
         {
            WDErreurManager.declencherErreur(Messages.getMessage(strings[14],_sNomBloc));
         }
      } else
      {
         _sNomBloc = _xBlocBidon.getProp(EWDPropriete.PROP_NOM).getString();
      }
      if (_xNouveauBloc!=null)
      {
         WDObjet _xNouveauBlocBidon = _xNouveauBloc.checkType(WDBlocEtat.class);
         if (_xNouveauBlocBidon==null)
         {
            _sNomNouveauBloc = _xNouveauBloc.getString();
            if (!_sNomNouveauBloc.isEmpty() && ((WDObjet) pEtat).getElement(_sNomNouveauBloc, false)==null)
            {
               WDErreurManager.declencherErreur(Messages.getMessage(strings[14],_sNomNouveauBloc));
            }
         } else
         {
            _sNomNouveauBloc = _xNouveauBlocBidon.getProp(EWDPropriete.PROP_NOM).getString();
         }
      }
      WDJNIHelper.executerAvecChaines(21,5,_sNomBloc, _sNomNouveauBloc);
   }
   catch (WDJNIException _uneException)
   {
      WDErreurManager.traiterErreurJNI(_uneException);
   }
   finally
   {
      pContexte.liberer();
   }
}
/**
 * Substitue un bloc de l’état.
 * @param _xBloc 
 * Bloc à substituer : nom du bloc ou bloc.
 */
public static void iSubstBloc(WDObjet _xBloc)
{
   iSubstBloc(_xBloc, null);
}
/**
 * Imprime l’état demandé, sans paramètre.
 * @param _xEtat 
 * Nom de l’état ou état.
 */
public static WDObjet iImprimeEtat(WDObjet _xEtat)
{
   return iImprimeEtat(_xEtat, new WDObjet[0]);
}
/**
 * Retourne le nom du fichier en cours d’impression.
 */
public static WDObjet iFichierEnCours()
{
   WDContexte pContexte = ContextManager.createDefault(strings[6]);
   try{
      return (new WDChaine(WDJNIHelper.lireChaine(9,64)));
   }
   catch (WDJNIException _uneException)
   {
      WDErreurManager.traiterErreurJNI(_uneException);
      return (new WDChaine(_uneException.getValeurChaine()));
   }
   finally
   {
      pContexte.liberer();
   }
}
/**
 * Ajoute un signet.
 * @param _sTitre 
 * Titre du signet.
 * @param _sParentSignet 
 * Signet parent.
 * @param _sPath 
 * Position du signet.
 * @return boolean
 * Vrai si le signet est créé.
 */
public static WDObjet iAjouteSignet(String _sTitre, String _sParentSignet, String _sPath)
{
   WDContexte pContexte = ContextManager.create(strings[26],16);
   try{
      return (new WDBooleen(WDJNIHelper.lireBooleenAvecChaines(9,61,_sTitre,_sParentSignet,_sPath)));
   }
   catch (WDJNIException _uneException)
   {
      WDErreurManager.traiterErreurJNI(_uneException);
      return (new WDBooleen(_uneException.getValeurBooleen()));
   }
   finally
   {
      pContexte.liberer();
   }
}
/**
 * Imprime le complément du corps de l’état.
 * @param _nLongueur 
 * Longueur du complément.
 */
public static void iImprimeComplementCorps(double _nLongueur)
{
   WDContexte pContexte = ContextManager.create(strings[1],16);
   try{
      WDJNIHelper.executerAvecReel(21,11,_nLongueur);
   }
   catch (WDJNIException _uneException)
   {
      WDErreurManager.traiterErreurJNI(_uneException);
   }
   finally
   {
      pContexte.liberer();
   }
}
/**
 * Initialise les paramètres de la requête associée à un état.
 * @param _xEtatSource 
 * Nom de l’état ou état.
 * @param _vParametres 
 * Paramètres de la requête.
 */
public static void iInitRequeteEtat(WDObjet _xEtatSource, WDObjet... _vParametres)
{
   WDContexte pContexte = ContextManager.create(strings[17],16);
   try{
      getEtat(_xEtatSource,1).setQueryParam(_vParametres );
   }
   finally
   {
      pContexte.liberer();
   }
}
/**
 * Initialise la requête associée à un état, sans paramètre.
 * @param _xEtatSource 
 * Nom de l’état ou état.
 */
public static void iInitRequeteEtat(WDObjet _xEtatSource)
{
   iInitRequeteEtat(_xEtatSource, new WDObjet[0]);
}
/**
 * Retourne la liste des états imbriqués.
 */
public static WDObjet iListeEtatsImbriques()
{
   WDContexte pContexte = ContextManager.create(strings[8],16);
   try{
      return (new WDChaine(WDJNIHelper.lireChaine(21,9)));
   }
   catch (WDJNIException _uneException)
   {
      WDErreurManager.traiterErreurJNI(_uneException);
      return (new WDChaine(_uneException.getValeurChaine()));
   }
   finally
   {
      pContexte.liberer();
   }
}
/**
 * Initialise les paramètres de la requête associée à un état en précisant la connexion.
 * @param _xEtatSource 
 * Nom de l’état ou état.
 * @param _nTypeConnection 
 * Type de connexion.
 * @param _xRequeteConnecteur 
 * Connexion ou requête.
 * @param _vParametres 
 * Paramètres de la requête.
 */
public static void iInitRequeteEtatConnexion(WDObjet _xEtatSource, int _nTypeConnection, String _xRequeteConnecteur, WDObjet... _vParametres)
{
   WDContexte pContexte = ContextManager.create(strings[23],16);
   try{
      getEtat(_xEtatSource,1).setQueryParamWithConnection(_nTypeConnection, _xRequeteConnecteur, _vParametres );
   }
   finally
   {
      pContexte.liberer();
   }
}
/**
 * Imprime un bloc de l’état.
 * @param _xBloc 
 * Nom du bloc ou bloc à imprimer.
 */
public static void iImprimeBloc(WDObjet _xBloc)
{
   WDContexte pContexte = ContextManager.create(strings[13],16);
   try{
      WDObjet _xBlocBidon = _xBloc.checkType(WDBlocEtat.class);
      if (_xBlocBidon==null)
      {
         IWDEtat pEtat = pContexte.getEtatEnCours();
         if (pEtat==null)
            return;

         String _sNomBloc = _xBloc.getString();
         _xBlocBidon = ((WDObjet) pEtat).getElement(_sNomBloc, false);
         if (_xBlocBidon==null)
         {
            WDErreurManager.declencherErreur(Messages.getMessage(strings[14],_sNomBloc));
         }
      }
      WDJNIHelper.executerAvecChaines(21,3,_xBlocBidon.getProp(EWDPropriete.PROP_NOM).getString());
   }
   catch (WDJNIException _uneException)
   {
      WDErreurManager.traiterErreurJNI(_uneException);
   }
   finally
   {
      pContexte.liberer();
   }
}
/**
 * Ajoute un signet sans position.
 * @param _sTitre 
 * Titre du signet.
 * @param _sParentSignet 
 * Signet parent.
 * @return boolean
 * Vrai si le signet est créé.
 */
public static WDObjet iAjouteSignet(String _sTitre, String _sParentSignet)
{
   return iAjouteSignet(_sTitre, _sParentSignet, "");
}
/**
 * Ajoute une pièce jointe à partir d’un fichier ou de données binaires.
 * @param _paNomPieceJointe 
 * Chemin du fichier à joindre ou données binaires.
 * @param _sNomPieceJointe 
 * Nom de la pièce jointe.
 * @param _sDescriptionPieceJointe 
 * Description associée à la pièce jointe.
 */
public static void iAjoutePieceJointe(WDObjet _paNomPieceJointe, String _sNomPieceJointe, String _sDescriptionPieceJointe)
{
   if (_paNomPieceJointe.isMemoBinaire())
   {
      iAjoutePieceJointe(_paNomPieceJointe, _sNomPieceJointe, _sDescriptionPieceJointe, strings[15], strings[10], strings[10]);
      return;
   }
   WDContexte pContexte = ContextManager.createDefault(strings[12]);
   try{
      WDJNIHelper.executerAvecChaines(9,66, FileUtils.getFile(_paNomPieceJointe.getString()).getPath(), _sNomPieceJointe, _sDescriptionPieceJointe);
   }
   catch (WDJNIException _uneException)
   {
      WDErreurManager.traiterErreurJNI(_uneException);
   }
   finally
   {
      pContexte.liberer();
   }
}
/**
 * Ajoute une pièce jointe à partir d’un fichier ou de données binaires.
 * @param _paNomPieceJointe 
 * Chemin du fichier à joindre ou données binaires.
 * @param _sNomPieceJointe 
 * Nom de la pièce jointe.
 */
public static void iAjoutePieceJointe(WDObjet _paNomPieceJointe, String _sNomPieceJointe)
{
   if (_paNomPieceJointe.isMemoBinaire())
   {
      iAjoutePieceJointe(_paNomPieceJointe, _sNomPieceJointe, "");
   } else
   {
      iAjoutePieceJointe(_paNomPieceJointe, _sNomPieceJointe, strings[15]);
   }
}
/**
 * Ajoute une pièce jointe à partir d’un fichier ou de données binaires.
 * @param _paNomPieceJointe 
 * Chemin du fichier à joindre ou données binaires.
 */
public static void iAjoutePieceJointe(WDObjet _paNomPieceJointe)
{
   iAjoutePieceJointe(_paNomPieceJointe, "", strings[15]);
}
/**
 * Ferme l’état.
 */
public static void iFermeEtat()
{
   WDContexte pContexte = ContextManager.create(strings[19],16);
   try{
      WDJNIHelper.executer(21,8);
   }
   catch (WDJNIException _uneException)
   {
      WDErreurManager.traiterErreurJNI(_uneException);
   }
   finally
   {
      pContexte.liberer();
   }
}
/**
 * Change le sous-état source.
 * @param _xEtatOrigine 
 * Sous-état avant le changement
 * @param _xEtatDestination 
 * Nouveau sous-état
 */
public static final void iChangeSousEtatSource(WDObjet _xEtatOrigine, WDObjet _xEtatDestination)
{
   WDContexte pContexte = ContextManager.create(strings[22],16);
   try{
      IWDEtat pEtatOrigine = getEtat(_xEtatOrigine,1);
      IWDEtat pEtatDestination = getEtat(_xEtatDestination,2);
      WDJNIHelper.executerAvecChaines(21,25,pEtatOrigine.getName(), pEtatDestination.getName());
   }
   catch (WDJNIException _uneException)
   {
      WDErreurManager.traiterErreurJNI(_uneException);
   }
   finally
   {
      pContexte.liberer();
   }
}
/**
 * Initialise la requête associée à un état en précisant la connexion, sans paramètre.
 * @param _xEtatSource 
 * Nom de l’état ou état.
 * @param _xNomConnecteur 
 * Connexion.
 */
public static void iInitRequeteEtatConnexion(WDObjet _xEtatSource, String _xNomConnecteur)
{
   iInitRequeteEtatConnexion(_xEtatSource, 0, _xNomConnecteur );
}
/**
 * Retourne l’état de l’impression.
 */
public static WDObjet iStatusImpressionEtat()
{
   WDContexte pContexte = ContextManager.create(strings[5],16);
   try{
      return (new WDEntier4(WDJNIHelper.lireEntier(21,6)));
   }
   catch (WDJNIException _uneException)
   {
      WDErreurManager.traiterErreurJNI(_uneException);
      return (new WDEntier4(_uneException.getValeurEntier()));
   }
   finally
   {
      pContexte.liberer();
   }
}
/**
 * Retourne le numéro de la colonne courante.
 */
public static WDObjet iNumColonne()
{
   WDContexte pContexte = ContextManager.create(strings[24],16);
   try{
      return (new WDEntier4(WDJNIHelper.lireEntier(21,22)));
   }
   catch (WDJNIException _uneException)
   {
      WDErreurManager.traiterErreurJNI(_uneException);
      return (new WDEntier4(_uneException.getValeurEntier()));
   }
   finally
   {
      pContexte.liberer();
   }
}
/**
 * Imprime l’état demandé.
 * @param _xEtat 
 * Nom de l’état ou état.
 * @param _vParametres 
 * Paramètres de l’état.
 */
public static WDObjet iImprimeEtat(WDObjet _xEtat, WDObjet... _vParametres)
{
   WDContexte pContexte = ContextManager.create(strings[9],16);
   try{
      return getEtat(_xEtat,1).print(_vParametres);
   }
   finally
   {
      pContexte.liberer();
   }
}
/**
 * Retourne la hauteur restante dans la page.
 */
public static WDObjet iHauteurRestantePage()
{
   WDContexte pContexte = ContextManager.create(strings[7],16);
   try{
      return (new WDReel(WDJNIHelper.lireReel(21,7)));
   }
   catch (WDJNIException _uneException)
   {
      WDErreurManager.traiterErreurJNI(_uneException);
      return (new WDReel(_uneException.getValeurReel()));
   }
   finally
   {
      pContexte.liberer();
   }
}
/**
 * La fonction retourne l'IWDEtat correspondant à cette expression
 * @param _xIdentifiant
 * @param _iIndiceParam
 * Indice du paramètre, utilisé dans le message d'erreur.
 * @return fr.pcsoft.wdjava.etat.IWDEtat
 */
protected static final IWDEtat getEtat(WDObjet _xIdentifiant,int _iIndiceParam)
{
   IWDEtat pEtat = null;
   try {
     pEtat = ChampUtils.trouverEtat(_xIdentifiant);
   } catch(MessageException me) {
      WDErreurManager.declencherErreurDetaillee( new String[] {Messages.getMessage(strings[21],String.valueOf(_iIndiceParam)),me.getMessage() } );
   }
   return pEtat;
}
/**
 * Ajoute une pièce jointe à partir de données binaires.
 * @param _xTabData 
 * Données binaires de la pièce jointe.
 * @param _sNomPieceJointe 
 * Nom de la pièce jointe.
 * @param _sDescriptionPieceJointe 
 * Description associée à la pièce jointe.
 * @param _sNomApplication 
 * Application qui a servi à créer la pièce jointe
 */
public static void iAjoutePieceJointe(WDObjet _xTabData, String _sNomPieceJointe, String _sDescriptionPieceJointe, String _sNomApplication)
{
   iAjoutePieceJointe(_xTabData, _sNomPieceJointe, _sDescriptionPieceJointe, _sNomApplication, strings[10], strings[10] );
}
/**
 * Remet à zéro le nombre de pages.
 */
public static void iRazNbPages()
{
   WDContexte pContexte = ContextManager.create(strings[0],16);
   try{
      WDJNIHelper.executer(21,35);
   }
   catch (WDJNIException _uneException)
   {
      WDErreurManager.traiterErreurJNI(_uneException);
   }
   finally
   {
      pContexte.liberer();
   }
}
/**
 * Initialise les paramètres de la requête associée à un état en précisant la connexion.
 * Si le deuxième paramètre est un type de connexion, la connexion est le premier des paramètres suivants.
 * @param _paEtat 
 * Nom de l’état ou état.
 * @param _xNomConnecteur 
 * Type de connexion ou connexion.
 * @param _xOptions 
 * Paramètres de la requête.
 */
public static void iInitRequeteEtatConnexion(WDObjet _paEtat, WDObjet _xNomConnecteur, WDObjet... _xOptions)
{
   if (_xNomConnecteur.checkType(WDFlags.class)!=null)
   {
      if (_xOptions.length==1)
      {
         iInitRequeteEtatConnexion(_paEtat, _xNomConnecteur.getInt(), _xOptions[0].getString());
      } else
      {
         WDObjet _xOpt[] = new WDObjet[_xOptions.length-1];
         System.arraycopy(_xOptions, 1, _xOpt, 0, _xOptions.length-1);
         iInitRequeteEtatConnexion(_paEtat, _xNomConnecteur.getInt(), _xOptions[0].getString(), _xOpt);
      }
   } else
   {
      iInitRequeteEtatConnexion(_paEtat, 0, _xNomConnecteur.getString(), _xOptions);
   }
}
/**
 * Ajoute un état à l’enchaînement, sans paramètre.
 * @param _xProfilImpImpression 
 * Nom de l’état ou état.
 */
public static final void iEnchainementAjoute(WDObjet _xProfilImpImpression)
{
   iEnchainementAjoute(_xProfilImpImpression, new WDObjet[0]);
}
/**
 * Ajoute un état à l’enchaînement.
 * @param _xProfilImpImpression 
 * Nom de l’état ou état.
 * @param _paVisible 
 * Paramètres de l’état.
 */
public static void iEnchainementAjoute(WDObjet _xProfilImpImpression, WDObjet... _paVisible)
{
   WDContexte pContexte = ContextManager.create(strings[16],16);
   try{
      IWDEtat pEtat = getEtat(_xProfilImpImpression,1);
      EtatPrintSession.getInstance().addEtat((WDEtat) pEtat, _paVisible);
   }
   finally
   {
      pContexte.liberer();
   }
}
/**
 * Imprime l’enchaînement d’états.
 */
public static void iEnchainementImprime()
{
   WDContexte pContexte = ContextManager.create(strings[4],16);
   try{
      EtatPrintSession.getInstance().printAll();
   }
   finally
   {
      pContexte.liberer();
   }
}
/**
 * Gère le haut et le bas de page des états imbriqués.
 */
public static void iHautBasPageImbrique()
{
   iHautBasPageImbrique(false);
}
/**
 * Gère le haut et le bas de page des états imbriqués.
 * @param _nValeurHautBas 
 * Valeur transmise.
 */
public static void iHautBasPageImbrique(boolean _nValeurHautBas)
{
   WDContexte pContexte = ContextManager.create(strings[20],16);
   try{
      WDJNIHelper.executerAvecBooleen(21,13,_nValeurHautBas);
   }
   catch (WDJNIException _uneException)
   {
      WDErreurManager.traiterErreurJNI(_uneException);
   }
   finally
   {
      pContexte.liberer();
   }
}
/**
 * Initialise un état interne, sans paramètre.
 * @param _xNomBloc 
 * Nom de l’état interne ou état interne.
 */
public static void iInitEtatInterne(WDObjet _xNomBloc)
{
   iInitEtatInterne(_xNomBloc, new WDObjet[0]);
}
/**
 * Transmet des paramètres à un état interne.
 * @param _xEtatOuBloc 
 * Nom de l’état interne ou état interne.
 * @param _vParametres 
 * Paramètres de l’état interne.
 */
public static void iInitEtatInterne(WDObjet _xEtatOuBloc, WDObjet... _vParametres)
{
   WDContexte pContexte = ContextManager.create(strings[2],16);
   try{
      WDObjet _xEtatInterne = _xEtatOuBloc.checkType(ElementEtatInterne.class);
      if (_xEtatInterne==null)
      {
         IWDEtat pEtat = pContexte.getEtatEnCours();
         if (pEtat==null)
            return;

         String _sNomBloc = _xEtatOuBloc.getString();
         _xEtatInterne = ((WDObjet) pEtat).getElement(_sNomBloc, false);
         if (_xEtatInterne==null)
         {
            WDErreurManager.declencherErreur(Messages.getMessage(strings[3],_sNomBloc));
         }
      }
      if (_xEtatInterne instanceof WDChampEtatInterne)
      {
         WDEtat pEtatInterne = ((WDChampEtatInterne) _xEtatInterne ).getEtatSource();
         if (pEtatInterne!=null)
         {
            pEtatInterne.setParametreEtatInterne( ((WDChampEtatInterne) _xEtatInterne ).getName(), _vParametres);
         }
      }
   }
   finally
   {
      pContexte.liberer();
   }
}

    private static String decode(char[] buffer) {
      char key;
      for(int i=0,n=buffer.length;n>i;i++) {
         key = (char) buffer[i];
         switch(i % 5) {
            case 0:
               key = (char) (key ^ 93);
               break;
            case 1:
               key = (char) (key ^ 57);
               break;
            case 2:
               key = (char) (key ^ 102);
               break;
            case 3:
               key = (char) (key ^ 106);
               break;
            default:
               key = (char) (key ^ 20);
               break;
         }
         buffer[i] = key;
      }
      return new String(buffer).intern();
   }
   private static char[] toChars(String val) {
      char[] buffer = val.toCharArray();
      if (buffer.length==1) {
         buffer[0] = (char) (buffer[0] ^ 20); 
      }
      return buffer;
   }
}
