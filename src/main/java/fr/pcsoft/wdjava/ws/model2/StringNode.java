package fr.pcsoft.wdjava.ws.model2;

import fr.pcsoft.wdjava.ws.soap.SchemaType;
import fr.pcsoft.wdjava.ws.soap.TypedValue;
import fr.pcsoft.wdjava.xml.QualifiedName;

/**
 * Représente un nœud de valeur scalaire de type {@link CharacteristicRequest#STRING}.
 */
public class StringNode
extends NodeBase
{
	/**
	 * Nom qualifié associé à la chaîne XML.
	 */
	private QualifiedName document = null;
	
	/**
	 * Initialise le nom qualifié associé à la chaîne XML.
	 * @param documentName Nom qualifié associé à la chaîne XML.
	 */
	public final void setDocument(QualifiedName documentName)
	{
		document = documentName;
	}

	/**
	 * Constructeur.
	 */
	StringNode(String name, NodeRegistry registrar)
	{
		super(name, registrar);
	}
	
	/**
	 * Libère les données du nœud.
	 */
	@Override
	public void clear()
	{
		super.clear();
		document = null;
	}

	/**
	 * Retourne le type du nœud. 
	 * @return Le type du nœud.
	 */
	@Override
	public SchemaType getType()
	{
		return TypedValue.create(CharacteristicRequest.STRING);
	}

	/**
	 * Renvoie le nom qualifié associé à la chaîne XML.
	 * @return Le nom qualifié ou {@code null}.
	 */
	public final QualifiedName getDocument()
	{
		return document;
	}

	/**
	 * Indique que le nœud n'a pas d'enfant.
	 * @return Toujours {@code null}.
	 */
	@Override
	public ValueNode getChild(int i)
	{
		return null;
	}

	/**
	 * Indique qu'il s'agit d'une feuille de l'arbre.
	 * @return Toujours {@code true}.
	 */
	@Override
	public boolean isLeaf()
	{
		return true;
	}
	
	/**
	 * @return Toujours {@code false}.
	 */
	@Override
	public boolean isSingle()
	{
		return false;
	}
	
	/**
	 * @return Toujours 0.
	 */
	@Override
	public int getSize()
	{
		return 0;
	}
}
