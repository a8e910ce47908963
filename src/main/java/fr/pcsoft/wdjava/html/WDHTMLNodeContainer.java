/*
 * Serves as the base for HTML objects that own child nodes and are backed by a native handle.
 * Reads of PROP_NOEUDFILS and PROP_NOEUDFILSPARNOM return two collections that are built on first
 * use and kept until release. Those collections call back getPropertyFlag to get their native
 * index. Name lookups go through the native helper, where a zero handle means no match. Indexed
 * access and requests for IWDCollection both go through the child-nodes collection.
 */
package fr.pcsoft.wdjava.html;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.poo.JniCollectionBase;
import fr.pcsoft.wdjava.core.poo.JniContainer;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

public abstract  class WDHTMLNodeContainer extends JniContainer
{
	private static final String[] STRINGS = new String[4];
	/**
	 * Builds the message keys used by setProp, getProp, getPropertyFlag and getElement once, at
	 * class load, passing each through toXorChars and then decode.
	 */
	static
	{
		// Décodage des chaînes
		STRINGS[3] = decode(toXorChars(""));
		STRINGS[2] = decode(toXorChars(""));
		STRINGS[1] = decode(toXorChars(""));
		STRINGS[0] = decode(toXorChars(""));
	}
	
	private JniCollectionBase	childNodes;
	
	private JniCollectionBase	namedNodes;
	
	public WDHTMLNodeContainer(long p_numHandle)
	{
		super(p_numHandle);
		// Both collections start out absent, and their getters create them on first access.
		childNodes = null;
		namedNodes = null;
	}

	public WDHTMLNodeContainer()
	{
		super();
		childNodes = null;
		namedNodes = null;
	}

	@Override
	protected int getTypeId()
	{
		return 29;
	}

	@Override
	public void release()
	{
		// Releases the container's own handle first, then releases and clears the cached
		// collections, so a later getter builds new ones.
		super.release();
		if (childNodes != null)
		{
			childNodes.release();
			childNodes = null;
		}
		if (namedNodes != null)
		{
			namedNodes.release();
			namedNodes = null;
		}
	}

	/**
	 * Affecte une propriété.
	 */
	@Override
	public void setProp(EWDPropriete p_propriete, WDObjet p_valeur)
	{
		// Both collection properties are read-only and raise their own message, and any other
		// property raises the generic message, so setProp never assigns a value.
		switch (p_propriete) {
		case PROP_NOEUDFILS:
		case PROP_NOEUDFILSPARNOM:
			WDErreurManager.declencherErreur(Messages.getMessage(STRINGS[3]));
			break;
		default:
			WDErreurManager.declencherErreur(Messages.getMessage(STRINGS[0]));
		}
	}

	/**
	 * Retourne une propriété.
	 */
	@Override
	public WDObjet getProp(EWDPropriete p_propriete)
	{
		// Only the two collection properties can be read here. Any other property raises the
		// generic error and yields null.
		switch (p_propriete) {
		case PROP_NOEUDFILS:
			return getChildNodes();
		case PROP_NOEUDFILSPARNOM:
			return getNamedNodes();
		default:
			WDErreurManager.declencherErreur(Messages.getMessage(STRINGS[0]));
			return null;
		}
	}

	/**
	 * Retourne l'indice natif de la propriété de collection donnée.
	 * 
	 * @param p_type
	 * @return
	 */
	@Override
	protected int getPropertyFlag(EWDPropriete p_type)
	{
		// For example, ChildNodesCollection asks with PROP_NOEUDFILS and gets 0, and
		// NamedNodesCollection asks with PROP_NOEUDFILSPARNOM and gets 1. Each collection returns
		// that value as its element index.
		switch (p_type) {
		case PROP_NOEUDFILS:
			return 0;
		case PROP_NOEUDFILSPARNOM:
			return 1;
		default:
			WDErreurManager.declencherErreur(Messages.getMessage(STRINGS[0]));
		}
		return 0;
	}

	/**
	 * Retourne le noeud HTML portant le nom donné, ou null s'il n'existe pas.
	 *  
	 * @param p_sName
	 * @return
	 */
	public final WDHTMLNoeud findNode(String p_sName)
	{
		try 
		{
			// A zero handle means no child has this name. A native exception is caught and also
			// yields null, so callers cannot tell the two cases apart.
			long numHandle = WDJNIHelper.getChildHandle(getIdentifiantJNI(), p_sName);
			
			WDHTMLNoeud nodeReturn = null;
			
			if( numHandle != 0 )
			{
				nodeReturn = new WDHTMLNoeud(numHandle);
			}
			
			return nodeReturn;
		}
		catch (WDJNIException e) 
		{
		}
		
		return null;
	}

