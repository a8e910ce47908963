package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.utils.PackedDate;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.utils.TimeOfDay;
import fr.pcsoft.wdjava.rdv.RendezVousPropertyListener;
import fr.pcsoft.wdjava.rdv.WDRendezVous;
import fr.pcsoft.wdjava.ui.markup.TextMarkup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * {@link PlanningModel} contient les données d'un champ planning ou agenda :
 * ressources, rendez-vous et formats d'affichage.
 */
public class PlanningModel
{
	
	private final static String[] t = new String[] { decodeChars(toDecodingChars("")), decodeChars(toDecodingChars("")),  decodeChars(toDecodingChars(""))};


	private ArrayList<PlanningResourceData>			res_ = null;
	private LinkedList<WDRendezVous>					rdv_ = null;
	private PlanningItems									listener_ = null;
	private TimeRange											formatTitle_=null;
	private TimeRange											formatDefaut_ = null;
	private TimeRange []										formatNiveaux_ = null;
	
	public PlanningModel()
	{
		super();
		res_ = new ArrayList<PlanningResourceData>();
		rdv_ = new LinkedList<>();
	}
	
	/**
	 * Recherche les rendez-vous d'une ressource dans une période.
	 * 
	 * @param sRessource		La ressource (sinon les rendez-vous de toutes les ressources)
	 * @param dtDeb				Date de début (nulle si aucune borne)
	 * @param dtFin				Date de fin  (nulle si aucune borne)
	 * @param bDevientCopie flag pour indiquer que l'on va modifier l'occurrence : doit etre une copie avec répétition retirée
	 *@return						La liste des rendez-vous
	 */
	public LinkedList<WDRendezVous> findAppointments(String sRessource,
			WDDateHeure dtDeb,
			WDDateHeure dtFin, boolean bDevientCopie)
	{	
		LinkedList<WDRendezVous> result = new LinkedList<WDRendezVous>();
		
		WDDateHeure dtFinProche = dtFin;
		if( dtFin != null && dtFin.getPartieHeure().getInt() == 0)
		{
			//  Heure de fin à minuit : on remplace la partie heure sur une copie
			dtFinProche = (WDDateHeure) dtFin.getClone();
			dtFinProche.setPartieHeure(new WDChaine(t[1]));
		}
		
		if(sRessource == null && dtDeb == null && dtFinProche == null)
		{
			//	Sans critère, on met tout dans la liste (en clonant)
			collectAppointments(result, new AcceptAllFilter(this), true);
		}
		else
		{
			//	On ne met que ceux qui sont dans la période et la ressource, et en clonant (on va les modifier)
			collectAppointments(result, new AppointmentPeriodFilter(this, sRessource, dtDeb, dtFinProche), true);
		}
		if( dtDeb != null || dtFinProche != null)
		{
			//	Pour les rdv périodiques, on va les déplier (un pour chaque date calculée)
			GregorianCalendar gregCal = WDConversions.getCalendar();
			long debut = dtDeb.toMillis(gregCal);
			long fin = dtFinProche!= null ? dtFinProche.toMillis(gregCal) : new WDDateHeure(t[2]).toMillis(gregCal);
			long d,f,dd,df;
			WDRendezVous rdv;
			Date newDate;

			int i = 0;
			while( i < result.size())
			{
				rdv = result.get(i);

				if(rdv.hasRepetition(true))
				{
					//	rendez-vous périodique dont le calcul est nécessaire
					result.remove(i);
					//	Début/fin temporels
					d = ((WDDateHeure)rdv.getDateDebut()).toMillis(gregCal);
					f = ((WDDateHeure)rdv.getDateFin()).toMillis(gregCal);
					//	durée du rdv
					long duree = f - d;
					//	On part du début de recherche
					d = Math.max(debut,d) - 1000;
					while( (newDate = rdv.nextOccurrence(d,gregCal))!= null)
					{
						dd = newDate.getTime();
						df = dd +  duree;
						//	La recherche suivante part de la fin de cette occurrence
						d = df;
						if( (dd <= debut && df > debut) || (dd >= debut && dd < fin))
						{
							if( bDevientCopie && dtFinProche==null)
							{
								//	Le rdv d'origine est placé une seule fois
								result.add(i++,rdv);
								break;
							}
							else
							{
								//	Je rajoute une copie unitaire du rdv
								WDRendezVous unique = (WDRendezVous)rdv.getClone();
								unique.setDateDebut(WDConversions.formatDateShort(new Date(dd)));
								unique.setDateFin(WDConversions.formatDateShort(new Date(df)));
								if( bDevientCopie)
								{
									//	La nouvelle occurrence devient un rendez-vous unique sans répétition
									unique.setRepetition((WDObjet) null);
									unique.setAllDay(false);
								}
								result.add(i++,unique);
							}
						}
						else
						{
							//	Inutile de continuer
							break;
						}
					}
				}
				else
				{
					++i;
				}
			}
		}
		
		return result;
	}

