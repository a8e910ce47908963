/*
 * Implements a WL value that stores nothing itself and stands for another one. Every read, write,
 * type test, property access, element access, method call, iteration and operator calls
 * getRefProxy() again and forwards to the same method on the object it returns. A proxy therefore
 * follows its target when the target changes between calls. Only checkType looks at the proxy's
 * own class before forwarding. release, liberer and getPropProxy are not overridden, so they keep
 * WDObjet's behaviour on the proxy itself: releasing a proxy leaves its target untouched.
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
 * Valeur WL qui en désigne une autre (proxy, référence, élément, propriété...) : chaque lecture, affectation et
 * opération est passée à l'objet que renvoie getRefProxy().
 */
public abstract class WDAbstractObjet extends WDObjet
{
	/**
	 * Subclasses choose the target here; it is called once per forwarded call and never cached.
	 * Only checkType tolerates a null result. Every other method dereferences it directly and
	 * throws NullPointerException when there is no target.
	 */
	@Override
	public abstract WDObjet getRefProxy();

	@Override
	public <T> T checkType(Class<T> classe)
	{
		// The proxy is tested first, so asking for WDAbstractObjet or the proxy's own class
		// returns the proxy. Any other class is looked up on the target, and then on the target's
		// target if that is itself a proxy.
		T moi = super.checkType(classe);
		if (moi != null)
		{
			return moi;
		}
		WDObjet ref = getRefProxy();
		return ref == null ? null : ref.checkType(classe);
	}

	@Override
	public int getTypeVar()
	{
		// Type identity is the target's, so WL code and getNomType in error messages show the
		// designated value's type, never the proxy's.
		return getRefProxy().getTypeVar();
	}

	@Override
	public String getNomType()
	{
		return getRefProxy().getNomType();
	}

	@Override
	public WDObjet getValeur()
	{
		// The target's getValeur is used, not the target itself, so a chain of proxies and
		// references collapses to the final value in a single call.
		return getRefProxy().getValeur();
	}

	@Override
	public WDObjet getObjetInterne()
	{
		return getRefProxy().getObjetInterne();
	}

	@Override
	public boolean isVariableInterne()
	{
		return getRefProxy().isVariableInterne();
	}

	/**
	 * Null and void tests describe the target. A proxy pointing at a Null value therefore reports
	 * isNull true, even though the proxy object exists.
	 */
	@Override
	public boolean isNull()
	{
		return getRefProxy().isNull();
	}

	@Override
	public boolean isValeurNull()
	{
		return getRefProxy().isValeurNull();
	}

	@Override
	public boolean isVoid()
	{
		return getRefProxy().isVoid();
	}

	@Override
	public boolean isEvaluable()
	{
		return getRefProxy().isEvaluable();
	}

	@Override
	public boolean isConstante()
	{
		return getRefProxy().isConstante();
	}

	@Override
	public boolean isChaineOptionnelle()
	{
		return getRefProxy().isChaineOptionnelle();
	}

	@Override
	public boolean isAllloue()
	{
		// Allocation and release state come from the target. This is why a proxy on a destroyed
		// control reports isReleased even though the proxy itself is alive.
		return getRefProxy().isAllloue();
	}

	@Override
	public boolean isReleased()
	{
		return getRefProxy().isReleased();
	}

	@Override
	public boolean isUnicode()
	{
		return getRefProxy().isUnicode();
	}

	@Override
	public boolean isAnsi()
	{
		return getRefProxy().isAnsi();
	}

	@Override
	public boolean isMemoBinaire()
	{
		return getRefProxy().isMemoBinaire();
	}

	/**
	 * The kind tests below all answer for the target. For isReel and isBooleen this also bypasses
	 * WDObjet's defaults, which compare this object's own getTypeVar.
	 */
	@Override
	public boolean isNumerique()
	{
		return getRefProxy().isNumerique();
	}

	@Override
	public boolean isReadOnly()
	{
		return getRefProxy().isReadOnly();
	}

	@Override
	public boolean isDate()
	{
		return getRefProxy().isDate();
	}

	@Override
	public boolean isHeure()
	{
		return getRefProxy().isHeure();
	}

	@Override
	public boolean isDateHeure()
	{
		return getRefProxy().isDateHeure();
	}

	@Override
	public boolean isDuree()
	{
		return getRefProxy().isDuree();
	}