	// Appel natif (opération 0), retourne un handle
	public long findHandle(String p_sName) throws WDJNIException
	{
		// Each native call passes the type id 29 from getTypeId, an operation number and this
		// object's handle.
		return WDJNIHelper.callLong(29, 0, numHandle, p_sName);
	}

	// Appel natif (opération 5), retourne des handles
	public long[] getChildHandles(String p_eCodeNoeud) throws WDJNIException
	{
		return WDJNIHelper.callLongArray(29, 5, numHandle, p_eCodeNoeud);
	}

	// Appel natif (opération 3), retourne des handles
	public long[] getHandlesByName(String p_sName) throws WDJNIException
	{
		return WDJNIHelper.callLongArray(29, 3, numHandle, p_sName);
	}

	// Appel natif (opération 6) avec filtre, retourne des handles
	public long[] getFilteredHandles(String p_sFiltre) throws WDJNIException
	{
		return WDJNIHelper.callLongArray(29, 6, numHandle, p_sFiltre);
	}

	// Appel natif (opération 6) sans filtre, retourne des handles
	public long[] getAllHandles() throws WDJNIException
	{
		return WDJNIHelper.callLongArrayNoParam(29, 6, numHandle);
	}

	/**
	 * @return
	 * 		Collection des noeuds fils, créée à la demande
	 */
	protected WDObjet getChildNodes()
	{
		// The collection is built lazily and then reused on every later call until release clears
		// it.
		if (childNodes == null) {
			childNodes = new ChildNodesCollection(this);
		}
		return childNodes;
	}

	/**
	 * @return
	 * 		Collection des noeuds fils par nom, créée à la demande
	 */
	protected WDObjet getNamedNodes()
	{
		// Works the same way as getChildNodes, with its own cached field.
		if (namedNodes == null) {
			namedNodes = new NamedNodesCollection(this);
		}
		return namedNodes;
	}

	@Override
	public <T> T checkType(Class<T> p_classeWL)
	{
		if (p_classeWL == IWDCollection.class)
		{
			// Asking for IWDCollection yields the child-nodes collection, so the container can be
			// handled as the list of its children.
			return (T) getProp(EWDPropriete.PROP_NOEUDFILS);
		}
		
		return super.checkType(p_classeWL);
	}
	
	@Override
	public WDObjet get(int p_iIndice)
	{
		// Index access is delegated to the child-nodes collection, which is created if needed.
		return getChildNodes().get(p_iIndice);
	}
	
	@Override
	public WDObjet getElement(String p_sKey, boolean p_bErreurSiJamaisRencontre)
	{
		// Lookup order: first a child node with this name, then the key held in STRINGS[1], which
		// yields the object's value, then a property accessor. The error is raised only when all
		// three fail and the caller asked for an error.
		WDObjet objEF  = findNode(p_sKey);
		
		if (objEF == null)
		{
			if( p_sKey.equals( STRINGS[1] ) )
			{
				objEF = this.getValeur();
			}
			else
			{
				objEF = getPropertyAccessor(p_sKey);
				if (objEF == null && p_bErreurSiJamaisRencontre)
				{
					WDErreurManager.declencherErreur(Messages.getMessage(STRINGS[2], p_sKey));
				}
			}
		}
		return objEF;
	}
	
	/**
	 * @param p_sChaine
	 * @return
	 */
	private static String decode(char[] p_sChaine)
	{
		int nTailleTableau = p_sChaine.length;
		// XORs each character in place with a key chosen by its position modulo 5, so the key
		// pattern repeats every five characters. The result is interned, so equal keys share one
		// String.
		for (int nCpt=0;nTailleTableau>nCpt;nCpt+=1) {
			switch( nCpt % 5 )
			{
				case 1:
					p_sChaine[nCpt]=(char)(p_sChaine[nCpt] ^ 0x4e);
					break;
				case 2:
					p_sChaine[nCpt]=(char)(p_sChaine[nCpt] ^ 0x63);
					break;
				case 3:
					p_sChaine[nCpt]=(char)(p_sChaine[nCpt] ^ 0x6e);
					break;
				case 0:
					p_sChaine[nCpt]=(char)(p_sChaine[nCpt] ^ 0x45);
					break;
				default:
					p_sChaine[nCpt] = (char)(p_sChaine[nCpt] ^ 0x13);
					break;
			}
		}
		return new String(p_sChaine).intern();
	}
	
	/**
	 * @param p_sChaine
	 * @return
	 */
	private static char[] toXorChars(String p_sChaine)
	{
		char[] p_sReturn = p_sChaine.toCharArray();
		
		// Only a one-character input is changed here; decode then applies its position-0 key to
		// that same character.
		if(p_sReturn.length==1)
			
		{
			p_sReturn[0] ^= 0x13;
		}
		
		return p_sReturn;
	}
	}