	/**
	 * Alimente une liste à partir des rendez-vous de {@link #rdv_} acceptés par un filtre.
	 * @param result Le liste finale où seront placées les rendez-vous demandés
	 * @param f Filtre appliqué à la liste interne, pour sélectionner les bons rendez-vous
	 * @param bClon si true alors on place des clones et non des object d'origine.
	 */
	private void collectAppointments(List<WDRendezVous> result, RendezVousFilter f, boolean bClon)
	{
		WDRendezVous rdv;
		for( Iterator<WDRendezVous> it = rdv_.iterator(); it.hasNext(); )
		{
			rdv = it.next();
			if( f.accepts(rdv))
			{
				//	Si demandé, on clone le rdv
				if( bClon)
				{
					rdv = (WDRendezVous)rdv.getClone();
				}
				result.add(rdv);
			}
		}
	}

	/**
	 * Recherche un rendez-vous dans la liste : d'abord par l'objet lui-même, puis par ressource, horaire et ID ou titre.
	 * @param rdv le rendez-vous recherché
	 * @return son indice dans la liste ou -1
	 */
	public final int indexOfAppointment( WDRendezVous rdv)
	{
		//	On cherche déjà dans la liste
		int res = rdv_.indexOf(rdv);
		if( res < 0)
		{
			//	puis par ID ou titre
			WDRendezVous cur;
			int i = 0;
			boolean IdNonVide = !StringUtils.isEmpty(rdv.getDisplayId());
			for( Iterator<WDRendezVous> it = rdv_.iterator(); it.hasNext(); ++i)
			{
				cur = it.next();
				if( cur.getHost2().equals(rdv.getHost2()) && cur.sameSchedule(rdv))
				{
					if( IdNonVide && cur.getDisplayId().equals(rdv.getDisplayId()))
					{
						return i;
					}
					if( cur.getTitle().equals(rdv.getTitle()))
					{
						return i;
					}
				}
			}
			res = -1;
		}
		return res;
	}
	
	/**
	 * Recherche une ressource dans la liste. 
	 * @param sRess son nom
	 * @return son indice dans la liste ou -1
	 */
	public final int indexOfResource( String sRess)
	{
		String []  data = TextMarkup.splitLabelAndText(sRess);
		if( data!= null)
		{
			sRess = data[0];
		}
		int i = 0;
		for( PlanningResourceData ress : res_)
		{
			if(StringUtils.compare(sRess, ress.getName(), 0x14) == 0)
			{
				return i;
			}
			++i;
		}
		return -1;
	}
	
	/**
	 * Renvoie la ressource portant le nom fourni.
	 * @param sRess
	 * @return La ressource recherché ou null
	 */
	public final PlanningResourceData getResourceByName( String sRess)
	{
		int nInd = indexOfResource(sRess);
		return nInd >= 0 ? res_.get(nInd): null;
	}
	/**
	 * Ajoute une ressource dans la liste.
	 * 
	 * @param res ressource à ajouter
	 * @return l'indice où la ressource a été placée ou -1
	 */
	public final int addResource(PlanningResourceData res)
	{
		if( res_.add(res))
		{
			if( listener_!=null)
			{
				listener_.ajouterRessource(res);
			}
			return res_.size()-1;
			}
		return -1;
	}

	/**
	 * Ajoute une copie d'un rendez-vous à la liste. 
	 *  Si la ressource au même nom n'existe pas, elle est ajoutée aussi
	 * @param rdv Rendez-vous à ajouter
	 * 
	 * @return l'indice où le rdv a été placé ou -1
	 */
	public final int addAppointment(WDRendezVous rdv)
	{
		rdv = (WDRendezVous)rdv.getClone();
		if( rdv_.add(rdv))
		{
			String sRess = rdv.getHost2();
			if( getResourceByName(sRess) == null)
			{
				//	Ressource inexistante
				addResource( new PlanningResourceData(sRess));
			}
			if( listener_!=null)
			{
				listener_.ajouterRendezVous(rdv);
			}
			return rdv_.size()-1;
		}
		return -1;
	}

