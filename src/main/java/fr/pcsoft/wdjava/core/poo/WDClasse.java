/*
 * Base runtime type for generated classes. Subclasses list their members through getMembreByIndex
 * and related hooks, and this code builds member lookup, copying, cloning, binary and XML
 * serialization and method dispatch on top of that listing. Each loop fills one per-thread Membre
 * record from getCurrentMembre, and most per-member work goes to a Receiver through visitMembers,
 * which skips static members. Lookups and method calls fall back to associated members when this
 * object has no match. The init... methods open a scope on WDAppelContexte, and the matching
 * fin... methods close it with end().
 */
package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.Observable;
import fr.pcsoft.wdjava.core.Receiver;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.serial.Serializer;
import fr.pcsoft.wdjava.core.serial.SerialException;
import fr.pcsoft.wdjava.core.serial.text.TextSerializer;
import fr.pcsoft.wdjava.core.serial.text.TextWriter;
import fr.pcsoft.wdjava.core.serial.binary.BinaryFormatError;
import fr.pcsoft.wdjava.core.serial.binary.BinarySerializer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDType;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.core.types.collection.WDSerie;
import fr.pcsoft.wdjava.core.utils.PrimitiveWriter;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hyperfile.HFDatabaseApi;
import fr.pcsoft.wdjava.database.hyperfile.Table;
import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ws.XSDEntityHolder;
import fr.pcsoft.wdjava.xml.XmlException;
import fr.pcsoft.wdjava.xml.classic.XmlCursor;

import java.io.IOException;
import java.lang.reflect.Field;

public abstract class WDClasse extends WDType implements WDClasseInterface, Serializer {
	/**
	 * Built once when the class is loaded, by passing each literal through versTableauCaracteres
	 * and then decoderChaine. Entries are used below only by index, as message keys, format
	 * patterns and cursor or identifier arguments.
	 */
	private static final String[] CHAINES = {
		decoderChaine(versTableauCaracteres("")), decoderChaine(versTableauCaracteres("")),
		decoderChaine(versTableauCaracteres("")), decoderChaine(versTableauCaracteres("")),
		decoderChaine(versTableauCaracteres("")), decoderChaine(versTableauCaracteres("")), decoderChaine(versTableauCaracteres("")),
		decoderChaine(versTableauCaracteres("")),
		decoderChaine(versTableauCaracteres("")),
		decoderChaine(versTableauCaracteres(""))
	};
	
	/**
	 * Created lazily by getCurrentMembre on its first call, not at class load.
	 */
	private static ThreadLocal<Membre>			membreCourant 	= null;
	/**
	 * Set by the constructor unless the HF context mode is 1. Disconnected and cleared by release.
	 */
	private HFDatabaseApi						hfContext		= null;
	/**
	 * Set through setInstanceWrapper and cleared by release. getPresentation and
	 * propagatePresentation read presentation through it.
	 */
	private WDAbstractInstance					instanceWrapper	= null;
	
	/**
	 * Returns the record that MembreThreadLocal holds for the calling thread. Callers pass it as
	 * the out-parameter of getMembreByIndex and getMembreAssocieByIndex, which overwrite its
	 * fields on each index.
	 */
	private static final Membre getCurrentMembre() {
		if (membreCourant == null) {
			membreCourant = new MembreThreadLocal();
		}
		return membreCourant.get();
	}
	
	/**
	 * Mutable descriptor that the index hooks fill in for one member at a time. It names the
	 * member in Java and WL form, holds its value object and carries its static, serialization,
	 * mapping, copy and association flags.
	 */
	public static class Membre implements Observable<Membre> {
		static final int TYPE_COLLECTION = 2;
		static final int TYPE_AUCUN = 0;
		static final int TYPE_INSTANCE = 1;
		public String			m_strNomMembre		= "";
		public String       	m_strNomMembreWL	= null;
		public WDObjet      	m_refMembre 		= null;
		public boolean      	m_bStatique			= false;
		public boolean			m_bSerialisable		= true;
		public String			m_strNomSerialisation= null;
		public String			m_strMapping		= null;
		public int				m_nOptCopie			= 0;
		public int				m_nOptCopieEltTableau = 0;
		public boolean      	m_bAssocie			= false;
		/**
		 * Hands the record to the receiver right away, on the same thread, so visitMembers runs
		 * each visitor once per non-static member.
		 */
		@Override
		public void subscribe(Receiver<Membre> p_receiver) {
			p_receiver.accept(this);
		}
	}
	/**
	 * Constructeur par défaut.
	 * Récupère le contexte HF de la classe selon le mode de contexte HF.
	 */
	public WDClasse() {
		// Mode 1 skips the lookup and leaves hfContext null. Any other mode looks up an
		// HFDatabaseApi, and the boolean argument is true only for mode 2.
		int nModeContexteHF = getModeContexteHF();
		if (nModeContexteHF != 1) {
			DebugAsserts.assertNull(hfContext, CHAINES[8]);
			hfContext = ContextManager.lookup(HFDatabaseApi.class, nModeContexteHF == 2);
		}
	}
	