	@Override
	public boolean isReel()
	{
		return getRefProxy().isReel();
	}

	@Override
	public boolean isTableau()
	{
		return getRefProxy().isTableau();
	}

	@Override
	public boolean isIterable()
	{
		return getRefProxy().isIterable();
	}

	@Override
	public boolean isChaine()
	{
		return getRefProxy().isChaine();
	}

	@Override
	public boolean isBooleen()
	{
		return getRefProxy().isBooleen();
	}

	@Override
	public boolean isSerie()
	{
		return getRefProxy().isSerie();
	}

	@Override
	public boolean isTable()
	{
		return getRefProxy().isTable();
	}

	@Override
	public boolean isColonne()
	{
		return getRefProxy().isColonne();
	}

	@Override
	public boolean isRubrique()
	{
		return getRefProxy().isRubrique();
	}

	@Override
	public boolean isConnexion()
	{
		return getRefProxy().isConnexion();
	}

	@Override
	public boolean isObjetAPCode()
	{
		return getRefProxy().isObjetAPCode();
	}

	@Override
	public boolean opInstanceOf(Class classe)
	{
		// The instanceof test is made on the target only. Unlike checkType, it never matches the
		// proxy's own class.
		return getRefProxy().opInstanceOf(classe);
	}

	@Override
	public int getTypeVarExt()
	{
		return getRefProxy().getTypeVarExt();
	}

	@Override
	public long getIdentifiantJNI()
	{
		// The native identifier is the target's, so code that reaches a native object through a
		// proxy gets the same handle as through the object.
		return getRefProxy().getIdentifiantJNI();
	}

	@Override
	public WDObjet getValeurMemorisee()
	{
		return getRefProxy().getValeurMemorisee();
	}

	@Override
	public int getNbCaractere()
	{
		// Length and substring are computed by the target. Its overrides apply instead of
		// WDObjet's version, which clamps over getString().
		return getRefProxy().getNbCaractere();
	}

	@Override
	public WDObjet extrairePartieChaine(int position, int longueur)
	{
		return getRefProxy().extrairePartieChaine(position, longueur);
	}

	@Override
	public boolean isDbgEvaluable()
	{
		return getRefProxy().isDbgEvaluable();
	}

	@Override
	public WDObjet dbgValue()
	{
		// The debugger evaluates and prints the target. dbgWriteInfoType writes the target's type
		// id, so a watched proxy looks exactly like the value it designates.
		return getRefProxy().dbgValue();
	}

	@Override
	public String toDbgString(boolean complet)
	{
		return getRefProxy().toDbgString(complet);
	}

	@Override
	public void dbgWriteInfoType(PrimitiveWriter sortie) throws IOException
	{
		getRefProxy().dbgWriteInfoType(sortie);
	}

	@Override
	public boolean isTableauAssociatif()
	{
		return getRefProxy().isTableauAssociatif();
	}

	@Override
	public boolean isSourceDonnees()
	{
		return getRefProxy().isSourceDonnees();
	}

	@Override
	public boolean isChamp()
	{
		return getRefProxy().isChamp();
	}

	@Override
	public String getString()
	{
		// Reads are forwarded one by one rather than through WDObjet's chain. getInt, for example,
		// goes straight to the target's getInt, so the target's own conversion rules apply and no
		// string parsing happens here.
		return getRefProxy().getString();
	}

	@Override
	public int getInt()
	{
		return getRefProxy().getInt();
	}

	@Override
	public long getLong()
	{
		return getRefProxy().getLong();
	}

	@Override
	public short getShort()
	{
		return getRefProxy().getShort();
	}

	@Override
	public byte getByte()
	{
		return getRefProxy().getByte();
	}

	@Override
	public double getDouble()
	{
		return getRefProxy().getDouble();
	}

	@Override
	public boolean getBoolean()
	{
		return getRefProxy().getBoolean();
	}

	@Override
	public BigDecimal getBigDecimal()
	{
		return getRefProxy().getBigDecimal();
	}

	@Override
	public BigDecimal getCurrency()
	{
		return getRefProxy().getCurrency();
	}

	@Override
	public String getDate()
	{
		return getRefProxy().getDate();
	}

	@Override
	public String getHeure()
	{
		return getRefProxy().getHeure();
	}

	@Override
	public String getDateHeure()
	{
		return getRefProxy().getDateHeure();
	}

	@Override
	public long getDuree()
	{
		return getRefProxy().getDuree();
	}

