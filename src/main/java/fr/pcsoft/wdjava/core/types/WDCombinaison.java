package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.parcours.IWDParcourable;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class WDCombinaison 
	extends WDObjetBase 
	implements IWDParcourable 
{
	private static final String[] strings 
		= {						   /* 0 */		decode(toChars(""))
								   /* 1 */	 , decode(toChars("") )
								   /* 2 */	 , decode(toChars("") )
								   /* 3 */	 , decode(toChars("") )
								   /* 4 */	 , decode(toChars("") )
								   /* 5 */	 , decode(toChars("")  )
								   /* 6 */	 , decode(toChars("") )
								   /* 7 */	 , decode(toChars("") )
								   /* 8 */	 , decode(toChars("") )
								   /* 9 */	 , decode(toChars("") )
								   /* 10 */	 , decode(toChars("") )
								   /* 11 */	 , decode(toChars("") )
								   /* 12 */	 , decode(toChars("") ) };


	boolean definition;

	Set<WDCombinaison.Option<WDCombinaison>> options;


	/**
	 * Constructeur par défaut de la classe
	 */
	public WDCombinaison() 
	{
		options = new LinkedHashSet<>();
	}


	@Override
	public WDObjet getObjetInterne() {
		return null;
	}

	/**
	 * Construit une combinaison de la classe <code>pClasse</code> contenant les options statiques
	 * de cette classe qui correspondent à l'{@link WDObjet} passé en paramètre.
	 * 
	 * @param pClasse la classe de la combinaison à créer.
	 * @param pPrototype l'objet source permettant de créer la combinaison.
	 * @return la combinaison contenant les options correspondant à l'{@link WDObjet}.
	 */
	public static final WDCombinaison fromObjet( Class<WDCombinaison> pClasse , WDObjet pPrototype )
	{
		WDCombinaison ret;
		try {
			ret = pClasse.newInstance();
		} catch (Exception e) {
			DebugAsserts.logError(strings[7]+pClasse.getName(), e);
			ret = new WDCombinaison();
		}

		for(Field f:pClasse.getFields())
		{
			if( Modifier.isStatic( f.getModifiers() ) && f.getType() == Option.class ) {
				Option<?> o;
				try {
					o = (Option<?>)f.get(null);
				} catch(Exception ex) {
					DebugAsserts.logError(strings[10]+f.getName(), ex);
					continue;
				}
				if( o.equals( pPrototype ) )
				{
					ret.addOption(o);
				} else if( o.value != null )
				{
					WDFlags valFlag = pPrototype.checkType( WDFlags.class );
					if( valFlag != null )
					{
						// Recherche des options qui composent les flags passées en paramètre.
						if( ( valFlag.getInt() & o.value.getInt() ) > 0 )
						{
							ret.addOption(o);
						}
					} else if( o.value.getString().equals( pPrototype.getString() ) )
					{
						ret.addOption(o);
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Renvoie la classe de la combinaison à partir d'une combinaison ou de son nom.
	 * 
	 * @param objet la combinaison ou le nom de la combinaison
	 * @return la classe correspondante si elle existe, <code>null</code> sinon
	 */
	@SuppressWarnings("unchecked")
	public static final <T extends WDCombinaison> Class<T> findClass(WDObjet objet) {
		WDCombinaison wdCombinaison = objet.checkType(WDCombinaison.class);
		if(wdCombinaison != null) {
			return (Class<T>)wdCombinaison.getClass();
		}
		String s = objet.getString();
		String basePackage = WDAppelContexte.getContexte().getProjet().getPackageRacine()
		+ ""
		+ strings[3];
		int idx = s.indexOf('.');
		ClassNotFoundException cnfe;
		if(idx > 0 ) {
			String pn = WDConversions.toIdentifier(s.substring(0,idx), null);
			String cn = WDConversions.toIdentifier(s.substring(idx+1), strings[5]);
			// Recherche avec le premier préfixe puis avec le second
			String opname = strings[2]+pn+""+cn;
			try
			{
				return (Class<T>) Class.forName(basePackage+""+opname);
			} catch (ClassNotFoundException e) {
				cnfe = e;
			}

			opname = strings[1]+pn+""+cn;
			try
			{
				return (Class<T>) Class.forName(basePackage+""+opname);
			} catch (ClassNotFoundException e) {
				cnfe = e;
			}
		}else
		{
			String className = WDConversions.toIdentifier(s, strings[5]);
			try
			{
				return (Class<T>) Class.forName(basePackage+""+className);
			} catch (ClassNotFoundException e) {
				cnfe = e;
			}
		}
		WDErreurManager.signalerErreur( Messages.getMessage(strings[4], s) );

		return null;
	}

	@Override
	public int getTypeVar() {
		return 136;
	}

	@Override
	public boolean opEgal(WDObjet poVal, int piMode) 
	{
		if( piMode == 0 )
		{
			{
				WDCombinaison c = poVal.checkType( WDCombinaison.class );
				if( c != null )
				{
					if( size() == c.size() )
					{
						for(Option<WDCombinaison> o:options)
						{
							if( !c.containsOption( o ) )
								return false;
						}
						return true;
					} else
					{
						return false;
					}
				}
			}
			{
				WDCombinaison.Option<?> o = poVal.checkType( WDCombinaison.Option.class );
				if( o != null )
				{
					return containsOption( o );
				}
			}
			if( poVal.isNull() )
				return isNull();
			WDErreurManager.signalerErreur( Messages.getMessage(strings[0], "", getNomType(), poVal.getValeur().getNomType() ));

			return false;
		} else
		{
			return super.opEgal(poVal, piMode);
		}
		
	}
	
	/**
	 * Construit une combinaison à partir des noms de ses options.
	 * 
	 * @param pClasse la classe de la combinaison.
	 * @param pNoms les noms des options de la combinaison.
	 * @param pErreurNONConnue pour ne pas générer d'erreur en cas d'introuvabilité d'une option.
	 * @return une combinaison contenant les options trouvées dans la classe.
	 */
	public static final WDCombinaison fromNames( Class<WDCombinaison> pClasse , String pNoms , boolean pErreurNONConnue ) 
	{
		WDCombinaison ret;
		try {
			ret = pClasse.newInstance();
		} catch (Exception e) {
			DebugAsserts.logError(strings[7]+pClasse.getName(), e);
			ret = new WDCombinaison();
		}
		
		String[] values = StringUtils.split(pNoms, "");
		for(String v:values)
		{
			try {
				Object f = pClasse.getField( WDConversions.toIdentifier( v.trim(), null ) ).get( null );
				if( f instanceof Option )
				{
					ret.addOption( (Option<?>) f );
				}
			} catch (Exception e) {
				if( !pErreurNONConnue )
				{
					WDErreurManager.signalerErreur( Messages.getMessage(strings[8], v, WDConversions.getClassNameWithoutPrefix( pClasse ) ) );
				}
			} 
		}
		return ret;
	}

	@Override
	public void setValeur(WDObjet poVal) {
		WDCombinaison combinaison = poVal.checkType( WDCombinaison.class );
		if( combinaison != null )
		{
			options.clear();
			for(Option<WDCombinaison> o:combinaison.options )
			{
				addOption( o );
			}
		}else
		{
			WDCombinaison.Option<?> option = poVal.checkType( WDCombinaison.Option.class );
			if( option != null )
			{
				options.clear();
				addOption( option );
			} else if( poVal.isNull() )
			{
				options.clear();
			} else
			{
				WDErreurManager.signalerErreur( Messages.getMessage(strings[6], poVal.getNomType(), getNomType() ) );
			}
		}
	}
	
	/**
	 * Déclare que l'option <code>pDeclaree</code> est en exclusion avec l'option
	 * <code>pExclue</code>.
	 * 
	 * @param pDeclaree		L'option à déclarée comme exclue avec une autre.
	 * @param pExclue		L'option en exclusion avec l'option déclarée.
	 */
	public static final void declarerExclusion( Option pDeclaree , Option pExclue )
	{
		pDeclaree.addExclusion( pExclue );
	}

	final void removeOption(WDCombinaison.Option<?> poOption)
	{
		options.remove( poOption );
	}

	/**
	 * Ajoute l'option <code>poOption</code> à la combinaison.
	 * Une erreur est signalée si l'option est en exclusion avec l'une des options de la combinaison.
	 * 
	 * @param poOption			l'option a ajouter à la combinaison
	 */
	void addOption( Option< ? > poOption )
	{
		if( poOption.value instanceof WDCombinaison )
		{
			for(Option<WDCombinaison> o:((WDCombinaison)poOption.value).options )
			{
				addOption( o );
			}
		} else
		{
			{
				Class<?> t = poOption.optionType;
				if( !t.isAssignableFrom( this.getClass() ) )
				{
					if( poOption.alternateType != null )
					{
						Class<?> t2 = poOption.alternateType;
						if( !t2.isAssignableFrom( this.getClass() ) )
						{
							return;
						}
					} else
					{
						return;
					}
				}
			}
			for(Option<WDCombinaison> o:options)
			{
				if( o.isExcluded( poOption ) )
				{
					WDErreurManager.signalerErreur( new String[]{Messages.getMessage( strings[11] ), poOption.getName(), WDConversions.getClassNameWithoutPrefix( poOption.getType() ), o.getName(), WDConversions.getClassNameWithoutPrefix( o.getType() ) } );
				}
			}
			options.add((Option<WDCombinaison>) poOption);
		}
	}

	@Override
	public void release()
	{
		if( options != null )
		{
			options.clear();
			options = null;
		} 
	}

	@Override
	public String getNomType() {
		return Messages.getFormattedText( strings[12] , new String[0] );
	}

	@Override
	public String getString() {
		return getValeur().getString();
	}

	@Override
	public int getInt() {
		return getValeur().getInt();
	}

	@Override
	public double getDouble() {
		return getValeur().getDouble();
	}

	@Override
	public boolean getBoolean() {
		return getValeur().getBoolean();
	}

	@Override
	public long getLong() {
		return getValeur().getLong();
	}

	public void setDescription(String pDescription) {
	}

	@Override
	public BigDecimal getBigDecimal() {
		return getValeur().getBigDecimal();
	}

	@Override
	public boolean isNull() {
		return size() == 0;
	}

	@Override
	public WDObjet getProp(EWDPropriete poPropriete) {
		switch( poPropriete )
		{
		case PROP_CODE:
			{
				return new WDChaine( buildLabel() );
			}
		default:
			{
				return super.getProp( poPropriete );
			}
		}
	}

	@Override
	public void setProp(EWDPropriete poPropriete, WDObjet poValue) {
		switch( poPropriete )
		{
		case PROP_CODE:
			{
				WDErreurManager.signalerErreur( Messages.getMessage(strings[9], poPropriete.getNom() ));
				break;
			}
		default:
			{
				super.setProp(poPropriete, poValue);
			}
		}
	}

	@Override
	public boolean opDiff(WDObjet poVal) {
		return !opEgal(poVal);
	}

	@Override
	public void razVariable() {
		options.clear();
	}

	public static final WDCombinaison getDefinition( WDCombinaison pCombinaison )
	{
		pCombinaison.definition = true;
		return pCombinaison;
	}

	@Override
	public WDObjet getValeur() 
	{
		if( size() == 0 )
		{
			// Combinaison vide
			return new WDChaine();
		}
		WDObjet ret = null;
		for( WDCombinaison.Option< ? > option:options)
		{
			if( ret == null )
			{
				ret = option.getValeur();
			} else
			{
				ret = ret.opPlus( option.getValeur() );
			}
		}
		return ret;
	}

	@Override
	public WDObjetBase opPlus(WDObjet poVal) {
		WDCombinaison c = poVal.checkType( WDCombinaison.class );
		if( c != null )
		{
			try {
				WDCombinaison ret = getClass().newInstance();
				for(Option<WDCombinaison> o:options)
				{
					ret.addOption( o );
				}
				for(Option<WDCombinaison> o:c.options)
				{
					ret.addOption( o );
				}
				
				return ret;
			} catch (Exception e) {
			}
		}
		WDCombinaison.Option<?> o = poVal.checkType( WDCombinaison.Option.class );
		if( o != null )
		{
			try {
				c = getClass().newInstance();
				for(Option<WDCombinaison> opt:options)
				{
					c.addOption( opt );
				}
				c.addOption( o );
				return c;
			} catch (Exception e) {
			}
		}
		WDErreurManager.signalerErreur( Messages.getMessage(strings[0], "", getNomType(), poVal.getValeur().getNomType() ));
		return null;
	}

	/**
	 * Crée un parcours des options de la combinaison.
	 */
	@Override
	public IWDParcours createParcours(WDObjet poExpression, WDObjet poGet, WDObjet poindex, WDObjet plDebut, boolean pbSens, boolean pbFiltre)
	{
		return new CombinaisonIterator( this , pbSens , poindex , poGet );
	}

	/**
	 * Obtient le nombre d'options utilisées dans la combinaison.
	 *
	 * @return le nombre d'options utilisées.
	 */
	public final int size() {
		return options.size();
	}
	
	public final boolean containsOption( Option<?> pOption ) 
	{
		if( pOption.value instanceof WDCombinaison )
		{
			for(Option<WDCombinaison> o:((WDCombinaison)pOption.value).options)
			{
				if( !containsOption( o ) )
					return false;
			}
			return true;
		} else {
			return options.contains(pOption);
		}
	}

	@Override
	public Object getJSONValue() {
		return null;
	}

	@Override
	protected double compareWith(WDObjet poVal) {
		throw new IllegalArgumentException();
	}

	/**
	 * Option d'une combinaison.
	 *
	 * @param <T> le type de combinaison à utiliser pour l'option.
	 */
	public static final class Option<T extends WDCombinaison>
		extends WDObjetBase 
	{
		private static final String[] strings 
		= {				/* 0 */		decode(toChars(""))
						/* 1 */	  , decode(toChars("") )
						/* 2 */	  , decode(toChars("") ) };
		
		private Class<T> optionType;
		private Class<T> alternateType;
		private String name;
		private WDObjet value;
		private List<WDCombinaison.Option<T>> exclusions = null;
		
		public Option( Class<T> oType, Class<T> oAlternative, String pName, WDObjet oValue ) 
		{
			this(oType, oAlternative, pName);
			value = oValue;
		}

		public Option( Class<T> oType, Class<T> oAlternative, String pName ) 
		{
			optionType = oType;
			alternateType = oAlternative;
			name = pName;
		}

		public Option( Class<T> oType, Class<T> oAlternative, String pName, int oValue ) 
		{
			this(oType, oAlternative, pName);
			value = new WDEntier4(oValue);
		}

		public Option( Class<T> oType, Class<T> oAlternative, String pName , long oValue )
		{
			this( oType, oAlternative, pName );
			this.value = new WDEntier8( oValue );
		}

		public Option( Class<T> oType, Class<T> oAlternative, String pName , boolean oValue )
		{
			this( oType, oAlternative, pName );
			this.value = new WDBooleen( oValue );
		}

		public Option( Class<T> oType, Class<T> oAlternative, String pName , double oValue )
		{
			this( oType, oAlternative, pName );
			this.value = new WDReel( oValue );
		}

		public Option( Class<T> oType, Class<T> oAlternative, String pName , String oValue )
		{
			this( oType, oAlternative, pName );
			this.value = new WDChaine( oValue );
		}

		@Override
		public boolean isConstante() {
			return true;
		}

		@Override
		public int getTypeVar() {
			return 136;
		}

		@Override
		public boolean isNull() {
			return false;
		}

		@Override
		public void setValeur(WDObjet poVal) 
		{
			WDErreurManager.signalerErreur( Messages.getMessage(strings[0] ));
		}

		@Override
		public String getNomType() {
			return Messages.getFormattedText( strings[2] , new String[0] );
		}

		/**
		 * Obtient le type de l'option.
		 * 
		 * @return le type de l'option.
		 */
		public final Class<T> getType() {
			return optionType;
		}

		/**
		 * Obtient le nom de l'option.
		 * 
		 * @return le nom de l'option.
		 */
		public final String getName() {
			return name;
		}

		@Override
		public void razVariable() {
			value = null;
		}

		@Override
		public String getString() {
			return getValeur().getString();
		}

		@Override
		public int getInt() {
			return getValeur().getInt();
		}

		@Override
		public double getDouble() {
			return getValeur().getDouble();
		}

		@Override
		public boolean getBoolean() {
			return getValeur().getBoolean();
		}

		@Override
		public long getLong() {
			return getValeur().getLong();
		}

		@Override
		public WDObjet getValeur() 
		{
			if( value != null )
			{
				return new WDVariant(value);
			} else
			{
				return new WDChaine();
			}
		}

		@Override
		public long getDuree() {
			return getValeur().getDuree();
		}

		@Override
		public String getDateHeure() {
			return getValeur().getDateHeure();
		}

		@Override
		public String getDate() {
			return getValeur().getDate();
		}

		@Override
		public String getHeure() {
			return getValeur().getHeure();
		}

		@Override
		public Object getJSONValue() 
		{
			return name;
		}

		@Override
		public BigDecimal getBigDecimal() {
			return getValeur().getBigDecimal();
		}

		@Override
		public BigDecimal getCurrency() {
			return getBigDecimal();
		}

		/**
		 * Une option n'est pas clonée : le clone est l'option elle-même.
		 */
		@Override
		public WDObjet getClone() 
		{
			return this;
		}
		
		/**
		 * Ajoute une option qui est en exclusion avec celle-ci.
		 * 
		 * @param oExclu l'option à déclarée comme en exclusion avec cette option.
		 */
		public void addExclusion( WDCombinaison.Option oExclu )
		{
			if( exclusions == null)
			{
				exclusions = new ArrayList<WDCombinaison.Option<T>>();
			}
			exclusions.add( oExclu );
		}

		/**
		 * Indique si l'option est en exclusion avec celle-ci.
		 * 
		 * @param oOption l'option à tester.
		 * @return <code>true</code> si l'option est en exclusion avec celle-ci.
		 * 			<code>false</code> si non.
		 */
		public final boolean isExcluded( WDCombinaison.Option< ? > oOption )
		{
			return exclusions != null && exclusions.contains(oOption);
		}

		@Override
		public int hashCode() 
		{
			return optionType.hashCode() * 31 + StringUtils.normalize(name, 20, 0).hashCode();
		}

		/**
		 * Deux options sont égales si elles ont le même type et le même nom.
		 * 
		 * @param oObject l'objet à comparer
		 */
		@Override
		public boolean equals( Object oObject ) 
		{
			if(this==oObject)
				return true;
			if( oObject == null || getClass() != oObject.getClass() )
				return false;
			WDCombinaison.Option<?> option = oObject instanceof WDCombinaison.Option<?> ? (WDCombinaison.Option< ? >)oObject : null;
			return this.optionType.equals( option.optionType )
					&& StringUtils.compare( this.name , ((WDCombinaison.Option<?>)oObject).name , 20 ) == 0;
		}

		@Override
		public WDObjet getProp(EWDPropriete poPropriete) {
			switch (poPropriete) {
			case PROP_CODE:
			{
				return new WDChaine(name);
			}
			default:
			{
				return super.getProp(poPropriete);
			}
			}
		}

		@Override
		public WDObjetBase opPlus(WDObjet poVal) {
			WDCombinaison c = poVal.checkType( WDCombinaison.class );
			if( c != null )
			{
				try {
					WDCombinaison ret = optionType.newInstance();
					ret.addOption( this );
					for(Option<WDCombinaison> opt:c.options)
					{
						ret.addOption( opt );
					}
					return ret;
				} catch (Exception e) {
				}
			}
			
			WDCombinaison.Option<?> o = poVal.checkType( WDCombinaison.Option.class );
			if( o != null )
			{
				try {
					c = optionType.newInstance();
					c.addOption( this );
					c.addOption( o );
					return c;
				} catch (Exception e) {
				}
			}
			WDErreurManager.signalerErreur( Messages.getMessage(strings[1], "", getNomType(), poVal.getValeur().getNomType() ));
			return null;
		}

		@Override
		public void release() {
			optionType = null;
			name = null;
			value = null;
		}

		@Override
		protected double compareWith(WDObjet poVal) {
			throw new IllegalArgumentException();
		}

		private static char[] toChars(String pString) {
			char[] retour = pString.toCharArray();
			if( retour.length == 1 )
			{
				retour[0] ^= 0x52;
			}
			return retour;
		}

		private static String decode(final char[] v) {
			final int l = v.length;
			for(int i = 0;l > i;i++) {
				switch( i % 5 ) {
				default:
				case 0:
					v[i] ^= 105;
					break;
				case 1:
					v[i] ^= 89;
					break;
				case 2:
					v[i] ^= 61;
					break;
				case 3:
					v[i] ^= 42;
					break;
				case 4:
					v[i] ^= 82;
					break;
				}
			}
			return new String(v).intern();
		}
	}

	/**
	 * Obtient l'élément correspondant à une combinaison ou à une option de cette combinaison.
	 * 
	 * @param poNomParametre une combinaison ou une option.
	 * @return l'élément correspondant, <code>null</code> si le paramètre n'est ni une combinaison ni une option.
	 */
	@Override
	public WDObjet get(WDObjet poNomParametre) 
	{
		{
			WDCombinaison c = poNomParametre.checkType( WDCombinaison.class );
			if( c != null )
			{
				return new WDCombinaisonPair( this , c );
			}
		}
		{
			WDCombinaison.Option<?> o = poNomParametre.checkType( WDCombinaison.Option.class );
			if( o != null )
			{
				return new WDOptionPair( this , o );
			}
		}
		return null;
	}

	/**
	 * Construction du label constituant l'ensemble des options simplifiées en chaine 
	 * de caractères.
	 * 
	 * @return sous la forme option1+option2+...
	 */
	private final String buildLabel()
	{
		if( size() == 0 )
		{
			return "";
		} else
		{
			StringBuilder sb = new StringBuilder();
			for(Option<WDCombinaison> o:options)
			{
				if( sb.length() > 0 )
					sb.append( '+' );
				sb.append( o.getName() );
			}
			return sb.toString();
		}
	}

	private static char[] toChars(String pString) {
		char[] retour = pString.toCharArray();
		if( retour.length == 1 )
		{
			retour[0] ^= 33;
		}
		return retour;
	}

	private static String decode(final char[] v) {
		final int l = v.length;
		for(int i = 0;l > i;i++) {
			switch( i % 5 ) {
			default:
			case 0:
				v[i] ^= 72;
				break;
			case 1:
				v[i] ^= 78;
				break;
			case 2:
				v[i] ^= 108;
				break;
			case 3:
				v[i] ^= 97;
				break;
			case 4:
				v[i] ^= 33;
				break;
			}
		}
		return new String(v).intern();
	}
}
