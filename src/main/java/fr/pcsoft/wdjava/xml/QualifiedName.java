package fr.pcsoft.wdjava.xml;

/**
 * Représente un nom qualifié d'une donnée au sein d'un document XML.
 * <p>L'égalité porte sur l'hôte et le nom local, sans tenir compte de la casse.</p>
 */
public class QualifiedName 
{
	private static final String emptyName			= "";
	private static final String emptyValue	= "";
	private static final boolean defaultFlag	= false;

	private final String host;
	private final String localName;
	private final String namespace;

	/**
	 * Constructeur.
	 */
	public QualifiedName(String host, String localname)
	{
		this(host, localname, emptyName);
	}

	/**
	 * Constructeur.
	 * @param localName L'intitulé du nom du nœud.
	 */
	public QualifiedName(String localName)
	{
		this(emptyValue, localName, emptyName);
	}

	/**
	 * Constructeur.
	 * Les valeurs {@code null} sont remplacées par une chaîne vide.
	 */
	public QualifiedName(String host, String localName, String namespace)
	{
		this.host 			= host != null ? host : emptyName;
		this.localName 		= localName != null ? localName : emptyName;
		this.namespace 		= namespace != null ? namespace : emptyName;
	}

	/**
	 * Compare l'hôte et le nom local sans tenir compte de la casse.
	 */
	@Override
	public boolean equals(Object object)
    {
    	boolean isEqual = defaultFlag;
    	if(object instanceof QualifiedName)
    	{
    		QualifiedName other = (QualifiedName)object;
    		isEqual = host.equalsIgnoreCase(other.host) && 
			localName.equalsIgnoreCase(other.localName);
    	}
    	return isEqual;
    }

	/**
	 * Retourne le nom du nœud sans le namespace.
	 * @return Le nom du nœud sans le namespace.
	 */
	public final String getLocalName() 
	{
		return localName;
	}

	/**
	 * Code de hachage cohérent avec {@link #equals(Object)}.
	 */
	@Override
	public int hashCode()
    {
		return host.toLowerCase().hashCode() ^ localName.toLowerCase().hashCode();
    }

	/**
	 * Retourne le lien vers l'espace de nom.
	 * @return Le lien vers l'espace de nom ou une chaîne vide.
	 */
	public final String getNamespace() 
	{
		return namespace;
	}
	
	/**
	 * Retourne le nom d'hôte associé au nœud.
	 * @return Le nom d'hôte associé au nœud.
	 */
	public final String getHost()
	{
		return host;
	}
	
}
