package fr.pcsoft.wdjava.contact.data;

import android.content.ContentProviderOperation;
import android.database.Cursor;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.database.cursor.CursorUtils;

/**
 * Classe de base des éléments de contact qui ont un type et une étiquette
 */
public abstract class AbstractContactRecord
		extends ContactDataEntry
{

	private static final String[] columnNames = {
	/* 0 */ decodeString( prepareChars( "" ) ),
	/* 1 */ decodeString( prepareChars( "" ) ),
	};

	/**
	 * Le type de l'élément.
	 */
	protected int	type	= 0;

	/**
	 * L'étiquette associée à l'élément
	 */
	protected String label	= "";


	/**
	 * Constructeur par défaut.
	 */
	public AbstractContactRecord()
	{
		super();
	}

	@Override
	public void setProp( EWDPropriete pPropriete , WDObjet pValeurPropriete )
	{
		switch( pPropriete )
		{
			case PROP_ETIQUETTE:
				setLabel( pValeurPropriete.getString() );
				break;
			case PROP_TYPE:
				setType( pValeurPropriete.getInt() );
				break;
			default:
				super.setProp( pPropriete , pValeurPropriete );
		}
	}

	@Override
	public void setProp( EWDPropriete pPropriete , String pValeurPropriete )
	{
		switch( pPropriete )
		{
			case PROP_ETIQUETTE:
				setLabel( pValeurPropriete );
				break;
			default:
				super.setProp( pPropriete , pValeurPropriete );
		}
	}

	@Override
	public void setProp( EWDPropriete pPropriete , int pValeurPropriete )
	{
		switch( pPropriete )
		{
			case PROP_TYPE:
				setType( pValeurPropriete );
				break;
			default:
				super.setProp( pPropriete , pValeurPropriete );
		}
	}

	@Override
	public WDObjet getProp( EWDPropriete pPropriete )
	{
		switch( pPropriete )
		{
			case PROP_ETIQUETTE:
				return new WDChaine( getLabel() );
			case PROP_TYPE:
				return new WDEntier4( getType() );
			default:
				return super.getProp( pPropriete );
		}
	}

	/**
	 * Modifie le type de l'élément<br>
	 * Si le type change, l'indicateur prend la valeur (identifiant &gt;= 0)
	 */
	private void setType( int pType )
	{
		if( type != pType )
		{
			type = pType;
			persisted = id >= 0;
		}
	}

	/**
	 * Retourne le type de l'élément
	 * 
	 * @return Le type de l'élément
	 */
	private int getType()
	{
		return type;
	}

	// Adapte la valeur du type lue ou copiée, propre à chaque genre d'élément
	protected abstract int mapType( int pType );

	protected void copyFrom( AbstractContactRecord pFrom )
	{
		syncPersisted( pFrom );
		type = mapType( pFrom.type );
		label = pFrom.label;
	}

	@Override
	public ContentProviderOperation.Builder buildInsert()
	{
		return super.buildInsert() //
				.withValue( columnNames[1] , type ) //
				.withValue( columnNames[0] , label );
	}

	@Override
	public ContentProviderOperation.Builder buildDelete( final long pId )
	{
		return super.buildDelete( pId ) //
				.withValue( columnNames[1] , type ) //
				.withValue( columnNames[0] , label );
	}

	/**
	 * Modifie l'étiquette associée à l'élément<br>
	 * Si l'étiquette change, l'indicateur prend la valeur (identifiant &gt;= 0)
	 * 
	 * @param pLabel L'étiquette.
	 */
	private final void setLabel( String pLabel )
	{
		if( !label.equals( pLabel ) )
		{
			label = pLabel;
			persisted = id >= 0;
		}
	}

	/**
	 * Retourne l'étiquette associée à l'élément
	 * 
	 * @return L'étiquette associée à l'élément
	 */
	private final String getLabel()
	{
		return label;
	}

	/**
	 * Constructeur à partir d'un {@link Cursor Curseur} construit sur la base des colonnes
	 * 
	 * @param pCursor Le curseur dans lequel on lit les propriétés de l'élément
	 */
	public AbstractContactRecord( Cursor pCursor )
	{
		super( pCursor );
		//
		type = mapType( CursorUtils.getInt( pCursor , columnNames[1] ) );
		label = CursorUtils.getString( pCursor , columnNames[0] );
	}

	@Override
	public void release()
	{
		label = null;
	}

	@Override
	public void razVariable()
	{
		super.razVariable();
		type = 0;
		label = "";
	}

	// Décodage de chaque caractère de la chaine
	private static String decodeString( char[] pChars )
	{
		final int lCount = pChars.length;
		for( int i = 0; lCount > i; i++ )
		{
			pChars[i] = (char) ( pChars[i] ^ ( ( i % 5 ) == 0 ? 113
					: ( ( i % 5 ) == 1 ? 70
							: ( ( i % 5 ) == 2 ? 12
									: ( ( i % 5 ) == 3 ? 124
											: 74
									) ) ) ) );
		}
		return new String( pChars ).intern();
	}

	// Conversion de la chaine protégée en caractères (un seul caractère reçoit aussi la dernière clé)
	private static char[] prepareChars( final String pString )
	{
		final char[] lChars = pString.toCharArray();
		if( lChars.length == 1 )
		{
			lChars[0] = (char) ( lChars[0] ^ 74 );
		}
		return lChars;
	}

}
