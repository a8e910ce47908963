package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDAbstractObjet;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.IWDParcourable;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.resources.messages.Messages;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;

/**
 * Classe représentant le type Enumération standard de WLangage.<br>
 * <br>
 * Cette classe sera implémentée par toutes les classes d'enumerations métier générées de type classe Enumeration WLangage.
 *
 */
public abstract class WDEnumeration extends WDAbstractObjet implements IWDParcourable {
	
	/**
	 * Classe représentant une valeur enum d'une classe Enumeration WLangage.
	 *
	 * @param <T> Le type d'enumeration à laquelle est associé la constante Enum
	 */
	public static final class EnumValue<T extends WDEnumeration> extends WDObjetBase {
		/**
		 * Classe java de l'enum WLangage.
		 */
		private Class<T>	enumClass;
		
		/**
		 * Classe java de l'enum de base ou <code>null</code>.
		 */
		private Class<T>	baseClass;
		
		/**
		 * Index de la constante dans l'enum.
		 */
		int				index;
		
		/**
		 * Nom de la constante.
		 */
		private String		name;
		
		private WDObjet		value;
		
		/**
		 * Constructeur générique d'une valeur enum
		 * 
		 * @param classeEnum
		 *            la classe java de l'enum WLangage.
		 * @param classeBase
		 *            la classe java de l'enum de base ou <code>null</code> si il n'y en a pas.
		 * @param nIndex
		 *            L'index de la valeur dans l'enum.
		 * @param nom
		 *            Le nom de la constante.
		 */
		public EnumValue(Class<T> classeEnum, Class<T> classeBase, int nIndex, String nom) {
			enumClass = classeEnum;
			baseClass = classeBase;
			index = nIndex;
			name = nom;
		}
		
		/**
		 * Constructeur de création d'une constante enum possédant une valeur de type entier.
		 * 
		 * @param classeEnum
		 *            la classe java de l'enum WLangage.
		 * @param classeBase
		 *            la classe java de l'enum de base ou <code>null</code> si il n'y en a pas.
		 * @param nIndex
		 *            L'index de la valeur dans l'enum.
		 * @param nom
		 *            Le nom de la constante.
		 * @param valeur
		 *            La valeur entière de la constante.
		 */
		public EnumValue(Class<T> classeEnum, Class<T> classeBase, int nIndex, String nom, int valeur) {
			this(classeEnum, classeBase, nIndex, nom);
			value = new WDEntier4(valeur);
		}
		
		/**
		 * Constructeur de création d'une constante enum possédant une valeur de type entier 8.
		 * 
		 * @param classeEnum
		 *            la classe java de l'enum WLangage.
		 * @param classeBase
		 *            la classe java de l'enum de base ou <code>null</code> si il n'y en a pas.
		 * @param nIndex
		 *            L'index de la valeur dans l'enum.
		 * @param nom
		 *            Le nom de la constante.
		 * @param valeur
		 *            La valeur entière 8 de la constante.
		 */
		public EnumValue(Class<T> classeEnum, Class<T> classeBase, int nIndex, String nom, long valeur) {
			this(classeEnum, classeBase, nIndex, nom);
			value = new WDEntier8(valeur);
		}
		
		/**
		 * Constructeur de création d'une constante enum possédant une valeur de type réel.
		 * 
		 * @param classeEnum
		 *            la classe java de l'enum WLangage.
		 * @param classeBase
		 *            la classe java de l'enum de base ou <code>null</code> si il n'y en a pas.
		 * @param nIndex
		 *            L'index de la valeur dans l'enum.
		 * @param nom
		 *            Le nom de la constante.
		 * @param valeur
		 *            La valeur réelle de la constante.
		 */
		public EnumValue(Class<T> classeEnum, Class<T> classeBase, int nIndex, String nom, double valeur) {
			this(classeEnum, classeBase, nIndex, nom);
			value = new WDReel(valeur);
		}
		
		/**
		 * Constructeur de création d'une constante enum possédant une valeur de type booleen.
		 * 
		 * @param classeEnum
		 *            la classe java de l'enum WLangage.
		 * @param classeBase
		 *            la classe java de l'enum de base ou <code>null</code> si il n'y en a pas.
		 * @param nIndex
		 *            L'index de la valeur dans l'enum.
		 * @param nom
		 *            Le nom de la constante.
		 * @param valeur
		 *            La valeur booleenne de la constante.
		 */
		public EnumValue(Class<T> classeEnum, Class<T> classeBase, int nIndex, String nom, boolean valeur) {
			this(classeEnum, classeBase, nIndex, nom);
			value = new WDBooleen(valeur);
		}
		
