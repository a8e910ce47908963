/*
 * WLangage mask object whose seven steps are user procedures stored as properties. getProp and
 * setProp send the seven mask properties through PropertyIndexMap to one slot per step and leave
 * every other property to PooBase. A format step runs its procedure on a string and keeps the
 * input when there is no procedure or no result. A validation step counts a missing procedure or
 * an empty result as valid.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;
import fr.pcsoft.wdjava.core.poo.PooBase;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.ui.champs.ChampBase;

/**
 * Type Masque du WLangage : un masque de saisie dont chaque étape est une procédure (..FormateEnEntrée,
 * ..FormateEnSortie, ..FormateEnSaisie, ..ValideEnSaisie, ..ValideEnSortie, ..VérifieSiSaisieValide,
 * ..FormateEnAffectation). Chaque procédure reçoit le texte et renvoie le texte mis en forme (ou vrai si il est valide).
 * Affecté au masque de saisie d'un champ, il met en forme la saisie de ce champ.
 */
public class WDMasqueSaisieWL extends PooBase implements MasqueFormat
{
	/**
	 * Step numbers are also indexes into procedures; slot 0 stays empty because 0 marks a property
	 * that is not a mask step.
	 */
	private static final int FORMATE_EN_ENTREE = 1;
	private static final int FORMATE_EN_SORTIE = 2;
	private static final int FORMATE_EN_SAISIE = 3;
	private static final int VALIDE_EN_SAISIE = 4;
	private static final int VALIDE_EN_SORTIE = 5;
	private static final int VERIFIE_SI_SAISIE_VALIDE = 6;
	private static final int FORMATE_EN_AFFECTATION = 7;

	private static final EWDPropriete[] PROPRIETES = {EWDPropriete.PROP_FORMATEENENTREE, EWDPropriete.PROP_FORMATEENSORTIE,
			EWDPropriete.PROP_FORMATEENSAISIE, EWDPropriete.PROP_VALIDEENSAISIE, EWDPropriete.PROP_VALIDEENSORTIE,
			EWDPropriete.PROP_VERIFIESISAISIEVALIDE, EWDPropriete.PROP_FORMATEENAFFECTATION};

	public static final ObjetSupplier<WDMasqueSaisieWL> CREATOR = new MasqueSaisieWLAllocator();

	/**
	 * Procédures du masque, par numéro d'étape.
	 */
	private final WDObjet[] procedures = new WDObjet[8];
	/**
	 * Last text accepted by formatInput or given to setText.
	 */
	private String texte = "";

	@Override
	public EWDPropriete[] getProprietesSupportees()
	{
		return PROPRIETES;
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		final int etape = PropertyIndexMap.ordinalMap[propriete.ordinal()];
		// 0 means the property is not one of the seven steps, so the base object handles it.
		if (etape == 0) {
			return super.getProp(propriete);
		}
		// An unset step reads as an empty string, never null.
		return procedures[etape] != null ? procedures[etape] : new WDChaine("");
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		final int etape = PropertyIndexMap.ordinalMap[propriete.ordinal()];
		if (etape == 0) {
			super.setProp(propriete, valeur);
		}
		else {
			procedures[etape] = valeur;
		}
	}

	/**
	 * Exécute la procédure d'une étape sur un texte : null si le masque n'a pas de procédure pour cette étape.
	 */
	private WDObjet executer(int etape, String s)
	{
		final WDObjet procedure = procedures[etape];
		if (procedure == null) {
			return null;
		}
		// When the stored value gives no callback, there is no result, and this is handled like a
		// missing procedure.
		final WDCallback callback = WDCallback.getCallbackFor(procedure, 1);
		// A null text is passed as an empty string.
		return callback != null ? callback.execute(new WDChaine(s != null ? s : "")) : null;
	}

	private String formater(int etape, String s)
	{
		final WDObjet resultat = executer(etape, s);
		// A void or missing result leaves the text unchanged, so a mask with no procedures changes
		// nothing.
		return (resultat == null || resultat.isVoid()) ? s : resultat.getString();
	}

	private boolean valider(int etape, String s)
	{
		final WDObjet resultat = executer(etape, s);
		// Only a result that reads as false rejects the text.
		return resultat == null || resultat.isVoid() || resultat.getBoolean();
	}

	/**
	 * Met en forme une valeur affectée (MasqueFormate, affectation d'un champ qui a ce masque).
	 */
	public WDObjet format(String valeur)
	{
		return new WDChaine(formater(FORMATE_EN_AFFECTATION, valeur));
	}

	/**
	 * Texte d'un champ qui prend le focus.
	 */
	public String formatEntry(ChampBase champ)
	{
		return formater(FORMATE_EN_ENTREE, champ.getTexteAffiche());
	}

	@Override
	public String formatInput(ChampBase champ)
	{
		final String s = champ.getTexteAffiche();
		// Validation runs before formatting. If ValideEnSaisie refuses, FormateEnSaisie is skipped
		// and the last accepted text is returned: "12" accepted, then "12x" refused, returns "12".
		if (valider(VALIDE_EN_SAISIE, s)) {
			texte = formater(FORMATE_EN_SAISIE, s);
		}
		return texte;
	}

	@Override
	public boolean isValidInput(ChampBase champ, String s)
	{
		return valider(VERIFIE_SI_SAISIE_VALIDE, s);
	}

	@Override
	public String formatOutput(ChampBase champ)
	{
		return formater(FORMATE_EN_SORTIE, champ.getTexteAffiche());
	}

	@Override
	public boolean isValidOutput(ChampBase champ, String s)
	{
		return valider(VALIDE_EN_SORTIE, s);
	}

	@Override
	public int getKind()
	{
		return MASK_CODE_MINUS_2;
	}

	@Override
	public String getMask()
	{
		// No pattern and a maximum length of 0: all shaping comes from the procedures.
		return "";
	}

	@Override
	public int getMaxLength()
	{
		return 0;
	}

	@Override
	public String formatValue(ChampBase champAffichage, String valeur, int decPartie, int classePartie, MaskDisplay masqueDisplay)
	{
		return formater(FORMATE_EN_AFFECTATION, valeur);
	}

	@Override
	public String formatValueWithFlags(ChampBase champAffichage, String valeur, int decPartie, int classePartie, boolean avecDecimales, boolean avecSeparateur, MaskDisplay masqueDisplay)
	{
		return formater(FORMATE_EN_AFFECTATION, valeur);
	}

	@Override
	public void setText(String texte)
	{
		this.texte = texte;
	}

	@Override
	public String getText()
	{
		return texte;
	}

	@Override
	public int getCursorPosition()
	{
		// The caret always goes after the last accepted text.
		return texte.length();
	}

	@Override
	public void release()
	{
		// Only the procedures are dropped; texte is kept.
		for (int i = 0; i < procedures.length; i++) {
			procedures[i] = null;
		}
	}
}
