package fr.pcsoft.wdjava.ws.model2;

import fr.pcsoft.wdjava.ws.model.OwnerContext;
import fr.pcsoft.wdjava.xml.QualifiedName;

import java.util.HashMap;
import java.util.Map;

/**
 * Enregistreur des nœuds de conversion. 
 * Cette classe conserve la correspondance entre les nœuds de conversion et 
 * leur nom qualifié, et permet de retrouver un nœud à partir de ce nom.
 */
public class NodeRegistry
{
	private static final String sentinel = decode(toKeyChars(""));
	private String 												name 		= "";
	private OwnerContext 										owner 		= null;
	private String 												label 		= ""; 
	private Map<QualifiedName, NodeBase> 						children 	= null;
	private Map<QualifiedName, ValueNode> 						entries 	= null;
	private boolean 											matched		= false;

	/**
	 * Constructeur.
	 */
	public NodeRegistry(String rname)
	{
		name = rname;
	}

	/**
	 * Libère les nœuds enregistrés et les données associées.
	 */
	public void release()
	{
		owner = null;
		name = null;
		label = null;
		// Destruction et libération de la liste des enfants
		if(children != null)
		{
			for (NodeBase node : children.values())
			{
				node.clear();
			}
			children.clear();
			children = null;
		}
		// Destruction et libération de la liste des entrées
		if(entries != null)
		{
			for (ValueNode node : entries.values()) 
			{
				node.clear();
			}
			entries.clear();
			entries = null;
		}
	}

	/**
	 * Compare le type indiqué à la valeur attendue.
	 * @param type Le type à analyser.
	 */
	public final void checkMatch(String type)
	{
		matched = sentinel.equals(type);
	}
	
	/**
	 * Crée un nœud de conversion de type chaîne scalaire.
	 * @param name Le nom du nœud à créer.
	 * @param local Si {@code false}, le nœud créé est enregistré.
	 * @return Le nœud créé.
	 */
	public final StringNode createString(String name, boolean local)
	{
		StringNode node = new StringNode(name, this);
		if(!local)
		{
			registerChild(node);
		}
		return node;
	}

	/**
	 * Crée un nœud de conversion de type structure.
	 * @param name Le nom du nœud à créer.
	 * @param local Si {@code false}, le nœud créé est enregistré.
	 * @return Le nœud créé.
	 */
	public final BlockNode createBlock(String name, boolean local)
	{
		BlockNode node = new BlockNode(name, this);
		if(!local)
		{
			registerChild(node);
		}
		return node;
	}

	/**
	 * Référence un nœud de conversion.
	 * @param node Le nœud à enregistrer.
	 */
	private final void registerChild(NodeBase node)
	{
		if(children == null)
		{
			children = new HashMap<QualifiedName, NodeBase>();
		}
		children.put(node.getKey(), node);
	}

	/**
	 * Retourne le nœud de conversion enregistré sous le nom indiqué.
	 * @param name Le nom du nœud à retrouver.
	 * @return Le nœud trouvé ou {@code null}.
	 */
	public final NodeBase findChild(QualifiedName name)
	{
		return children != null ? children.get(name) : null;
	}

	/**
	 * Crée un nœud de conversion (terminal) correspondant à une feuille de contenu de données.
	 * @param name Le nom du nœud de conversion à créer.
	 * @param enregistrer Indique s'il faut enregistrer dans l'enregistreur le nœud créé.
	 * @return Le nœud de conversion créé.
	 */
	public final ValueNode createValue(String name, boolean enregistrer)
	{
		ValueNode noeud = new ValueNode(name, this);
		if(enregistrer)
		{
			registerValue(noeud);
		}
		return noeud;
	}

	/**
	 * Enregistre un nœud terminal de valeur.
	 * @param noeud Le nœud de valeur à enregistrer. 
	 */
	private final void registerValue(ValueNode noeud)
	{
		if(entries == null)
		{
			entries = new HashMap<QualifiedName, ValueNode>();
		}
		entries.put(noeud.getKey(), noeud);
	}

	/**
	 * Retrouve un nœud à partir de son nom, d'abord parmi les nœuds de valeur 
	 * puis parmi les autres nœuds enregistrés.
	 * @param baseName Le nom du nœud à retrouver.
	 * @return Le nœud trouvé ou {@code null}.
	 */
	public final NodeLookup findNode(QualifiedName baseName)
	{
		NodeLookup node = null;
		if(entries != null)
		{
			node = entries.get(baseName);
		}
		if(node == null)
		{
			node = children != null ? children.get(baseName) : null;
		}
		return node;
	}
	
	/**
	 * Retourne le résultat de la dernière vérification faite par {@link #checkMatch(String)}.
	 * @return {@code true} si le type correspond, {@code false} sinon.
	 */
	public final boolean isMatched()
	{
		return matched;
	}
	
	/**
	 * Référence le contexte de traitement.
	 * @param when Le contexte de traitement.
	 */
	public final void setOwner(OwnerContext when)
	{
		owner = when;
	}
	
	/**
	 * Retourne le contexte de traitement.
	 * @return Le contexte de traitement.
	 */
	public final OwnerContext getOwner()
	{
		return owner;
	}

	/**
	 * Retourne le libellé.
	 * @return Le libellé.
	 */
	public String getLabel()
	{
		return label;
	}

	/**
	 * Modifie le libellé.
	 * @param label Le libellé ({@code null} est remplacé par une chaîne vide).
	 */
	public final void setLabel(String label)
	{
		this.label = label != null ? label : "";
	}
	
	/**
	 * Retourne le nom de la représentation.
	 * @return Le nom de la représentation.
	 */
	public final String getName()
	{
		return name;
	}

	private static char[] toKeyChars(String key)
	{
		char[] k = key.toCharArray();
		if(k.length == 1)
			k[0] ^= 77;
		return k;
	}
	
	private static String decode(char[] key)
	{
       int len = key.length;
       for (int i=0;len>i;i++)
       {
           int r = i % 5;
           key[i]=(char)(key[i]^(r == 0 ? 107 : r == 1 ? 50 : r == 2 ? 121 : r == 3 ? 7 : 77));
       }
       return new String(key).intern();
	}
}
