/*
 * Defines the default behaviour of every WL value, so a subclass only overrides a few primitives
 * and inherits the rest. Reads chain downward: getInt uses getLong, which uses getDouble, which
 * parses the trimmed getString. Writes of every Java type are wrapped and funnelled into
 * setValeur(WDObjet), and typed property writes into setProp(EWDPropriete, WDObjet). Binary
 * operators forward to getValeur() when it is another object and raise an error or answer false
 * when the object is its own value. Errors go through WDErreurManager with message keys taken from
 * STRINGS, followed by a fallback return value.
 */
package fr.pcsoft.wdjava.core;

import fr.pcsoft.wdjava.core.allocation.WDAllocationFactory;
import fr.pcsoft.wdjava.core.application.WDCallbackProvider;
import fr.pcsoft.wdjava.core.application.WDProcedureInterne;
import fr.pcsoft.wdjava.core.utils.PrimitiveWriter;
import fr.pcsoft.wdjava.database.hyperfile.Table;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.Uuid256Value;
import fr.pcsoft.wdjava.core.types.UuidParser;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.types.WDMonetaire;
import fr.pcsoft.wdjava.core.types.WDNull;
import fr.pcsoft.wdjava.core.types.WDObjetBase;
import fr.pcsoft.wdjava.core.types.WDProcedure;
import fr.pcsoft.wdjava.core.types.WDReel;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.UUID;

/**
 * Racine de toutes les valeurs WLangage : variables simples, instances, collections, champs...
 * <p>
 * Une valeur se lit dans chaque type java (getString, getInt...), s'affecte depuis chacun (setValeur), se compare et
 * se combine par les opérateurs WL (opXxx), expose ses propriétés (getProp/setProp) et ses éléments (get).
 * Par défaut les conversions passent par la représentation chaîne de la valeur.
 */
public abstract class WDObjet implements Cloneable, Marker2
{
	/** comparaison exacte (opEgal) ; les autres options sont celles de StringUtils.normalize */
	public static final int COMPARAISON_STRICTE = 0;

	/** la valeur Null WL */
	public static final WDObjet NULL = WDNull.getInstance();

	// ------------------------------------------------------------------ type

	/**
	 * @return l'identifiant du type WL de la valeur
	 */
	public abstract int getTypeVar();

	public String getNomType()
	{
		// The label comes from the numeric type id, so a subclass only needs getTypeVar to get
		// readable names in error messages.
		return WDConversions.typeLabel(getTypeVar());
	}

	/**
	 * @return la valeur effective (les proxys et références renvoient la valeur qu'ils désignent)
	 */
	public WDObjet getValeur()
	{
		// Returning this marks a self-contained value. The operator defaults below test
		// getValeur() == this to tell such values from wrappers that should delegate.
		return this;
	}

	public WDObjet getRefProxy()
	{
		return this;
	}

	public WDObjet getObjetInterne()
	{
		return this;
	}

	/**
	 * @return cet objet s'il est du type demandé, null sinon
	 */
	@SuppressWarnings("unchecked")
	public <T> T checkType(Class<T> classe)
	{
		// Tests only this object. WDAbstractObjet extends it to also try the object it designates.
		return classe.isInstance(this) ? (T) this : null;
	}

	public boolean isVariableInterne()
	{
		return false;
	}

	public boolean isNull()
	{
		return false;
	}

	public boolean isValeurNull()
	{
		// By default a null value is the same as a null object; wrappers override it to
		// distinguish them.
		return isNull();
	}

	public boolean isVoid()
	{
		return false;
	}

	public boolean isEvaluable()
	{
		return false;
	}

	public boolean isConstante()
	{
		return false;
	}

	public boolean isChaineOptionnelle()
	{
		return false;
	}

	public boolean isAllloue()
	{
		return true;
	}

	/**
	 * @return vrai si l'objet a été libéré (champ détruit...)
	 */
	public boolean isReleased()
	{
		return false;
	}

	public boolean isUnicode()
	{
		return false;
	}

	public boolean isAnsi()
	{
		return false;
	}

	public boolean isMemoBinaire()
	{
		return false;
	}

	public boolean isNumerique()
	{
		return false;
	}

	public boolean isReadOnly()
	{
		return false;
	}

	public boolean isDate()
	{
		return false;
	}

	public boolean isHeure()
	{
		return false;
	}

	public boolean isDateHeure()
	{
		return false;
	}