	@Override
	public byte[] getDonneeBinaire()
	{
		return getRefProxy().getDonneeBinaire();
	}

	/**
	 * The UUID readers go to the target, so a target that stores a UUID natively can return it
	 * without a round trip through its string form.
	 */
	@Override
	public UUID getUUID()
	{
		return getRefProxy().getUUID();
	}

	@Override
	public Uuid256Value getUUID256()
	{
		return getRefProxy().getUUID256();
	}

	@Override
	public WDProcedure getProcedure()
	{
		return getRefProxy().getProcedure();
	}

	@Override
	public Object getJSONValue()
	{
		return getRefProxy().getJSONValue();
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		// Writes land in the target; the proxy holds no value to update. A read-only target
		// handles its own refusal.
		getRefProxy().setValeur(valeur);
	}

	@Override
	public void setValeur(String valeur)
	{
		// Each typed overload reaches the same overload on the target. A target that specialises
		// setValeur(int), for instance, receives the int directly instead of the WDEntier4 that
		// WDObjet's default would build first.
		getRefProxy().setValeur(valeur);
	}

	@Override
	public void setValeur(int valeur)
	{
		getRefProxy().setValeur(valeur);
	}

	@Override
	public void setValeur(long valeur)
	{
		getRefProxy().setValeur(valeur);
	}

	@Override
	public void setValeur(short valeur)
	{
		getRefProxy().setValeur(valeur);
	}

	@Override
	public void setValeur(byte valeur)
	{
		getRefProxy().setValeur(valeur);
	}

	@Override
	public void setValeur(char valeur)
	{
		getRefProxy().setValeur(valeur);
	}

	@Override
	public void setValeur(double valeur)
	{
		getRefProxy().setValeur(valeur);
	}

	@Override
	public void setValeur(float valeur)
	{
		getRefProxy().setValeur(valeur);
	}

	@Override
	public void setValeur(boolean valeur)
	{
		getRefProxy().setValeur(valeur);
	}

	@Override
	public void setValeur(BigDecimal valeur)
	{
		getRefProxy().setValeur(valeur);
	}

	@Override
	public void setValeur(byte[] valeur)
	{
		getRefProxy().setValeur(valeur);
	}

	@Override
	public void setValeur(WDProcedureInterne valeur)
	{
		getRefProxy().setValeur(valeur);
	}

	@Override
	public void opCopie(WDObjet source)
	{
		// Copy assignment is performed by the target, which decides how deep the copy is.
		getRefProxy().opCopie(source);
	}

	@Override
	public void setValeurXMLDeserialisation(String valeur)
	{
		getRefProxy().setValeurXMLDeserialisation(valeur);
	}

	@Override
	public void binderFichier(Table fichier, boolean fichierVersMemoire)
	{
		getRefProxy().binderFichier(fichier, fichierVersMemoire);
	}

	@Override
	public void opPriseReference(WDObjet reference)
	{
		// Taking a reference is done by the target, not by the proxy. After "<-" the proxy still
		// designates the same object, whose contents now follow the new reference.
		getRefProxy().opPriseReference(reference);
	}

	@Override
	public void affecterSansConversion(WDObjet valeur)
	{
		// Assignment without conversion and the reset below also act on the target alone.
		getRefProxy().affecterSansConversion(valeur);
	}

	@Override
	public void razVariable()
	{
		getRefProxy().razVariable();
	}

	@Override
	public WDObjet getClone()
	{
		// Cloning a proxy returns a clone of its target. The copy is therefore an independent
		// value with no link back to whatever getRefProxy would return later.
		return getRefProxy().getClone();
	}

	@Override
	public WDObjet inferCopie()
	{
		// inferCopie and inferRef ask the target. With WDObjet's default inferRef, the inferred
		// reference is the target itself and no longer goes through the proxy.
		return getRefProxy().inferCopie();
	}

	@Override
	public WDObjet inferRef()
	{
		return getRefProxy().inferRef();
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		// Property reads and writes are handled entirely by the target, including the error raised
		// when it lacks the property.
		return getRefProxy().getProp(propriete);
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		getRefProxy().setProp(propriete, valeur);
	}

	@Override
	public void setProp(EWDPropriete propriete, String valeur)
	{
		getRefProxy().setProp(propriete, valeur);
	}