	/**
	 *	Supprime un rendez-vous de la liste planning d'après son indice 
	 * @param nInd indice du rendez-vous
	 */
	public final boolean removeAppointment(int nInd)
	{
		if( nInd >= 0 && nInd < getAppointmentCount())
		{
			WDRendezVous rdv = rdv_.remove(nInd);
			if( listener_ !=null)
			{
				listener_.retirerRendezVous(rdv);
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Supprime la ressource d'après son nom. Attention : les rendez-vous associés à cette ressource ne sont pas 
	 * supprimés pour autant   et doivent être supprimés à part.
	 * 
	 * @param sRess	le nom de la ressource à supprimer
	 */
	public final boolean removeResource( String sRess)
	{
		PlanningResourceData res = this.getResourceByName(sRess);
		if( res!=null)
		{
			res_.remove(res);
			if( listener_ !=null)
			{
				listener_.retirerRessource(res);
			}
			return true;
		}
		return false;
	}

	/**
	 * Fournit le nombre de ressources
	 * @return
	 */
	public final int getResourceCount()
	{
		return res_.size();
	}

	/**
	 * Fournit une ressource de la liste selon son indice
	 * @param nInd son indice dans la liste
	 * @return la ressource ou null
	 */
	public final PlanningResourceData getResource(int nInd)
	{
		return nInd >=0 && nInd <getResourceCount() ? res_.get(nInd) : null;
	}
	
	/**
	 * Fournit un rendez-vous de la liste selon son indice
	 * @param nInd son indice dans la liste
	 * @return le rendez-vous ou null
	 */
	public final WDRendezVous getAppointment(int nInd)
	{
		return nInd >=0 && nInd < rdv_.size() ? rdv_.get(nInd) : null;
	}
	/**
	 * Fournit le nombre de rendez-vous dans la liste
	  */
	public final int getAppointmentCount()
	{
		return rdv_.size();
	}

	/**
	 * Fournit l'iterateur dans la liste des ressources
	 * @return
	 */
	public final Iterator<PlanningResourceData>	resourceIterator()
	{
		return res_.iterator();
	}
	/**
	 * Fournit l'iterateur dans la liste des rendez-vous
	 * @return
	 */
	public final Iterator<WDRendezVous>	appointmentIterator()
	{
		return rdv_.iterator();
	}
	/**
	 * Vide le contenu du planning : supprime tous les rendez-vous ainsi que toutes les ressources de la liste
	 */
	public final void clearContent()
	{
		if( res_!=null)
		{
			for( PlanningResourceData r : res_)
			{
				r.reset();
			}
			res_.clear();
		}
		if( rdv_!=null)
		{
			for( WDRendezVous rdv: rdv_)
			{
				rdv.setListener( (RendezVousPropertyListener)null);
			}
			rdv_.clear();
		}
		if( listener_!=null)
		{
			listener_.vider();
		}
	}
	
	/**
	 * Fournit la valeur courante du format du titre
	 * @return
	 */
	public final TimeOfDay getFont()
	{
		return formatTitle_.getCurrent();
	}
	/**
	 * Fournit la valeur suivante du format du titre
	 * @return
	 */
	public final TimeOfDay getTitleFont()
	{
		return formatTitle_.getNext();
	}
	
	/**
	 * Définit le format du titre
	 *  
	 * @param sTitleLibelle
	 * @param sTitleFont
	 */
	public final void setTitleFormat(String sTitleLibelle, String sTitleFont)
	{
		formatTitle_= new TimeRange(sTitleLibelle, sTitleFont);
		if( listener_ != null)
		{
			listener_.actualiser();
		}
	}
	/**
	 * Définit le format par défaut
	 * @param sFont
	 * @param sDefautLibelle
	 */
	public final void setDefaultFormat(String sFont, String sDefautLibelle)
	{
		formatDefaut_= new TimeRange(sFont,sDefautLibelle);
		if( listener_!=null)
		{
			listener_.actualiser();
		}
	}
	
	/**
	 * Modifie la légende du format par défaut.
	 * @param sLibelle
	 */
	public final void setDefaultCaption(String sLibelle)
	{
		formatDefaut_.setCurrent(sLibelle);
		if( listener_ != null)
		{
			listener_.actualiser();
		}
	}

	/**
	 * Modifie la police du format par défaut.
	 * @param sFont
	 */
	public final void setDefaultFont(String sFont)
	{
		formatDefaut_.setEnd(sFont);
		if( listener_ != null)
		{
			listener_.actualiser();
		}
	}

	/**
	 * Modifie le format d'affichage d'un jour (1 à 7), ou de tous les jours (0),
	 * pour une ressource ou pour le champ.
	 *
	 * @param nIndLibelle    indice entre 0 et 7
	 * @param sRessource     la ressource (vide pour le champ)
	 * @param sItemLibelle
	 * @param sItemComment
	 * @param sItemColor
	 * @param sTransparence
	 */
	public void setLevelFormat(int nIndLibelle, String sRessource, String sItemLibelle, String sItemComment, String sItemColor, String sTransparence)
	{
		if( nIndLibelle < 0 || nIndLibelle > 7)
		{
			WDErreurManager.raiseError(Messages.getMessage(t[0], String.valueOf(nIndLibelle)) );
		}
		PlanningResourceData res = null;
		if( !StringUtils.isEmpty( sRessource))
		{
			//	On calcule sur une ressource seulement
			res = this.getResourceByName(sRessource);
			if( res == null)
				return;
			if( res.pages == null)
			{
				//	On alloue les pages
				res.pages = new TimeRange[7];
			}
		}
		TimeRange tr = null;
		if( StringUtils.isEmpty( sItemColor))
		{
			tr = new TimeRange(sItemLibelle, sItemComment);
		}
		else
		{
			tr = new TimeRange(sItemLibelle, sItemComment, sItemColor, sTransparence);
		}
		if( tr.isInside() == false)
		{
			//	Erreur de format : Abandon
			return;
		}
		if( nIndLibelle == 0)
		{
			if( res!=null)
			{
				//	Données concernant une ressource
				Arrays.fill(res.pages, tr);
			}
			else
			{
				//	format par défaut
				formatDefaut_ = tr;
			}
		}
		else
		{
			if( res!= null)
			{
				//	Données concernant une ressource
				res.pages[nIndLibelle-1] = tr;
			}
			else
			{
				if( formatNiveaux_ == null)
				{
					formatNiveaux_ = new TimeRange[7];	
				}
				formatNiveaux_[nIndLibelle-1] = tr;
			}
		}
		if( listener_!=null)
		{
			listener_.actualiser();
		}
	}
	/**
	 * Renvoie le format d'affichage d'une date.
	 * On interroge d'abord la ressource, puis les formats du champ, sinon on utilise celui par défaut
	 * @param date	la date
	 * @param res	ressource (ou null)
	 * @return le format d'affichage ou null
	 */
	public final TimeRange getFormat(PackedDate date, PlanningResourceData res)
	{
		TimeRange tr = null;
		
		if( res != null && res.pages != null)
		{
			tr = res.pages[date.getDayOfWeek()-1];
			if( tr != null)
			{
				return tr;
			}
		}
		if( formatNiveaux_ != null)
		{
			tr = formatNiveaux_[date.getDayOfWeek()-1];
		}
		return tr!= null ? tr : formatDefaut_;
	}
	
	/**
	 * Fournit le format par défaut
	 * @return
	 */
	public final TimeRange getDefaultFormat()
	{
		return formatDefaut_;
	}

	/**
	 * Définit l'interface d'écoute de mise à jour de la partie graphique.
	 * @param listener
	 */
	public void setListener(PlanningItems listener)
	{
		listener_ = listener;
		
	}

	/**
	 * Libère les objets en jeu
	 */
	public void release()
	{
		listener_ = null;
		clearContent();
		rdv_ = null;
		res_ = null;
		if( formatTitle_ != null)
		{
			formatTitle_.clear();
			formatTitle_= null;
		}
		if( formatDefaut_ != null)
		{
			formatDefaut_.clear();
			formatDefaut_= null;
		}
		if( formatNiveaux_ != null)
		{
			for( TimeRange tr : formatNiveaux_)
			{
				if( tr != null)
				{
					tr.clear();
				}
			}
			formatNiveaux_= null;
		}
	}

    private static char[] toDecodingChars(String s) {
		char []  data = s.toCharArray();
		if( data.length == 1)
		{
			data[0]^=0x41;
		}
		return data;
	}
    private static String decodeChars(char[] chars) {
		for( int i =0, in = chars.length;in>i;++i)
		{
			int key;
			switch( i % 5)
			{
				case 0 :
					key = 0x40;
					break;
				case 1 :
					key = 0x76;
					break;
				case 2 :
					key = 0x41;	
					break;
				case 3 :
					key = 0x47;
					break;
				default :
					key = 0x41;
					break;
			}
			chars[i]^=key;
		}
		return new String(chars).intern();
		
	}


}