	public boolean isDuree()
	{
		return false;
	}

	public boolean isReel()
	{
		return getTypeVar() == 12;
	}

	public boolean isTableau()
	{
		return false;
	}

	/**
	 * @return vrai pour un objet qui se parcourt par POUR TOUT comme une collection
	 */
	public boolean isIterable()
	{
		return false;
	}

	public boolean isChaine()
	{
		return false;
	}

	public boolean isBooleen()
	{
		return getTypeVar() == 1;
	}

	public boolean isSerie()
	{
		return false;
	}

	public boolean isTable()
	{
		return false;
	}

	public boolean isColonne()
	{
		return false;
	}

	public boolean isRubrique()
	{
		return false;
	}

	public boolean isConnexion()
	{
		return false;
	}

	/**
	 * @return vrai pour un objet défini par le code WL (classe, structure) et non par le framework
	 */
	public boolean isObjetAPCode()
	{
		return false;
	}

	public boolean opInstanceOf(Class classe)
	{
		return classe.isInstance(this);
	}

	/**
	 * @return le type WL étendu (type des objets natifs : noeud XML...) ; le type WL pour les autres
	 */
	public int getTypeVarExt()
	{
		return getTypeVar();
	}

	/**
	 * @return l'identifiant de l'objet natif associé, 0 s'il n'y en a pas
	 */
	public long getIdentifiantJNI()
	{
		return 0;
	}

	/**
	 * @return la valeur mémorisée (d'un élément de liste...) ; la valeur elle-même pour les autres
	 */
	public WDObjet getValeurMemorisee()
	{
		return getValeur();
	}

	/**
	 * @return le nombre de caractères de la valeur vue comme une chaîne
	 */
	public int getNbCaractere()
	{
		// Counts Java chars of the string form, so a character outside the BMP counts as 2.
		return getString().length();
	}

	/**
	 * @param position position du premier caractère, à partir de 1
	 * @return la partie de la valeur (vue comme une chaîne) de longueur donnée
	 */
	public WDObjet extrairePartieChaine(int position, int longueur)
	{
		String chaine = getString();
		// Position and length are clamped instead of raising errors. For "Bonjour", position 3 and
		// length 10 gives start 2 and end min(12, 7) = 7, so "njour". A position of 0 or less
		// starts at the first char. A negative length gives an empty string.
		int debut = Math.min(Math.max(position - 1, 0), chaine.length());
		return new WDChaine(chaine.substring(debut, Math.min(debut + Math.max(longueur, 0), chaine.length())));
	}

	// ------------------------------------------------------------------ débogueur

	public boolean isDbgEvaluable()
	{
		return false;
	}

	/**
	 * @return la valeur que le débogueur évalue
	 */
	public WDObjet dbgValue()
	{
		return getValeur();
	}

	public String toDbgString(boolean complet)
	{
		return getString();
	}

	public void dbgWriteInfoType(PrimitiveWriter sortie) throws IOException
	{
		sortie.writeInt(getTypeVar());
	}

	public boolean isTableauAssociatif()
	{
		return false;
	}

	/**
	 * @return vrai pour une variable Source de données (requête, vue HF...)
	 */
	public boolean isSourceDonnees()
	{
		return false;
	}

	/**
	 * @return vrai pour un champ d'une fenêtre
	 */
	public boolean isChamp()
	{
		return false;
	}

	// ------------------------------------------------------------------ lecture

	/**
	 * @return la valeur écrite en chaîne ; erreur pour les types qui ne se convertissent pas en chaîne
	 */
	public String getString()
	{
		// This is the root of the read chain, so a subclass that overrides neither getString nor
		// the numeric getter raises this error from getInt as well. If raiseError returns, the
		// empty string stands in.
		WDErreurManager.raiseError(Messages.getMessage(STRINGS[7], getNomType()));
		return "";
	}

	public int getInt()
	{
		// The cast keeps the low 32 bits, so 4294967297L reads as 1.
		return (int) getLong();
	}

	public long getLong()
	{
		// The cast truncates toward zero: a value parsed as 12.7 gives 12 and -12.7 gives -12.
		return (long) getDouble();
	}

	public short getShort()
	{
		// getShort and getByte narrow from getInt the same way, so 300 read as a byte is 44.
		return (short) getInt();
	}

	public byte getByte()
	{
		return (byte) getInt();
	}