	@Override
	public void setProp(EWDPropriete propriete, int valeur)
	{
		getRefProxy().setProp(propriete, valeur);
	}

	@Override
	public void setProp(EWDPropriete propriete, long valeur)
	{
		getRefProxy().setProp(propriete, valeur);
	}

	@Override
	public void setProp(EWDPropriete propriete, short valeur)
	{
		getRefProxy().setProp(propriete, valeur);
	}

	@Override
	public void setProp(EWDPropriete propriete, byte valeur)
	{
		getRefProxy().setProp(propriete, valeur);
	}

	@Override
	public void setProp(EWDPropriete propriete, double valeur)
	{
		getRefProxy().setProp(propriete, valeur);
	}

	@Override
	public void setProp(EWDPropriete propriete, boolean valeur)
	{
		getRefProxy().setProp(propriete, valeur);
	}

	@Override
	public void setProp(EWDPropriete propriete, byte[] valeur)
	{
		getRefProxy().setProp(propriete, valeur);
	}

	@Override
	public void setProp(EWDPropriete propriete, WDProcedureInterne valeur)
	{
		getRefProxy().setProp(propriete, valeur);
	}

	@Override
	public EWDPropriete[] getSupportedProperties()
	{
		// The supported property list and getPropertyAccessor both come from the target, so an
		// accessor found by name wraps the target. A direct getPropProxy call on the proxy still
		// wraps the proxy, which resolves the target again on each access.
		return getRefProxy().getSupportedProperties();
	}

	@Override
	public WDObjet getPropertyAccessor(String nom)
	{
		return getRefProxy().getPropertyAccessor(nom);
	}

	@Override
	public boolean hasProperty(String nom)
	{
		return getRefProxy().hasProperty(nom);
	}

	@Override
	public WDObjet getContenu()
	{
		// Contenu, Note and Libellé go to the target's getters and setters directly, not through
		// this class's getProp, so a target that overrides getLibelle keeps its own formatting.
		return getRefProxy().getContenu();
	}

	@Override
	public void setContenu(WDObjet contenu)
	{
		getRefProxy().setContenu(contenu);
	}

	@Override
	public WDObjet getNote()
	{
		return getRefProxy().getNote();
	}

	@Override
	public void setNote(String note)
	{
		getRefProxy().setNote(note);
	}

	@Override
	public WDChaine getLibelle()
	{
		return getRefProxy().getLibelle();
	}

	@Override
	public void setLibelle(String libelle)
	{
		getRefProxy().setLibelle(libelle);
	}

	@Override
	public WDEntier4 getOccurrence()
	{
		// Occurrence and Vide are the target's. For a collection target, the proxy therefore
		// reports the collection's count rather than WDObjet's constant 1.
		return getRefProxy().getOccurrence();
	}

	@Override
	public WDBooleen getVide()
	{
		return getRefProxy().getVide();
	}

	@Override
	public WDObjet get(int indice)
	{
		// Indexed access is resolved by the target for every index type. No conversion such as
		// WDObjet's long-to-int cast happens on the proxy side.
		return getRefProxy().get(indice);
	}

	@Override
	public WDObjet get(long indice)
	{
		return getRefProxy().get(indice);
	}

	@Override
	public WDObjet get(String cle)
	{
		return getRefProxy().get(cle);
	}

	@Override
	public WDObjet get(WDObjet indice)
	{
		return getRefProxy().get(indice);
	}

	@Override
	public WDObjet get(int indice1, int indice2)
	{
		return getRefProxy().get(indice1, indice2);
	}

	@Override
	public WDObjet getElement(String nom, boolean creer)
	{
		// Named member lookup is delegated, so WDIndirection walking "A.B" through a proxy looks
		// for B inside the designated object.
		return getRefProxy().getElement(nom, creer);
	}

	@Override
	public WDObjet getElement(String nom)
	{
		return getRefProxy().getElement(nom);
	}

	@Override
	public WDObjet getMembre(String nom)
	{
		return getRefProxy().getMembre(nom);
	}

	@Override
	public WDObjet get(WDObjet indice, int propriete)
	{
		return getRefProxy().get(indice, propriete);
	}

	@Override
	public WDObjet get(WDObjet indice1, WDObjet indice2)
	{
		return getRefProxy().get(indice1, indice2);
	}