		/**
		 * Constructeur de création d'une constante enum possédant une valeur de type chaine.
		 * 
		 * @param classeEnum
		 *            la classe java de l'enum WLangage.
		 * @param classeBase
		 *            la classe java de l'enum de base ou <code>null</code> si il n'y en a pas.
		 * @param nIndex
		 *            L'index de la valeur dans l'enum.
		 * @param nom
		 *            Le nom de la constante.
		 * @param valeur
		 *            La valeur chaine de la constante.
		 */
		public EnumValue(Class<T> classeEnum, Class<T> classeBase, int nIndex, String nom, String valeur) {
			this(classeEnum, classeBase, nIndex, nom);
			value = new WDChaine(valeur);
		}
		
		@Override
		public WDObjet getProp(EWDPropriete propID) {
			switch (propID) {
				case PROP_NOM:
					return new WDChaine(name);
					
				default:
					break;
			}
			return super.getProp(propID);
		}
		
		@Override
		public void setProp(EWDPropriete propID, WDObjet propValeur) {
			switch (propID) {
				case PROP_NOM:
					// Impossible...
					WDErreurManager.lancerErreur(Messages.getMessage(VALUE_STRING_VALS[1],propID.getNom()));
					break;
					
				default:
					super.setProp(propID, propValeur);
					break;
			}
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public boolean isConstante() {
			return true;
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public WDObjet getClone() {
			return this;
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		protected double compareWith(WDObjet comparand) {
			EnumValue<?> v = findEnumValue(comparand,this.enumClass);
			if (v!=null) {
				return index-v.index;
			}
			throw new java.lang.IllegalArgumentException(); 
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public boolean getBoolean() {
			return getValeur().getBoolean();
		}
		
		/**
		 * Retourne la valeur de la constante Enum encapsulée dans un variant.
		 * 
		 * @return la valeur de la constante Enum.
		 */
		@Override
		public WDObjet getValeur() {
			if (value==null) {
				WDErreurManager.lancerErreur(Messages.getMessage(VALUE_STRING_VALS[3],this.name, WDConversions.getSimpleClassName(enumClass)));
			}
			return new WDVariant(value);
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void setValeur(WDObjet p_wdParam) {
			//impossible...				
			WDErreurManager.lancerErreur(Messages.getMessage(VALUE_STRING_VALS[0]));
		}
		
		/**
		 * Efface la valeur de la constante enum.
		 */
		@Override
		public void razVariable() {
			value = null;
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public String getString() {
			return getValeur().getString();
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public WDObjetBase opPlus(WDObjet p_wdParam) {
			WDErreurManager.lancerErreur(Messages.getMessage(VALUE_STRING_VALS[4],"",getNomType(),p_wdParam.getValeur().getNomType()));
			return null;
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public int getTypeVar() {
			return 135;
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public BigDecimal getBigDecimal() {
			return getValeur().getBigDecimal();
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public BigDecimal getCurrency() {
			return getBigDecimal();
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public double getDouble() {
			return getValeur().getDouble();
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public long getLong() {
			return getValeur().getLong();
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public long getDuree() {
			return getValeur().getDuree();
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public String getDate() {
			return getValeur().getDate();
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public String getHeure() {
			return getValeur().getHeure();
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public boolean isNull() {
			return false;
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void release() {
			enumClass = null;
			name = null;
			value = null;
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public int getInt() {
			return getValeur().getInt();
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public String getDateHeure() {
			return getValeur().getDateHeure();
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public Object getJSONValue() {
			return name;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public String getNomType() {
		  return Messages.getLibelle(VALUE_STRING_VALS[2], new String[0]);
		}
		
		private static String decode(char[] ac) {
			int i = ac.length;
			for (int iIndex = 0; i > iIndex; iIndex++) {
				final char c = ac[iIndex];
				int iMask = 93;
				switch (iIndex % 5) {
				case 0:
					iMask = 31;
					break;
				case 1:
					iMask = 18;
					break;
				case 2:
					iMask = 39;
					break;
				case 3:
					iMask = 115;
					break;
				}
				ac[iIndex] = (char) (c ^ iMask);
			}
			return new String(ac).intern();
		}

		private static char[] decode(String ac) {
			char ac0[] = ac.toCharArray();
			if (ac0.length == 1) {
				ac0[0] ^= 93;
			}
			return ac0;
		}

		private final static String[] VALUE_STRING_VALS = {decode(decode("")),
					decode(decode("")),
					decode(decode("")),
					decode(decode("")),
					decode(decode(""))
		};
	}
	
	
	
	private EnumValue	enumValue;
	
	/**
	 * Constructeur de la classe WDEnumeration.
	 * 
	 * @param valeur
	 *            l'enum value à associer à l'objet enumeration
	 */
	public WDEnumeration(EnumValue valeur) {
		enumValue = valeur;
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see fr.pcsoft.wdjava.core.WDObjet#getNomType()
	 */
	@Override
	public String getNomType() {
		return WDConversions.getSimpleClassName(getClass());
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setValeur(WDObjet valeur) {
		EnumValue v = (EnumValue)valeur.checkType(EnumValue.class);
		if (v==null) {
			WDErreurManager.lancerErreur(Messages.getMessage(ENUM_STRING_VALS[5], valeur.getNomType(),getNomType()));
		} else {
			if (v.enumClass.isAssignableFrom(getClass())) {
				// Assignation avec une valeur de l'enum racine
				enumValue = v;					
			} else {
				// Assignation avec une valeur d'une enum fille								
				EnumValue c = findValueByName(this,v.name, null);
				if (c==null || v.baseClass==null || !v.baseClass.isAssignableFrom(getClass())) {
					WDErreurManager.lancerErreur(Messages.getMessage(ENUM_STRING_VALS[5], valeur.getNomType(),getNomType()));
				} else {
					// Assignation possible : Assignation par nom
					enumValue = c;
				}
			}
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public IWDParcours createParcours(WDObjet debut, WDObjet fin, WDObjet pas, WDObjet enSeriePas, boolean lireEnModeRef, boolean lireDansValeurNonNull) {
		return new EnumerationIterator(this, lireEnModeRef,pas,fin);
	}
	
	/**
	 * Cette méthode permet de trouver la valeur de constante Enum d'une classe Enum WLangage à partir d'un nom de constante.
	 * 
	 * @param classeEnum
	 *            L'enumeration WLangage ou son nom.
	 * @param nomValeur
	 *            Le nom de la constante.
	 * @param objetSiTrouve
	 *            l'objet dont la valeur d'enum est retournée si aucune constante ne porte ce nom (peut être <code>null</code>).
	 * @return La constante enum si trouvé ou <code>null</code> sinon (ou exception).
	 */
	public final static EnumValue findValueByName(WDObjet classeEnum, String nomValeur,WDObjet objetSiTrouve) {
		Class<? extends WDEnumeration> classeCible = resolveEnumClass(classeEnum);

		EnumValue resultat=null;
		
		try {
			Field champ = classeCible.getField(WDConversions.toIdentifier(nomValeur,null));
			Object resultatChamp = champ.get(null);
			if (resultatChamp instanceof EnumValue<?>) {
				resultat=(EnumValue)resultatChamp;
			}
		} catch (Exception e) {
		}
		return (resultat==null && objetSiTrouve!=null ? findEnumValue(objetSiTrouve,classeCible) : resultat);
	}
	
	/**
	 * Cette méthode permet de trouver la valeur de constante Enum d'une classe Enum WLangage à partir d'une valeur.
	 * 
	 * @param classeEnum
	 *            L'enumeration WLangage ou son nom.
	 * @param valeurRecherche
	 *            La valeur de la constante recherché.
	 * @param objetSiTrouve
	 *            l'objet dont la valeur d'enum est retournée si aucune constante ne possède cette valeur (peut être <code>null</code>).

	 * @return La constante enum si trouvé ou <code>null</code> sinon (ou exception).
	 */
	public final static EnumValue findValueByValue(WDObjet classeEnum, WDObjet valeurRecherche,WDObjet objetSiTrouve) {
		Class<? extends WDEnumeration> classeCible = resolveEnumClass(classeEnum);
		EnumValue resultat=null;
		try {
			Field[] listeChamps = classeCible.getFields();
			for (Field champ : listeChamps) {
				if (Modifier.isStatic(champ.getModifiers()) && champ.getType()==EnumValue.class) {
					EnumValue v = (EnumValue)champ.get(null);
					if (v.value!=null) {
						if (v.value.opEgal(valeurRecherche)) {
							resultat = v;
							break;
						}
					}
				}
			}
			
		} catch (Exception e) {
		}
		return (resultat==null && objetSiTrouve!=null ? findEnumValue(objetSiTrouve,classeCible) : resultat);
	}
	
	/**
	 * Retourne la valeur d'énumération liée à un objet.<br>
	 * Cette méthode vérifie que l'objet possède une valeur enum et que celle-ci est compatible avec le type d'enum donné. C'est à dire du même
	 * type ou d'une sous-type accepté (via la classe d'enum de base).
	 * 
	 * @param o
	 *            l'objet à vérifier.
	 * @param classeEnumCible
	 *            La classe d'enum cible.
	 * @return la valeur d'enum liée à l'objet ou <code>null</code> si l'objet ne possède pas une valeur correspondant au mode d'enum donné.
	 */
	public final static <T extends WDEnumeration> EnumValue<T> findEnumValue(WDObjet o,Class<T> classeEnumCible) {
		EnumValue<T> resultat = (EnumValue<T>)o.checkType(EnumValue.class);
		if (resultat!=null) {
			if (resultat.enumClass.isAssignableFrom(classeEnumCible)==false) {
				  if (resultat.baseClass==null || resultat.baseClass.isAssignableFrom(classeEnumCible)==false) {
				    resultat=null;
				  }
			}     				
		}		
		return resultat;
	}
	
	/**
	 * Cette méthode résout la classe java correspondant à un WDEnumeration WLangage.
	 * 
	 * @param classeEnum
	 *            L'enumeration WLangage ou son nom.
	 * @return la classe java correspondant au WDEnumeration WLangage ou <code>null</code> après signalement d'une erreur si la classe java est introuvable.
	 */
	private final static <T extends WDEnumeration> Class<T> resolveEnumClass(WDObjet classeEnum) {
		WDEnumeration resultat = (WDEnumeration)classeEnum.checkType(WDEnumeration.class);
		if (resultat!=null) {
			return (Class<T>)resultat.getClass();
		}
		// Recherche de la classe d'enum par son nom Wlangage.
		String nomEnum = classeEnum.getString();
		String nomPackageEnum = WDAppelContexte.getContexte().getProjet().getPackageRacine()+""+ENUM_STRING_VALS[3];
		int nPos = nomEnum.indexOf('.');
		if (nPos>0) {
			// 2 possibilités								
			String nomClass = WDConversions.toIdentifier(nomEnum.substring(0,nPos),null);
			String nomClassSansExport = WDConversions.toIdentifier(nomEnum.substring(nPos+1),ENUM_STRING_VALS[0]);
			try {
				return (Class<T>)Class.forName(nomPackageEnum+""+ENUM_STRING_VALS[4]+nomClass+""+nomClassSansExport);
			} catch (ClassNotFoundException e) {
				try {
					return (Class<T>)Class.forName(nomPackageEnum+""+ENUM_STRING_VALS[1]+nomClass+""+nomClassSansExport);
				} catch (ClassNotFoundException e2) {
				}
			}						
		} else {
			try {
				return (Class<T>)Class.forName(nomPackageEnum+""+WDConversions.toIdentifier(nomEnum,ENUM_STRING_VALS[0]));
			} catch (ClassNotFoundException e) {
			}
		}
		WDErreurManager.lancerErreur(Messages.getMessage(ENUM_STRING_VALS[2],nomEnum));
		return null; 
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see fr.pcsoft.wdjava.core.WDObjet#setValeur(java.lang.String)
	 */
	@Override
	public void setValeur(String p_sParam) {
		setValeur(new WDChaine(p_sParam));
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see fr.pcsoft.wdjava.core.WDObjet#setValeur(boolean)
	 */
	@Override
	public void setValeur(boolean p_bParam) {
		setValeur(new WDBooleen(p_bParam));
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see fr.pcsoft.wdjava.core.WDObjet#setValeur(int)
	 */
	@Override
	public void setValeur(int p_nParam) {
		setValeur(new WDEntier4(p_nParam));
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see fr.pcsoft.wdjava.core.WDObjet#setValeur(long)
	 */
	@Override
	public void setValeur(long p_nParam) {
		setValeur(new WDEntier8(p_nParam));
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see fr.pcsoft.wdjava.core.WDObjet#setValeur(double)
	 */
	@Override
	public void setValeur(double p_dParam) {
		setValeur(new WDReel(p_dParam));		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void release() {
		enumValue = null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDObjet getObjetInterne() {
		return enumValue;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDObjet getRefProxy() {
		return enumValue;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDObjet getClone() {
		try {
			return (WDObjet) clone();
		} catch (CloneNotSupportedException e) {
			DebugAsserts.echec(ENUM_STRING_VALS[6], e);
			return this;
		}
	}
	
	private static String decode(char[] ac) {
		int i = ac.length;
		for (int iIndex = 0; i > iIndex; iIndex++) {
			final char c = ac[iIndex];
			int iMask = 33;
			switch (iIndex % 5) {
			case 1:
				iMask = 116;
				break;
			case 2:
				iMask = 20;
				break;
			case 3:
				iMask = 29;
				break;		
			}
			ac[iIndex] = (char) (c ^ iMask);
		}
		return new String(ac).intern();
	}

	private static char[] decode(String ac) {
		char ac0[] = ac.toCharArray();
		if (ac0.length == 1) {
			ac0[0] ^= 33;
		}
		return ac0;
	}

	private final static String[] ENUM_STRING_VALS = {decode(decode("")),
				decode(decode("")),
				decode(decode("")),
				decode(decode("")),
				decode(decode("")),
				decode(decode("")),
				decode(decode(""))	 
	};

}