	public double getDouble()
	{
		String chaine = getString().trim();
		// Blank text is read as 0 without calling parseDecimal. For example, "   " gives 0.0,
		// getLong 0 and getBoolean false.
		return chaine.length() == 0 ? 0 : WDConversions.parseDecimal(chaine);
	}

	public boolean getBoolean()
	{
		return getDouble() != 0;
	}

	public BigDecimal getBigDecimal()
	{
		// BigDecimal.valueOf goes through Double.toString, so 0.1 becomes exactly 0.1 rather than
		// the binary expansion of the double.
		return BigDecimal.valueOf(getDouble());
	}

	public BigDecimal getCurrency()
	{
		return getBigDecimal();
	}

	/**
	 * @return la date au format AAAAMMJJ
	 */
	public String getDate()
	{
		return getString();
	}

	/**
	 * @return l'heure au format HHMMSSCCC
	 */
	public String getHeure()
	{
		return getString();
	}

	/**
	 * @return la date et l'heure au format AAAAMMJJHHMMSSCCC
	 */
	public String getDateHeure()
	{
		return getString();
	}

	/**
	 * @return la durée en millisecondes
	 */
	public long getDuree()
	{
		return getLong();
	}

	public byte[] getDonneeBinaire()
	{
		// Binary data defaults to the string form encoded by WDConversions.toBytesContext.
		return WDConversions.toBytesContext(getString());
	}

	public UUID getUUID()
	{
		return UuidParser.parseUuid(getString());
	}

	public Uuid256Value getUUID256()
	{
		return Uuid256Value.fromHexString(getString());
	}

	public WDProcedure getProcedure()
	{
		return new WDProcedure(getString());
	}

	public Object getJSONValue()
	{
		return getString();
	}

	@Override
	public String toString()
	{
		return getString();
	}

	// ------------------------------------------------------------------ affectation

	public void setValeur(WDObjet valeur)
	{
		// Every other setValeur overload ends here by default. A subclass that overrides only this
		// method therefore accepts all Java types, and one that overrides none raises this error
		// naming both types.
		WDErreurManager.raiseError(Messages.getMessage(STRINGS[0], valeur.getValeur().getNomType(), getNomType()));
	}

	public void setValeur(String valeur)
	{
		setValeur(WDAllocationFactory.creerChaine(valeur));
	}

	public void setValeur(int valeur)
	{
		setValeur(WDAllocationFactory.creerEntier4(valeur));
	}

	public void setValeur(long valeur)
	{
		setValeur(WDAllocationFactory.creerEntier8(valeur));
	}

	public void setValeur(short valeur)
	{
		// short and byte widen to int and then become a WDEntier4.
		setValeur((int) valeur);
	}

	public void setValeur(byte valeur)
	{
		setValeur((int) valeur);
	}

	public void setValeur(char valeur)
	{
		// A char is assigned as a one-character string.
		setValeur(String.valueOf(valeur));
	}

	public void setValeur(double valeur)
	{
		setValeur(WDAllocationFactory.creerReel(valeur));
	}

	public void setValeur(float valeur)
	{
		// The float is widened to double before wrapping, so 0.1f arrives as 0.10000000149011612.
		setValeur((double) valeur);
	}

	public void setValeur(boolean valeur)
	{
		setValeur(WDAllocationFactory.creerBooleen(valeur));
	}

	public void setValeur(BigDecimal valeur)
	{
		// A BigDecimal is treated as a currency value.
		setValeur(new WDMonetaire(valeur));
	}

	public void setValeur(byte[] valeur)
	{
		setValeur(WDAllocationFactory.creerBuffer(valeur));
	}

	public void setValeur(WDProcedureInterne valeur)
	{
		setValeur(new WDProcedure(valeur));
	}

	/**
	 * Affectation par copie (opérateur <=)
	 */
	public void opCopie(WDObjet source)
	{
		// Copy, reference-taking and assignment without conversion all fall back to plain
		// assignment unless a subclass distinguishes them.
		setValeur(source);
	}

	/**
	 * Valeur lue dans un document XML désérialisé
	 */
	public void setValeurXMLDeserialisation(String valeur)
	{
		setValeur(valeur);
	}

	/**
	 * Lie les membres de l'objet aux rubriques d'un fichier de données
	 */
	public void binderFichier(Table fichier, boolean fichierVersMemoire)
	{
	}

