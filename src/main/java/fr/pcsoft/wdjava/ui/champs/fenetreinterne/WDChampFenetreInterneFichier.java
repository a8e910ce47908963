package fr.pcsoft.wdjava.ui.champs.fenetreinterne;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.resources.messages.Messages;

/**
 Conteneur d'une fenêtre interne.
 <br>Le champ fenêtre interne permet de parcourir un ensemble de fenêtre par balayage.
 <br>La fenêtre interne que l'on voit à l'écran est le résultat du parcours de fenêtre.
 <br>
 */
public class WDChampFenetreInterneFichier
	extends WDChampFenetreInterneExt
{	
	private static final String[] messages = new String[]{decodeChars(prepareChars("")),decodeChars(prepareChars(""))};
	
	/**
	 * L'identifiant
	 */
	String id = "";
	
	/**
	 * Indique si le parcours initial se positionne sur l'enregistrement courant.
	 */
	private boolean initialPositionOnCurrent = false;
		
	/**
	 Permet de définir la source qui va servir à alimenter les fenêtres du champ fenêtre interne.
	 */
	protected void setSourceRemplissage(String sSource, String sRessources, boolean bRemplirDynamiquement)
	{		
		try {
			((PagerModel)this.modele).setSource(sSource, sRessources, bRemplirDynamiquement);
		} catch (WDException e) {
			WDErreurManager.declencherErreur(Messages.getMessage(messages[1],getName(), e.getMessage()));
		}
	}
	
	protected boolean isAccesDirect()
	{
		return false;
	}
	
	/**
	 * Parcours auto actif pour le champ Fenetre interne
	 */
	@Override
	protected boolean isAvecParcoursAuto()
	{
		return true;
	}
	
	protected final void setPositionneParcoursInitialSurEnregCourant(boolean bOn)
	{
		this.initialPositionOnCurrent = bOn;
	}

	
	/**
	 Permet de définir le nombre de fenêtres DISTINCTES qui sont conservées en mémoire avant d'être recyclées.
	 <br>Le nombre est toujours fixé à 3.
	 */
	@Override
	public void setNbFenetreAvantRecyclage(int nbKeep)
	{
		super.setNbFenetreAvantRecyclage(3);
	}
	
	/**
	 Permet de définir l'identifiant de la fenêtre interne.
	 */
	@Override
	public void setFenetreInterne(String identifiant, WDObjet[] arguments)
	{
		if (isFenetreCree())
		{
			WDErreurManager.declencherErreur(Messages.getMessage(messages[0]));
		}
		id = identifiant;
	}
	
	@Override
	protected void postInit()
	{
		PagerModel pager = (PagerModel)modele;
		pager.updatePages();
		if (initialPositionOnCurrent && pager.getPositionTracker().isValid())
		{
			int pos = pager.getPositionTracker().findPosition(true);
			if (pos >= 0)
			{
				setPositionFenetreInterne(pos,false,false);
			}			
		}
		if (getNbFenetreInterne()>0)
		{
			appelPCode(33);
		}
		super.postInit();
	}
	
	@Override
	public void majParcoursAuto(String sLien)
	{
		if (sLien.equals(""))
		{
			// Par défaut, on affiche la première page.
			setPositionFenetreInterne(0,true,false);
		}
		else
		if (sLien.equals(""))
		{
			final PagerModel pager = (PagerModel)modele;
			final Page page = pager.getCurrentPage();
			int index = 0;
			if (page!=null)
			{
				pager.getPositionTracker().setCurrent((InternePage)page);
				index = pager.getPositionTracker().findPosition(true);
			}
			index = Math.max(index, 0);
			setPositionFenetreInterne(index,true,false);
		}
		if (getNbFenetreInterne() > 0)
		{
			appelPCode(33);
		}		
	}

	@Override
	protected void onPageAffichee(Page page,boolean selectionnee)
	{
		if (selectionnee && (page instanceof InternePage))
		{
			((PagerModel)this.modele).getPositionTracker().setCurrent((InternePage)page);
		}
		super.onPageAffichee(page, selectionnee);
	}

	@Override
	public void setPositionFenetreInterne(int indice,boolean bNePasActualiserSiMemeNum,boolean bSensNormal)
	{
		if (bNePasActualiserSiMemeNum)
		{
			((PagerModel)modele).getPositionTracker().reset();
			if (modele.getPageCount()>0)
			{
				modele.refresh();
			}				
		}
		super.setPositionFenetreInterne(indice,bNePasActualiserSiMemeNum,bSensNormal);
	}

	@Override
	protected final PageModel creerModeleDonnees()
	{
		return new PagerModel(this);
	}

	@Override
	public void onPageSelected(int index)
	{
		super.onPageSelected(index);
		if (index==0)
		{
			modele.startLoading();
		}
		if (index==modele.getPageCount()-1)
		{
			modele.stopLoading();
		}
	}

	/**
	 * Décode une chaîne masquée par un XOR cyclique.
	 */
	private static String decodeChars(char[] chars)
	{
		int length = chars.length;
		for (int i = 0; length > i; i++)
		{
			char c = chars[i];
			int mod = i % 5;
			chars[i] = (char) (c ^ (mod == 0 ? 5 : mod == 1 ? 127 : mod == 2 ? 110 : mod == 3 ? 94 : 104));
		}
		return new String(chars).intern();
	}

	private static char[] prepareChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x68;
		}
		return chars;
	}
}