	@Override
	public WDObjet invoquerMethode(String nomMethode, WDObjet... parametres)
	{
		// Dynamic calls run on the target. The asynchronous overload keeps the caller's
		// WDCallbackProvider, so the result is delivered by the target's implementation.
		return getRefProxy().invoquerMethode(nomMethode, parametres);
	}

	@Override
	public void invoquerMethode(String nomMethode, WDCallbackProvider contexte, WDObjet... parametres)
	{
		getRefProxy().invoquerMethode(nomMethode, contexte, parametres);
	}

	@Override
	public WDObjet invoquerMethode(String nomMethode, String[] parametresNommes, WDObjet... parametres)
	{
		return getRefProxy().invoquerMethode(nomMethode, parametresNommes, parametres);
	}

	@Override
	public IWDParcours createParcours(WDObjet debut, WDObjet fin, WDObjet pas, WDObjet enSeriePas, boolean lireEnModeRef, boolean lireDansValeurNonNull)
	{
		// A FOR EACH over a proxy iterates the target with the same bounds, step and read options.
		return getRefProxy().createParcours(debut, fin, pas, enSeriePas, lireEnModeRef, lireDansValeurNonNull);
	}

	@Override
	public WDObjet opPlus(WDObjet valeur)
	{
		// Arithmetic is computed by the target. The result is whatever object the target builds,
		// and the proxy plays no part in it.
		return getRefProxy().opPlus(valeur);
	}

	@Override
	public WDObjet opPlus(String valeur)
	{
		return getRefProxy().opPlus(valeur);
	}

	@Override
	public WDObjet opPlus(int valeur)
	{
		return getRefProxy().opPlus(valeur);
	}

	@Override
	public WDObjet opPlus(long valeur)
	{
		return getRefProxy().opPlus(valeur);
	}

	@Override
	public WDObjet opPlus(double valeur)
	{
		return getRefProxy().opPlus(valeur);
	}

	@Override
	public WDObjet opPlus(boolean valeur)
	{
		return getRefProxy().opPlus(valeur);
	}

	@Override
	public WDObjet opMoins(WDObjet valeur)
	{
		return getRefProxy().opMoins(valeur);
	}

	@Override
	public WDObjet opMoins(int valeur)
	{
		return getRefProxy().opMoins(valeur);
	}

	@Override
	public WDObjet opMoins(long valeur)
	{
		return getRefProxy().opMoins(valeur);
	}

	@Override
	public WDObjet opMoins(double valeur)
	{
		return getRefProxy().opMoins(valeur);
	}

	@Override
	public WDObjetBase opMult(WDObjet valeur)
	{
		return getRefProxy().opMult(valeur);
	}

	@Override
	public WDObjetBase opMult(int valeur)
	{
		return getRefProxy().opMult(valeur);
	}

	@Override
	public WDObjetBase opMult(long valeur)
	{
		return getRefProxy().opMult(valeur);
	}

	@Override
	public WDObjetBase opMult(double valeur)
	{
		return getRefProxy().opMult(valeur);
	}

	@Override
	public WDObjetBase opDiv(WDObjet valeur)
	{
		return getRefProxy().opDiv(valeur);
	}

	@Override
	public WDObjetBase opDiv(int valeur)
	{
		return getRefProxy().opDiv(valeur);
	}

	@Override
	public WDObjetBase opDiv(long valeur)
	{
		return getRefProxy().opDiv(valeur);
	}

	@Override
	public WDObjetBase opDiv(double valeur)
	{
		return getRefProxy().opDiv(valeur);
	}

	@Override
	public WDObjetBase opModulo(WDObjet valeur)
	{
		return getRefProxy().opModulo(valeur);
	}

	@Override
	public WDObjetBase opModulo(int valeur)
	{
		return getRefProxy().opModulo(valeur);
	}

	@Override
	public WDObjetBase opPuissance(WDObjet valeur)
	{
		return getRefProxy().opPuissance(valeur);
	}

	@Override
	public WDObjetBase opMoinsUnaire()
	{
		return getRefProxy().opMoinsUnaire();
	}

	@Override
	public WDObjetBase opInc()
	{
		// Increment and decrement run on the target, which writes the new value into itself. The
		// proxy's target therefore changes value and the proxy sees it on the next read.
		return getRefProxy().opInc();
	}

	@Override
	public WDObjetBase opDec()
	{
		return getRefProxy().opDec();
	}