	/**
	 * Affectation par référence (opérateur <-)
	 */
	public void opPriseReference(WDObjet reference)
	{
		setValeur(reference);
	}

	public void affecterSansConversion(WDObjet valeur)
	{
		setValeur(valeur);
	}

	/**
	 * Remet la variable à sa valeur initiale
	 */
	public void razVariable()
	{
	}

	public void release()
	{
	}

	public void liberer()
	{
		// liberer is only another name for release; subclasses override release.
		release();
	}

	public WDObjet getClone()
	{
		try
		{
			// Object.clone makes a shallow copy, so fields that hold objects are shared with the
			// original. The fallback returns this object itself when cloning is refused.
			return (WDObjet) clone();
		}
		catch (CloneNotSupportedException e)
		{
			return this;
		}
	}

	public WDObjet inferCopie()
	{
		// The clone is made from getValeur(), so copying a wrapper copies the designated value,
		// not the wrapper.
		return getValeur().getClone();
	}

	public WDObjet inferRef()
	{
		return this;
	}

	// ------------------------------------------------------------------ propriétés

	public WDObjet getProp(EWDPropriete propriete)
	{
		// If raiseError returns, null is returned and callers such as getLibelle would then
		// dereference it.
		WDErreurManager.raiseError(Messages.getMessage(STRINGS[1], propriete.getNom(), getNomType()));
		return null;
	}