	final String getNomMembreParMapping(String p_strMapping) {
		Membre membre = getCurrentMembre();
		// Scans non-static members that have a mapping. Only the first 20 characters are compared,
		// so two mappings that differ after character 20 both match. Returns the Java member name,
		// or "" when no member matches.
		for (int i = 0; getMembreByIndex(i, membre); i++) {
			if (!membre.m_bStatique) {
				if (!StringUtils.isEmpty(membre.m_strMapping)) {
					if (StringUtils.compareTruncated(membre.m_strMapping, p_strMapping, 20) == 0) {
						return membre.m_strNomMembre;
					}
				}
			}
		}
		return "";
	}


	
	/**
	 * Opens a method-call scope with no instance, because a static method has no this.
	 */
	protected static void initExecMethodeStatiqueClasse(String p_strNomClasse, String p_strNomMethode) {
		WDAppelContexte.getContexte().beginMethodCall(p_strNomClasse, null, p_strNomMethode);
	}
	
	protected void initExecConstructeurClasse() {
		WDAppelContexte.getContexte().beginConstructor(ClassNameResolver.getClassName(this), this);
	}
	
	protected void finExecConstructeurClasse() {
		WDAppelContexte.getContexte().end();
	}

	protected void destructeur() {
	}	
	/**
	 * Clears the wrapper and disconnects the HF context. Setting hfContext to null afterwards
	 * means a second call does not disconnect again.
	 */
	@Override
	public void release() {
		instanceWrapper = null;
		if( hfContext != null ) {
			hfContext.disconnect();
			hfContext = null;
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		// Ne rappelle pas la méthode de la classe parente.
	}

	
	/**
	 * Début du contexte d'exécution du destructeur.
	 * - Nom de la classe
	 * - Instance de la classe (this).
	 */
	protected void initExecDestructeurClasse() {
		WDAppelContexte.getContexte().beginDestructor(ClassNameResolver.getClassName(this), this);
	}	
	
	/**
	 * Fin du contexte d'exécution du destructeur.
	 * Aucun paramètre.
	 */
	protected void finExecDestructeurClasse() {
		WDAppelContexte.getContexte().end();
	}	

	/**
	 * Début du contexte de déclaration de la classe.
	 * - Nom de la classe
	 */	
	protected static void initDeclarationClasse(String p_strNomClasse) {
		WDAppelContexte.getContexte().beginDeclaration(p_strNomClasse);
	}	
	
	/**
	 * Fin du contexte de déclaration de la classe.
	 * Aucun paramètre.
	 */	
	protected static void finDeclarationClasse() {
		WDAppelContexte.getContexte().end();
	}	
	
	/**
	 * Début du contexte d'exécution d'une méthode.
	 * - Nom de la méthode exécutée
	 * - Instance de la classe
	 * - Nom de la classe
	 */	
	protected void initExecMethodeClasse(String p_strNomMethode) {
		WDAppelContexte.getContexte().beginMethodCall(p_strNomMethode, this, ClassNameResolver.getClassKey(getClass()));
	}	
	
	/**
	 * Fin du contexte d'exécution d'une méthode.
	 * Aucun paramètre.
	 */	
	protected static void finExecMethodeClasse() {
		WDAppelContexte.getContexte().end();
	}	

	/**
	 * Début du contexte de récupération de la valeur d'une propriété.
	 * - Nom de la propriété exécutée
	 * - Instance de la classe
	 * - Nom de la classe
	 */	
	protected void initRecuperationValeurPropriete(String p_strNomPropriete) {
		WDAppelContexte.getContexte().beginPropertyRead(p_strNomPropriete, this, ClassNameResolver.getClassKey(getClass()));
	}	
	
	/**
	 * Fin du contexte de récupération de la valeur d'une propriété.
	 * Aucun paramètre.
	 */	
	protected static void finRecuperationValeurPropriete() {
		WDAppelContexte.getContexte().end();
	}	
	
	/**
	 * Début du contexte d'affectation de la valeur d'une propriété.
	 * - Nom de la propriété exécutée
	 * - Instance de la classe
	 * - Nom de la classe
	 */
	@SuppressWarnings("javadoc")
	protected void initAffectationValeurPropriete(String p_strNomPropriete) {
		WDAppelContexte.getContexte().beginPropertyAssignment(p_strNomPropriete, this, ClassNameResolver.getClassKey(getClass()));
	}

	/**
	 * Fin du contexte d'affectation de la valeur d'une propriété.
	 * Aucun paramètre.
	 */
	@SuppressWarnings("javadoc")
	protected static void finAffectationValeurPropriete() {
		WDAppelContexte.getContexte().end();
	}

	/**
	 * Début du contexte d'affectation de la valeur d'une propriété globale.
	 * - Nom de la propriété exécutée
	 * - Nom de la classe
	 */	
	protected static void initAffectationValeurProprieteGlobale(String p_strNomPropriete, String p_strClasse) {
		WDAppelContexte.getContexte().beginPropertyAssignment(p_strNomPropriete, null, p_strClasse);
	}	
	
	/**
	 * Début du contexte de récupération de la valeur d'une propriété globale.
	 * - Nom de la propriété exécutée
	 * - Nom de la classe
	 */	
	protected static void initRecuperationValeurProprieteGlobale(String p_strNomPropriete, String p_strClasse) {
		WDAppelContexte.getContexte().beginPropertyRead(p_strNomPropriete, null, p_strClasse);
	}	

	
	
	@Override
	public void propagatePresentation(Champ champ, boolean p_bRecursif) {
		final Membre membre = getCurrentMembre();
		// For each associated member that is a WDClasse, passes the presentation to that member's
		// instance wrapper, if it has one, and then recurses so the member's own associated
		// members receive it too.
		for( int i=0; getMembreAssocieByIndex(i, membre); i++ ) {
			WDClasse classe = membre.m_refMembre.checkType(WDClasse.class);
			if( classe != null ) {
				WDAbstractInstance instance = classe.getInstanceWrapper();
				if( instance != null ) {
					instance.setPresentation(champ, p_bRecursif);
				}
				// Propage la présentation aux dépendances de la classe
				classe.propagatePresentation(champ, p_bRecursif);
			}
		}
	}
	
	/**
	 * Returns null when no instance wrapper has been set.
	 */
	public Champ getPresentation() {
		WDAbstractInstance instance = getInstanceWrapper();
		if( instance != null ) {
			return instance.getPresentation();
		}
		return null;
	}
	
	@Override
	public boolean opInstanceOf(Class p_classe) {
		// Uses Class.isInstance, so the result is also true for superclasses and interfaces of the
		// runtime class.
		return p_classe.isInstance(this);
	}
	
	@Override
	public HFDatabaseApi getHFContext() {
		return hfContext;
	}

	/**
	 * Returns false here, so every member loop in this class sees no members unless a subclass
	 * overrides this to fill p_refMembreOut for index p_nIndex and return true while the index is
	 * in range.
	 */
	protected boolean getMembreByIndex(int p_nIndex, Membre p_refMembreOut) {
		return false;
	}	

	protected WDPropriete getProprieteByName(String p_strNomPropriete) {
		return null;
	}	
	
	public WDObjet getRefMembreAssocie(Class<?> classeAssect) {
		return null;
	}
	/**
	 * Same contract as getMembreByIndex, but for associated members. The base version reports
	 * none.
	 */
	protected boolean getMembreAssocieByIndex(int p_nIndex, Membre p_refMembreOut) {
		return false;
	}
	protected WDPropriete getProprieteByIndex(int p_nIndex) {
		return null;
	}

	@Override
	public WDObjet getClone() {
		// The superclass produces the copy, then MembreResetter receives each non-static member of
		// this object, with the clone as its target.
		WDObjet clone = super.getClone();
		visitMembers(new MembreResetter(this, clone));
		return clone;
	}
	@Override
	public WDObjet invoquerMethode(String p_strNomMethode, WDObjet ... p_varParamIn) {
		return invoquerMethodeExt( p_strNomMethode , true , p_varParamIn );
	}

	/**
	 * Tries a direct call first. Only when that method does not exist are the associated members
	 * tried, in index order, each with the error flag set to false so that a miss in one of them
	 * reports nothing. The first non-null result wins. A method that exists but returns null
	 * counts the same as a miss, and the search goes on. The error is reported only after every
	 * associated member has failed and p_bDeclencheErreurSiAbsente is true.
	 */
	public WDObjet invoquerMethodeExt(String p_strNomMethode, boolean p_bDeclencheErreurSiAbsente, WDObjet ... p_varParamIn ) {
		try{
			return ClassNameResolver.invokeMethod(this, p_strNomMethode, p_varParamIn) ;
		}catch( NoSuchMethodException e ){
			final Membre membre = getCurrentMembre();
			WDObjet resultat=null;
			for( int i=0; getMembreAssocieByIndex(i, membre); i++ ) {
				resultat=membre.m_refMembre.checkType(WDClasse.class).invoquerMethodeExt(p_strNomMethode, false, p_varParamIn);
				if (resultat!=null) {
					break;
				}
			}
			if( resultat == null && p_bDeclencheErreurSiAbsente ) {
				WDErreurManager.signalerErreur(Messages.getMessage(CHAINES[4], ClassNameResolver.getClassName(this), ClassNameResolver.formatMethodName( p_strNomMethode ))) ;
			}
			return resultat;
		}

	}

	@Override
	public WDObjet findMemberOrPropertyByName(String p_strNomMembre, boolean p_bPublicOnly) {
		// The name is cut to 20 characters before the property and by-name lookups. For example, a
		// 25-character name is looked up by its first 20 characters. The public-only loop and the
		// later fallbacks still receive the full name.
		String strNomTronque = StringUtils.truncate(p_strNomMembre, 20, 0);

		// Vérification de la présence d'une propriété
		WDPropriete refPropriete = getProprieteByName(strNomTronque);
		if (refPropriete != null)
			return refPropriete;

		// Vérification de la présence du membre
		if ( p_bPublicOnly ) {
			// In public-only mode, members are matched on their mapping when one is set and
			// otherwise on their WL name, and static members are skipped.
			final Membre membre = getCurrentMembre();
			for( int nIndexMembre = 0; getMembreByIndex( nIndexMembre, membre ); nIndexMembre++ ) {
				if( !membre.m_bStatique ) {
					String nom = StringUtils.isEmpty(membre.m_strMapping) ? membre.m_strNomMembreWL : membre.m_strMapping ;
					if( StringUtils.compareTruncated(nom, p_strNomMembre, 20)==0) {
						return membre.m_refMembre ;
					}
				}
			}

		} else {
			// Outside public-only mode, the by-name hook of the subclass decides the match.
			WDObjet refMembre = getMembreByName(strNomTronque);
			if (refMembre != null)
				return refMembre;
		}

		// Vérification de la présence d'une propriété virtuelle
		WDObjet refProprieteGenerique = getPropertyAccessor(p_strNomMembre);
		// Virtual properties are tried only after both properties and members have missed.
		if (refProprieteGenerique != null)
			return refProprieteGenerique;

		WDObjet refMembreAssocie = null;
		final Membre membre = getCurrentMembre();
		// As a last resort, asks each associated member that is a WDMemberHolder, in index order,
		// and returns the first hit. Associated members of other types are skipped.
		for (int i = 0; getMembreAssocieByIndex(i, membre); i++) {

			WDMemberHolder refMembreAvecAccesMembreDynamique = membre.m_refMembre.checkType(WDMemberHolder.class);
			if (refMembreAvecAccesMembreDynamique != null) {
				refMembreAssocie = refMembreAvecAccesMembreDynamique.findMemberOrPropertyByName( p_strNomMembre, p_bPublicOnly ) ;
			}

			if (refMembreAssocie != null) {
				return refMembreAssocie;
			}
		}
		return null;
	}

	protected WDObjet getMembreByName( String p_strNomMembre ) {
		return null;
	}

	/**
	 * @return le nom java du membre (non statique) de nom WL donné, "" si la classe n'en a pas
	 */
	final String findMemberName(String p_strNomMembreWL) {
		// Only non-static members are considered, and only the first 20 characters of the WL names
		// are compared.
		final Membre membre = getCurrentMembre();
		for (int i = 0; getMembreByIndex(i, membre); i++) {
			if (!membre.m_bStatique && StringUtils.compareTruncated(membre.m_strNomMembreWL, p_strNomMembreWL, 20) == 0) {
				return membre.m_strNomMembre;
			}
		}
		return "";
	}

	@Override
	public WDObjet getMembre( String p_strNomMembre ) {
		return getElement(p_strNomMembre, true);
	}


	@Override
	public int getSizeOf() {
		// A one-element array serves as the running total, because the visitor can only add to
		// shared state and cannot return a value.
		int[] nResult = {0};
		visitMembers(new MemberSizeCounter(this, nResult));
		return nResult[0];
	}


	@Override
	public WDObjet inferCopie() {
		// The copy wraps a clone, so later changes through it do not touch this object. inferRef
		// below wraps this object itself.
		return new WDInstance((WDMemberHolder)getClone());
	}

	@Override
	public WDObjet inferRef() {
		return new WDInstance(this);
	}

	@Override
	public final void deserialize(TextSerializer p_serializer) throws SerialException {
		// Starts from the runtime class. Parent-class sections are handled inside deserialiserXML
		// when their tags appear.
		deserialiserXML( p_serializer , getClass() ) ;
	}

	@Override
	public int getTypeVar() {
		return 37;
	}

	@Override
	public void setValeur(WDObjet varSource) {
		// Plain assignment never forces member-by-member copying, so a source of a different class
		// goes through the series, XSD or collection branches of affecterMembres.
		affecterMembres( varSource , false );
	}

	@Override
	public void opCopie(WDObjet varSource) {
		WDClasse classe = varSource.checkType(WDClasse.class);
		// Forces member-by-member copying when the source's Java class differs from this one. For
		// example, copying a B into an A gives true, while copying an A into an A gives false and
		// leaves affecterMembres to check the class names itself.
		boolean bForcerAffectationMembreMembre = (classe != null && classe.getClass() != getClass())
				|| (classe == null && varSource.getClass() != getClass());
		affecterMembres( varSource , bForcerAffectationMembreMembre );
	}

	@Override
	public String getNomType() {
		return ClassNameResolver.getClassName(this);
	}

	@Override
	public String getName() {
		return ClassNameResolver.getClassName(this);
	}

	@Override
	public WDObjet getValeur() {
		return this ;
	}

	@Override
	public boolean isEvaluable() {
		return false;
	}

	@Override
	public boolean hasProperty(String p_strNomPropriete) {
		return findPropriete(p_strNomPropriete) != null;
	}

	@Override
	public void dbgWriteInfoType(PrimitiveWriter p_writer) throws IOException {
		super.dbgWriteInfoType(p_writer);
		p_writer.writeString(getNomType(), 0);
	}

	/**
	 * Affecte les valeurs d'un objet dans les membres de l'objet en cours.
	 * L'objet source peut être : une classe, une série, une entité XSD ou une collection.
	 */
	private void affecterMembres( WDObjet varSource , boolean bForcerAffectationMemebreMemebre ) {
		// The branches are tried in order: class source, series, XSD entity, collection, and
		// otherwise an error. A class source of another class that is not forced falls through to
		// the later branches.
		WDClasse classe = varSource.checkType(WDClasse.class);
		if (classe != null&&(bForcerAffectationMemebreMemebre||(classe.getTypeVar()==getTypeVar()&&getClass().getName().equals(classe.getClass().getName())))) {
			// The visit runs over the source's members, and MembreCopier writes into this object.
			classe.visitMembers(new MembreCopier(this, bForcerAffectationMemebreMemebre));
		} else if (varSource.isSerie()) {
			// Copies by position. It stops at whichever runs out first. For example, 3 values into
			// a 2-member class sets members 0 and 1 and ignores the third value. Members whose
			// value object is null are skipped.
			WDObjet[] refSource = ((WDSerie)varSource).getElements();
			final Membre membre = getCurrentMembre();
			for (int i = 0, length=refSource.length; i < length; i++) {
				if (getMembreByIndex(i, membre)) {
					if (membre.m_refMembre != null) {
						membre.m_refMembre.setValeur(refSource[i]);
					}
				} else {
					break;
				}
			}
		} else if (varSource instanceof XSDEntityHolder) {
			// Matches XSD child entities by WL member name. Members with no matching child keep
			// their value.
			final Membre membre = getCurrentMembre();
			for (int i = 0; getMembreByIndex(i, membre); i++) {
				if (membre.m_refMembre != null) {
					XSDEntityHolder entite = ((XSDEntityHolder) varSource).getChild(membre.m_strNomMembreWL);
					if (entite != null) {
						membre.m_refMembre.setValeur((WDObjet) entite);
					}
				}
			}
		} else {
			// Reads each member's value from the collection by WL name and copies it with opCopie.
			// Names the collection does not return are left unchanged.
			IWDCollection refCollectionSource = varSource.checkType(IWDCollection.class);
			if (refCollectionSource != null) {
				final Membre membre = getCurrentMembre();
				for (int i = 0; getMembreByIndex(i, membre); i++) {
					if (membre.m_refMembre != null) {
						WDObjet eltSource = refCollectionSource.getPropertyValue(
								membre.m_strNomMembreWL, false);
						if (eltSource != null)
							membre.m_refMembre.opCopie(eltSource);
					}
				}
			} else {
				WDErreurManager.signalerErreur(Messages.getMessage(CHAINES[0]));
			}
		}
	}

	@Override
	public void serialize(BinarySerializer p_serializer) throws SerialException {
		// Binary serialization refuses any class that has a parent class, before anything is
		// written.
		Class<?> classeMere = ClassNameResolver.getParentClass(getClass());
		if (classeMere != null) {
			throw new SerialException(Messages.getMessage(CHAINES[5]));
		}
		// If a member fails, the exception leaves before endObject, so the object is not closed in
		// the serializer.
		p_serializer.beginObject();
		try {
			visitMembers(new MemberSerializer(this, p_serializer));
		} catch (IllegalStateException e) {
			// The visitor can only raise unchecked exceptions, so a SerialException arrives
			// wrapped in an IllegalStateException. Here it is rebuilt from its message alone. Any
			// other IllegalStateException passes through unchanged.
			if (e.getCause() instanceof SerialException) {
				throw new SerialException(e.getCause().getMessage());
			}
			throw e;
		}
		p_serializer.endObject();
	}

	@Override
	public void serialize(TextWriter p_writer) throws IOException {
		Class<?> classe = getClass() ;
		// Text serialization includes the parent-class sections whenever a parent class exists.
		boolean bSerialiserClasseParente = ClassNameResolver.getParentClass(classe) != null;
		serialiser_XML(p_writer, classe, bSerialiserClasseParente);
	}

	@Override
	public void deserialize(BinaryFormatError p_deserialiser) throws SerialException {
		try {
			visitMembers(new MemberDeserializer(this, p_deserialiser));
		} catch (IllegalStateException e) {
			// Unwraps a SerialException carried inside an IllegalStateException, as in the binary
			// serialize.
			if (e.getCause() instanceof SerialException) {
				throw new SerialException(e.getCause().getMessage());
			}
			throw e;
		}
	}

	@Override
	public void binderFichier(Table p_refCtxFichier, boolean p_bSupprimerFichier) {
		visitMembers(new MemberFileCopier(this, p_refCtxFichier, p_bSupprimerFichier));
	}

	@Override
	public void razVariable() {
		visitMembers(new MembreTableauReset(this));
	}

	/**
	 * Reads the element for p_classe at the cursor and fills the members from its direct children.
	 * It calls itself for a child element named after the parent class.
	 */
	@SuppressWarnings("boxing")
	private void deserialiserXML(TextSerializer p_reader, Class<?> p_classe) throws SerialException {
		try {
			XmlCursor refNoeudCourant = p_reader.getCursor();
			String p_strNomElement=ClassNameResolver.getClassName(p_classe);
			try {
				// The cursor must sit on an element whose value equals the class name, otherwise a
				// SerialException is raised.
				if (!refNoeudCourant.getValue().equals(p_strNomElement)) {
					throw new SerialException(Messages.getMessage(CHAINES[2]));
				}
			} catch (Exception e) {
				throw e;
			}
			// An element with no children leaves every member unchanged.
			if (!refNoeudCourant.hasChildren()) {
				return;
			}
			do {
				// Only direct children, at depth 1, are treated as member tags. Deeper nodes are
				// passed over by the loop.
				if (refNoeudCourant.getDepth() == 1) {
					try {
						int nNoeudParent;
						String strNomBalise=refNoeudCourant.getValue();
						WDObjet elem;
						final Membre membre = getCurrentMembre();
						int i=0;
						
						// recherche d'un membre de la classe correspondant à la balise courante
						for (; true; i++) {
							if (!getMembreByIndex(i, membre)) {
								elem=null;
								break;
							}
							// A member matches on its serialization name when one is set and
							// otherwise on its WL name, comparing the first 20 characters. The tag
							// name is then replaced by the WL name, which is later used to find
							// the Java field.
							boolean bMembreTrouve =! membre.m_bStatique && (StringUtils.isEmpty(membre.m_strNomSerialisation) ? StringUtils.compareTruncated(strNomBalise, membre.m_strNomMembreWL, 20)==0 : StringUtils.compareTruncated(strNomBalise, membre.m_strNomSerialisation, 20)==0);
							if (bMembreTrouve) {
								elem=membre.m_refMembre;
								strNomBalise = membre.m_strNomMembreWL;
								break;
							}
						}
						if(elem==null){
							// A tag that matches no member is read as a parent-class section only
							// when it equals the parent class name, ignoring case. Any other
							// unknown tag is skipped.
							Class<?> classeMere = ClassNameResolver.getParentClass(p_classe);
							if (classeMere != null&&ClassNameResolver.getClassName(classeMere).equalsIgnoreCase(strNomBalise)) {
								// The node count is saved before the nested read and restored
								// afterwards with matches, so the outer loop carries on from the
								// same place.
								nNoeudParent = refNoeudCourant.getCount();
								deserialiserXML(p_reader, classeMere);
								refNoeudCourant.matches(nNoeudParent, 0);
							}
							// In a do-while loop, continue jumps to the hasMore check, so the next
							// sibling is processed.
							continue;
						} else {
							WDAbstractInstance instance = elem.checkType(WDAbstractInstance.class);
							// An instance member that is not yet allocated is allocated before its
							// content is read into it.
							if (instance != null && !instance.isAllloue()) {
								instance.allocate();
							}
						}

						// Members that are not classes read themselves through Serializer when
						// they implement it. Otherwise they take their value from the node path.
						if ((WDClasseInterface) elem.checkType(WDClasseInterface.class)==null) {
							Serializer serialiser=elem.checkType(Serializer.class);
							if (serialiser!=null) {
								nNoeudParent = refNoeudCourant.getCount();
								serialiser.deserialize(p_reader);
								refNoeudCourant.matches(nNoeudParent, 0);
							} else {
								elem.setValeurXMLDeserialisation(refNoeudCourant.getPath());
							}
						} else {
							nNoeudParent = refNoeudCourant.getCount();
							// Class members are read as a child object. A null result is an error.
							// A dynamic instance receives the value through setValeur, and any
							// other member has its Java field set by reflection, with the field
							// found from the tag name turned into an identifier.
							refNoeudCourant.open(CHAINES[3], false, 2, 16, false, 1);
							if (refNoeudCourant.pushNode(null)) {
								WDObjet wdres = p_reader.readObject(refNoeudCourant.getPath());
								if (wdres == null) {
									throw new SerialException(Messages.getMessage(CHAINES[2]));
								}
								if (elem instanceof WDInstanceDynamique) {
									elem.setValeur(wdres);
								} else {
									Field f = null;
									f = ClassNameResolver.findField(p_classe, WDConversions.toIdentifier(strNomBalise,CHAINES[1]), 15);
									if (f != null) {
										f.set(this, wdres);
									}
								}
							}
							// The cursor opened for the child is closed and the saved node count
							// restored, so the walk over the siblings resumes where it stopped.
							refNoeudCourant.close();
							refNoeudCourant.matches(nNoeudParent, 0);
						}
					} catch (Exception e) {
						// Each member failure is reported and the loop goes on, so one bad tag
						// does not stop the remaining members from being read.
						WDErreurManager.signalerErreur(e);
					}
				}

			} while (refNoeudCourant.hasMore());
		} catch (XmlException e1) {
			// XML failures outside the per-member handler become a SerialException.
			throw new SerialException(Messages.getMessage(CHAINES[2]));
		}
	}	
	
	@Override
	public String membresVersChaine(String p_strSeparateur) {
		StringBuffer sbChaine = new StringBuffer();
		// A one-element counter shared with MemberJoiner across every visit, next to the buffer it
		// appends to.
		int[] nCount = { 0 };
		visitMembers(new MemberJoiner(this, nCount, sbChaine, p_strSeparateur));
		return sbChaine.toString();
	}

	/**
	 * The single traversal behind cloning, size, copying, serialization, file binding, reset and
	 * joining. Static members are never passed to the receiver.
	 */
	public void visitMembers(Receiver<Membre> p_receiver) {
		final Membre membre = getCurrentMembre();
		for (int i = 0; getMembreByIndex(i, membre); i++) {
			// Ignore les membres statiques
			if (!membre.m_bStatique) {
				membre.subscribe(p_receiver);
			}
		}
	}

	/**
	 * Assigns values to members by position.
	 */
	@Override
	public void chaineVersMembre(String[] p_rValeurs) {
		int nTaille = p_rValeurs.length;
		for (int i = 0; i < nTaille; i++) {
			final Membre membre = getCurrentMembre();
			// A fresh Membre is fetched on each pass because getMembreByIndex overwrites it.
			if (getMembreByIndex(i, membre)) {
				membre.m_refMembre.setValeur(p_rValeurs[i]);
			} else {
				// When there are more values than members, the remaining values are joined with no
				// separator and added with opPlus to the Membre as the failed lookup left it. For
				// example, values a, b, c with 2 members set members 0 and 1 to a and b, then add
				// "c".
				if (membre != null) {
					// Si le nombre de membres est inférieur au nombre
					// de valeurs, le reste des valeurs est concaténé
					// puis ajouté au membre courant.
					StringBuffer valeurs = new StringBuffer(p_rValeurs[i]);
					for (int j = i + 1; j < p_rValeurs.length; j++) {
						valeurs.append(p_rValeurs[j]);
					}
					membre.m_refMembre.opPlus(valeurs.toString());
				}
				break;
			}
		}
	}

	/**
	 * Writes the opening tag for p_classe, then, when requested, the parent-class section nested
	 * inside it, then the members, and finally the closing tag. Each open call is paired with a
	 * close call.
	 */
	public void serialiser_XML(TextWriter p_writer, Class<?> p_classe, boolean p_bSerialiserClasseParente) throws IOException {
		final String strNomClasse = ClassNameResolver.getClassName(p_classe);
		p_writer.open();
		// CHAINES[7] is filled with the class name and the writer's rendering of this object.
		p_writer.write(StringUtils.format(CHAINES[7], new String[] { strNomClasse, p_writer.valueOf(this, false) }));
		
		if (p_bSerialiserClasseParente) {
			Class<?> p_refClasseParente = ClassNameResolver.getParentClass(p_classe);
			if (p_refClasseParente != null) {
				try {
					serialiser_XML(p_writer, p_refClasseParente, true);
				} catch (IOException e) {
					throw e;
				}
			}
		}
		p_writer.open();
		// The visitor cannot throw a checked IOException, so it stores the first failure here and
		// it is thrown once the visit has finished.
		final IOException[] tErreur = new IOException[1];
		try {
			visitMembers(new MembreSerializer(this, p_bSerialiserClasseParente, p_classe, p_writer, tErreur));
			if (tErreur[0] != null) {
				throw tErreur[0];
			}
		} catch (IOException e) {
			throw e;
		}
		p_writer.close();
		// If an IOException leaves early, the closing tag and the final close calls are skipped.
		p_writer.write(StringUtils.format(CHAINES[6], new String[] { strNomClasse }));
		p_writer.close();
	}	
	
	
	@Override
	public void setInstanceWrapper(WDAbstractInstance p_refInstance) {
		this.instanceWrapper = p_refInstance;
	}

	@Override
	public WDAbstractInstance getInstanceWrapper() {
		return instanceWrapper;
	}

	
	@Override
	public WDObjet getProp(EWDPropriete p_eIdProprieteNatives) {
		switch (p_eIdProprieteNatives) {
		case PROP_CLASSE:
			// The class property gives the display name built from the simple Java class name.
			// Every other property is handled by the superclass.
			return new WDChaine(ClassNameResolver.toDisplayName(getClass().getSimpleName()));
		default:
			break;
		}
		return super.getProp(p_eIdProprieteNatives);
	}
	
	@Override
	public WDObjet getElement(String p_st){
		return getElement(p_st,true);
	}

	@Override
	public WDObjet get(String p_st) {return getElement(p_st, true);}

	private WDPropriete findPropriete(String p_strNomPropriete) {
		// Lowercases and normalizes the name before the property lookup.
		p_strNomPropriete = StringUtils.normalize( p_strNomPropriete.toLowerCase() ) ;
		return getProprieteByName( p_strNomPropriete );
	}



	private WDObjet findMembre(String p_strNomMembre) {
		p_strNomMembre = StringUtils.normalize( p_strNomMembre.toLowerCase() ) ;
		return getMembreByName( p_strNomMembre );
	}

	@Override
	public WDObjet getElement(String p_strNomMembre, boolean p_bGenererErreurSiInexistant) {
		WDObjet refMembre = findMemberOrPropertyByName(p_strNomMembre, false);
		// Looks through properties, members and associated members, and reports an error naming
		// the class and the member only when nothing is found and the flag is set.
		if (refMembre == null && p_bGenererErreurSiInexistant) {
			WDErreurManager.signalerErreur(Messages.getMessage(CHAINES[9], ClassNameResolver.getClassName(this), p_strNomMembre));
		}
		return refMembre;
	}

	@Override
	public void runAutoProc() {
	}
	
	/**
	 * Changes the array in place by XORing each character with one of five keys chosen by its
	 * index modulo 5. For example, index 7 gives 7 % 5 = 2, so the key is 0x61. The result is
	 * interned.
	 */
	private static String decoderChaine( char[] tabCaractere ) {
		for (int i = 0, length = tabCaractere.length; i < length; i++) {
			switch (i % 5) {
				case 0:
					tabCaractere[i] ^= 95; /*0x5f*/
					break;
				case 1:
					tabCaractere[i] ^= 22; /*0x16*/
					break;
				case 2:
					tabCaractere[i] ^= 97; /*0x61*/
					break;
				case 3:
					tabCaractere[i] ^= 14; /*0x0e*/
					break;
				default:
					tabCaractere[i] ^= 19; /*0x13*/
					break;
			}
		}
		return new String(tabCaractere).intern();
	}
	
	private static char[] versTableauCaracteres(String p_st){
		char[] t=p_st.toCharArray();
		// Only a one-character input is XORed with 0x13 first. Longer inputs are returned as they
		// are.
		if(t.length==1){
			t[0]^=0x13;
		}
		return t;
	}
}