	@Override
	public WDObjet opEt(WDObjet valeur)
	{
		// Logical operators are left to the target, which decides how the right-hand value is
		// converted and whether it is evaluated at all.
		return getRefProxy().opEt(valeur);
	}

	@Override
	public WDObjet opOu(WDObjet valeur)
	{
		return getRefProxy().opOu(valeur);
	}

	@Override
	public WDObjet opNon()
	{
		return getRefProxy().opNon();
	}

	@Override
	public boolean opEgal(WDObjet valeur, int options)
	{
		// Equality with options is forwarded with the same option flags. Comparisons made through
		// a proxy therefore honour case or space-insensitive options exactly as on the target.
		return getRefProxy().opEgal(valeur, options);
	}

	@Override
	public boolean opEgal(WDObjet valeur)
	{
		return getRefProxy().opEgal(valeur);
	}

	@Override
	public boolean opEgal(String valeur, int options)
	{
		return getRefProxy().opEgal(valeur, options);
	}

	@Override
	public boolean opEgal(String valeur)
	{
		return getRefProxy().opEgal(valeur);
	}

	@Override
	public boolean opEgal(int valeur, int options)
	{
		return getRefProxy().opEgal(valeur, options);
	}

	@Override
	public boolean opEgal(int valeur)
	{
		return getRefProxy().opEgal(valeur);
	}

	@Override
	public boolean opEgal(long valeur, int options)
	{
		return getRefProxy().opEgal(valeur, options);
	}

	@Override
	public boolean opEgal(long valeur)
	{
		return getRefProxy().opEgal(valeur);
	}

	@Override
	public boolean opEgal(double valeur, int options)
	{
		return getRefProxy().opEgal(valeur, options);
	}

	@Override
	public boolean opEgal(double valeur)
	{
		return getRefProxy().opEgal(valeur);
	}

	@Override
	public boolean opEgal(boolean valeur, int options)
	{
		return getRefProxy().opEgal(valeur, options);
	}

	@Override
	public boolean opEgal(boolean valeur)
	{
		return getRefProxy().opEgal(valeur);
	}

	@Override
	public boolean opDiff(WDObjet valeur)
	{
		// Difference is the target's own opDiff rather than a negation computed here. A target
		// that defines opDiff separately is obeyed.
		return getRefProxy().opDiff(valeur);
	}

	@Override
	public boolean opDiff(String valeur)
	{
		return getRefProxy().opDiff(valeur);
	}

	@Override
	public boolean opDiff(int valeur)
	{
		return getRefProxy().opDiff(valeur);
	}

	@Override
	public boolean opDiff(long valeur)
	{
		return getRefProxy().opDiff(valeur);
	}

	@Override
	public boolean opDiff(double valeur)
	{
		return getRefProxy().opDiff(valeur);
	}

	@Override
	public boolean opDiff(boolean valeur)
	{
		return getRefProxy().opDiff(valeur);
	}

	@Override
	public boolean opInf(WDObjet valeur)
	{
		return getRefProxy().opInf(valeur);
	}

	@Override
	public boolean opSup(WDObjet valeur)
	{
		return getRefProxy().opSup(valeur);
	}

	@Override
	public boolean opInfEgal(WDObjet valeur)
	{
		// The derived comparisons are forwarded too, so the target's definition of "less or equal"
		// applies even if it is not the negation of opSup.
		return getRefProxy().opInfEgal(valeur);
	}

	@Override
	public boolean opSupEgal(WDObjet valeur)
	{
		return getRefProxy().opSupEgal(valeur);
	}

	@Override
	public boolean opInf(int valeur)
	{
		return getRefProxy().opInf(valeur);
	}

	@Override
	public boolean opSup(int valeur)
	{
		return getRefProxy().opSup(valeur);
	}

	@Override
	public boolean opInfEgal(int valeur)
	{
		return getRefProxy().opInfEgal(valeur);
	}

	@Override
	public boolean opSupEgal(int valeur)
	{
		return getRefProxy().opSupEgal(valeur);
	}

	@Override
	public boolean opInf(double valeur)
	{
		return getRefProxy().opInf(valeur);
	}

	@Override
	public boolean opSup(double valeur)
	{
		return getRefProxy().opSup(valeur);
	}

	@Override
	public boolean opInf(String valeur)
	{
		return getRefProxy().opInf(valeur);
	}

	@Override
	public boolean opSup(String valeur)
	{
		return getRefProxy().opSup(valeur);
	}

}