	public WDObjet getPropProxy(EWDPropriete propriete)
	{
		// The accessor keeps this object and the property, reading and writing through
		// getProp/setProp on each use.
		return new PropertyProxy(this, propriete);
	}

	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		WDErreurManager.raiseError(Messages.getMessage(STRINGS[1], propriete.getNom(), getNomType()));
	}

	public void setProp(EWDPropriete propriete, String valeur)
	{
		// The typed setProp overloads wrap the value and call setProp(EWDPropriete, WDObjet), so
		// subclasses override that single method.
		setProp(propriete, WDAllocationFactory.creerChaine(valeur));
	}

	public void setProp(EWDPropriete propriete, int valeur)
	{
		setProp(propriete, new WDEntier4(valeur));
	}

	public void setProp(EWDPropriete propriete, long valeur)
	{
		setProp(propriete, new WDEntier8(valeur));
	}

	public void setProp(EWDPropriete propriete, short valeur)
	{
		setProp(propriete, (int) valeur);
	}

	public void setProp(EWDPropriete propriete, byte valeur)
	{
		setProp(propriete, (int) valeur);
	}

	public void setProp(EWDPropriete propriete, double valeur)
	{
		setProp(propriete, new WDReel(valeur));
	}

	public void setProp(EWDPropriete propriete, boolean valeur)
	{
		setProp(propriete, new WDBooleen(valeur));
	}

	public void setProp(EWDPropriete propriete, byte[] valeur)
	{
		setProp(propriete, new WDBuffer(valeur));
	}

	public void setProp(EWDPropriete propriete, WDProcedureInterne valeur)
	{
		setProp(propriete, new WDProcedure(valeur));
	}

	/**
	 * @return les propriétés WL que l'objet expose par leur nom (getPropertyAccessor)
	 */
	public EWDPropriete[] getSupportedProperties()
	{
		return new EWDPropriete[0];
	}

	/**
	 * @return la propriété de ce nom (..Nom) comme une valeur, null si l'objet ne l'a pas
	 */
	public WDObjet getPropertyAccessor(String nom)
	{
		// Names match ignoring case, so "contenu" finds a property whose getNom is "Contenu". With
		// the default empty array, the result is always null.
		for (EWDPropriete propriete : getSupportedProperties())
		{
			if (propriete.getNom().equalsIgnoreCase(nom))
			{
				return getPropProxy(propriete);
			}
		}
		return null;
	}

	public boolean hasProperty(String nom)
	{
		return false;
	}

	/**
	 * @return le contenu de l'objet (..Contenu)
	 */
	public WDObjet getContenu()
	{
		return getProp(EWDPropriete.PROP_CONTENU);
	}

	public void setContenu(WDObjet contenu)
	{
		setProp(EWDPropriete.PROP_CONTENU, contenu);
	}

	/**
	 * @return la note de l'objet (..Note)
	 */
	public WDObjet getNote()
	{
		return getProp(EWDPropriete.PROP_NOTE);
	}

	public void setNote(String note)
	{
		setProp(EWDPropriete.PROP_NOTE, note);
	}

	/**
	 * @return le libellé de l'objet (..Libellé)
	 */
	public WDChaine getLibelle()
	{
		// The property value is read as a string and rewrapped in a new WDChaine.
		return new WDChaine(getProp(EWDPropriete.PROP_LIBELLE).getString());
	}

	public void setLibelle(String libelle)
	{
		setProp(EWDPropriete.PROP_LIBELLE, libelle);
	}

	/**
	 * ..Occurrence d'une valeur simple
	 */
	public WDEntier4 getOccurrence()
	{
		// A simple value always counts as one occurrence.
		return new WDEntier4(1);
	}

	/**
	 * ..Vide
	 */
	public WDBooleen getVide()
	{
		// Emptiness means an empty string form: 0 is not empty since its string is "0".
		return new WDBooleen(getString().length() == 0);
	}

	// ------------------------------------------------------------------ éléments

	public WDObjet get(int indice)
	{
		WDErreurManager.raiseError(Messages.getMessage(STRINGS[2], getNomType()));
		return null;
	}

	public WDObjet get(long indice)
	{
		// The long is narrowed by a cast, so 4294967296L becomes index 0.
		return get((int) indice);
	}

	public WDObjet get(String cle)
	{
		// A key goes through get(WDObjet), which reads it with getInt. With the defaults, get("3")
		// asks for index 3.
		return get(new WDChaine(cle));
	}

	public WDObjet get(WDObjet indice)
	{
		return get(indice.getInt());
	}

	public WDObjet get(int indice1, int indice2)
	{
		WDErreurManager.raiseError(Messages.getMessage(STRINGS[2], getNomType()));
		return null;
	}

	/**
	 * Membre ou élément désigné par son nom (indirection obj.element)
	 *
	 * @param creer vrai pour créer le membre s'il n'existe pas (objets dynamiques)
	 * @return le membre, null si l'objet n'en a pas de ce nom
	 */
	public WDObjet getElement(String nom, boolean creer)
	{
		return null;
	}

	public WDObjet getElement(String nom)
	{
		// The one-argument form passes creer true, unlike WDIndirection, which always passes
		// false.
		return getElement(nom, true);
	}

	/**
	 * @return le membre de ce nom ; erreur s'il n'existe pas
	 */
	public WDObjet getMembre(String nom)
	{
		// Uses creer true, so a dynamic object may create the member instead of raising the error.
		WDObjet membre = getElement(nom, true);
		if (membre == null)
		{
			WDErreurManager.raiseError(Messages.getMessage(STRINGS[6], nom, getNomType()));
		}
		return membre;
	}

	/**
	 * Élément d'indice donné lu pour une propriété (..Valeur, ..Occurrence...)
	 */
	public WDObjet get(WDObjet indice, int propriete)
	{
		return get(indice);
	}

	public WDObjet get(WDObjet indice1, WDObjet indice2)
	{
		return get(indice1.getInt(), indice2.getInt());
	}

	/**
	 * Appel dynamique d'une méthode de l'objet par son nom
	 *
	 * @return la valeur renvoyée par la méthode
	 */
	public WDObjet invoquerMethode(String nomMethode, WDObjet... parametres)
	{
		WDErreurManager.raiseError(Messages.getMessage(STRINGS[5], nomMethode, getNomType()));
		return null;
	}

	/**
	 * Appel dynamique asynchrone : la procédure que donne le contexte reçoit le résultat
	 */
	public void invoquerMethode(String nomMethode, WDCallbackProvider contexte, WDObjet... parametres)
	{
		// By default the call is made synchronously through the plain overload, and the returned
		// value is not handed to the context.
		invoquerMethode(nomMethode, parametres);
	}

	/**
	 * Appel dynamique avec des paramètres nommés
	 */
	public WDObjet invoquerMethode(String nomMethode, String[] parametresNommes, WDObjet... parametres)
	{
		// By default the parameter names are ignored and the parameters are matched by position.
		return invoquerMethode(nomMethode, parametres);
	}

	/**
	 * Parcours de la valeur par POUR TOUT.
	 */
	public IWDParcours createParcours(WDObjet debut, WDObjet fin, WDObjet pas, WDObjet enSeriePas, boolean lireEnModeRef, boolean lireDansValeurNonNull)
	{
		WDErreurManager.raiseError(Messages.getMessage(STRINGS[3], getNomType()));
		return null;
	}

	// ------------------------------------------------------------------ opérateurs

	public WDObjet opPlus(WDObjet valeur)
	{
		// A self-valued object has no other type to delegate to, so the operator is reported
		// impossible. A wrapper asks its value instead, and the same rule applies to the other
		// arithmetic operators.
		return getValeur() == this ? opImpossible(valeur) : getValeur().opPlus(valeur);
	}

	public WDObjet opPlus(String valeur)
	{
		return opPlus(new WDChaine(valeur));
	}

	public WDObjet opPlus(int valeur)
	{
		return opPlus(new WDEntier4(valeur));
	}

	public WDObjet opPlus(long valeur)
	{
		return opPlus(new WDEntier8(valeur));
	}

	public WDObjet opPlus(double valeur)
	{
		return opPlus(new WDReel(valeur));
	}

	public WDObjet opPlus(boolean valeur)
	{
		return opPlus(new WDBooleen(valeur));
	}

	public WDObjet opMoins(WDObjet valeur)
	{
		return getValeur() == this ? opImpossible(valeur) : getValeur().opMoins(valeur);
	}

	public WDObjet opMoins(int valeur)
	{
		return opMoins(new WDEntier4(valeur));
	}

	public WDObjet opMoins(long valeur)
	{
		return opMoins(new WDEntier8(valeur));
	}

	public WDObjet opMoins(double valeur)
	{
		return opMoins(new WDReel(valeur));
	}

	public WDObjetBase opMult(WDObjet valeur)
	{
		return getValeur() == this ? opImpossible(valeur) : getValeur().opMult(valeur);
	}

	public WDObjetBase opMult(int valeur)
	{
		return opMult(new WDEntier4(valeur));
	}

	public WDObjetBase opMult(long valeur)
	{
		return opMult(new WDEntier8(valeur));
	}

	public WDObjetBase opMult(double valeur)
	{
		return opMult(new WDReel(valeur));
	}

	public WDObjetBase opDiv(WDObjet valeur)
	{
		return getValeur() == this ? opImpossible(valeur) : getValeur().opDiv(valeur);
	}

	public WDObjetBase opDiv(int valeur)
	{
		return opDiv(new WDEntier4(valeur));
	}

	public WDObjetBase opDiv(long valeur)
	{
		return opDiv(new WDEntier8(valeur));
	}

	public WDObjetBase opDiv(double valeur)
	{
		return opDiv(new WDReel(valeur));
	}

	public WDObjetBase opModulo(WDObjet valeur)
	{
		return getValeur() == this ? opImpossible(valeur) : getValeur().opModulo(valeur);
	}

	public WDObjetBase opModulo(int valeur)
	{
		return opModulo(new WDEntier4(valeur));
	}

	public WDObjetBase opPuissance(WDObjet valeur)
	{
		// Always computed on doubles: 2 to the power 10 gives a WDReel of 1024.0, whatever the
		// operand types.
		return new WDReel(Math.pow(getDouble(), valeur.getDouble()));
	}

	public WDObjetBase opMoinsUnaire()
	{
		// A unary operator has no right operand, so null is passed and the error message shows an
		// empty second type.
		return getValeur() == this ? opImpossible(null) : getValeur().opMoinsUnaire();
	}

	public WDObjetBase opInc()
	{
		// The sum is written back before it is returned. The result comes back as a WDObjetBase,
		// or null when opPlus produced another kind of object.
		WDObjet res = opPlus(1);
		setValeur(res);
		return res.checkType(WDObjetBase.class);
	}

	public WDObjetBase opDec()
	{
		WDObjet res = opMoins(1);
		setValeur(res);
		return res.checkType(WDObjetBase.class);
	}

	public WDObjet opEt(WDObjet valeur)
	{
		// Java's && skips valeur.getBoolean() when this value is false, so the right operand is
		// converted only when needed.
		return new WDBooleen(getBoolean() && valeur.getBoolean());
	}

	public WDObjet opOu(WDObjet valeur)
	{
		return new WDBooleen(getBoolean() || valeur.getBoolean());
	}

	public WDObjet opNon()
	{
		return new WDBooleen(!getBoolean());
	}

	/**
	 * @param options options de comparaison (COMPARAISON_STRICTE ou StringUtils.SANS_CASSE, SANS_ESPACE...)
	 */
	public boolean opEgal(WDObjet valeur, int options)
	{
		// A self-valued object compares unequal to everything by default, so opDiff answers true
		// for it.
		return getValeur() == this ? false : getValeur().opEgal(valeur, options);
	}

	public boolean opEgal(WDObjet valeur)
	{
		return opEgal(valeur, COMPARAISON_STRICTE);
	}

	public boolean opEgal(String valeur, int options)
	{
		return opEgal(new WDChaine(valeur), options);
	}

	public boolean opEgal(String valeur)
	{
		return opEgal(valeur, COMPARAISON_STRICTE);
	}

	public boolean opEgal(int valeur, int options)
	{
		return opEgal(new WDEntier4(valeur), options);
	}

	public boolean opEgal(int valeur)
	{
		return opEgal(valeur, COMPARAISON_STRICTE);
	}

	public boolean opEgal(long valeur, int options)
	{
		return opEgal(new WDEntier8(valeur), options);
	}

	public boolean opEgal(long valeur)
	{
		return opEgal(valeur, COMPARAISON_STRICTE);
	}

	public boolean opEgal(double valeur, int options)
	{
		return opEgal(new WDReel(valeur), options);
	}

	public boolean opEgal(double valeur)
	{
		return opEgal(valeur, COMPARAISON_STRICTE);
	}

	public boolean opEgal(boolean valeur, int options)
	{
		return opEgal(new WDBooleen(valeur), options);
	}

	public boolean opEgal(boolean valeur)
	{
		return opEgal(valeur, COMPARAISON_STRICTE);
	}

	public boolean opDiff(WDObjet valeur)
	{
		return !opEgal(valeur);
	}

	public boolean opDiff(String valeur)
	{
		return !opEgal(valeur);
	}

	public boolean opDiff(int valeur)
	{
		return !opEgal(valeur);
	}

	public boolean opDiff(long valeur)
	{
		return !opEgal(valeur);
	}

	public boolean opDiff(double valeur)
	{
		return !opEgal(valeur);
	}

	public boolean opDiff(boolean valeur)
	{
		return !opEgal(valeur);
	}

	public boolean opInf(WDObjet valeur)
	{
		// For a self-valued object both opInf and opSup answer false.
		return getValeur() != this && getValeur().opInf(valeur);
	}

	public boolean opSup(WDObjet valeur)
	{
		return getValeur() != this && getValeur().opSup(valeur);
	}

	public boolean opInfEgal(WDObjet valeur)
	{
		// Derived by negation, so whenever opSup is false, including for a self-valued object,
		// this is true. The same holds for opSupEgal with opInf.
		return !opSup(valeur);
	}

	public boolean opSupEgal(WDObjet valeur)
	{
		return !opInf(valeur);
	}

	public boolean opInf(int valeur)
	{
		return opInf(new WDEntier4(valeur));
	}

	public boolean opSup(int valeur)
	{
		return opSup(new WDEntier4(valeur));
	}

	public boolean opInfEgal(int valeur)
	{
		return opInfEgal(new WDEntier4(valeur));
	}

	public boolean opSupEgal(int valeur)
	{
		return opSupEgal(new WDEntier4(valeur));
	}

	public boolean opInf(double valeur)
	{
		return opInf(new WDReel(valeur));
	}

	public boolean opSup(double valeur)
	{
		return opSup(new WDReel(valeur));
	}

	public boolean opInf(String valeur)
	{
		return opInf(new WDChaine(valeur));
	}

	public boolean opSup(String valeur)
	{
		return opSup(new WDChaine(valeur));
	}

	protected WDObjetBase opImpossible(WDObjet valeur)
	{
		// Both types come from getNomType. The right operand is unwrapped with getValeur first, so
		// its designated type is named.
		WDErreurManager.raiseError(Messages.getMessage(STRINGS[4], getNomType(), valeur == null ? "" : valeur.getValeur().getNomType()));
		return null;
	}

	// Clés des messages d'erreur : affectation impossible, propriété inconnue, pas d'élément, pas de parcours, opérateur impossible, méthode inconnue, membre inconnu, pas de conversion en chaîne
	private static final String[] STRINGS = { "ERR_AFFECTATION", "ERR_PROPRIETE", "ERR_INDICE", "ERR_PARCOURS", "ERR_OPERATEUR", "ERR_METHODE", "ERR_MEMBRE", "ERR_CONVERSION_CHAINE" };
}
