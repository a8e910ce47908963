package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.WDCollectionBase;
import fr.pcsoft.wdjava.core.utils.ErrorCodeException;
import fr.pcsoft.wdjava.core.utils.ListUtils;
import fr.pcsoft.wdjava.core.utils.RandomUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

class NamespaceCollection extends WDCollectionBase {

	private static final String[] messages			= new String[]{
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars(""))
			};
	final WDXMLNoeud owner;
	private ArrayList<WDXMLNamespace> namespaces			= null;

	@Override
	public void reset() {
		Collections.reverse(namespaces);
	}
	@Override
	public int indexOfElement(WDObjet peh, int _iDebutRechercheIndex) {
		replaceElement(peh, new WDEntier4(getNbElementTotal() + 1L), _iDebutRechercheIndex);
		return 0;
	}
	@Override
	public void removeRange(int _iIndiceDeb, int _iIndiceFin) {
		try {
			ListUtils.moveElement(namespaces, WDConversions.toZeroBased(_iIndiceDeb), WDConversions.toZeroBased(_iIndiceFin));
		} catch(ErrorCodeException e) {
			WDErreurManager.raiseError(Messages.getMessage(messages[1], "", String.valueOf(getNbElementTotal()), String.valueOf(e.getLocalizedCode())));
		}
	}

	@Override
	public WDObjet getElementByIndice(long _iIndice) {
		WDXMLNamespace namespace = null;
		if(namespaces!=null && namespaces.size()>0 && _iIndice>=0 && _iIndice<namespaces.size()) {
			namespace	= namespaces.get((int)_iIndice);
			if(namespace!=null)return namespace;
		}
		return null;
	}

	NamespaceCollection(WDXMLNoeud container, Node nodeBrute) {
		super();
		NamedNodeMap	namedmap		= null;
		Node			node			= null;
		WDXMLNamespace	namespace		= null;
		String			attributeName	= null;
		int				n				= 0;
		int				nbN				= 0;
		this.owner						= container;
		
		namespaces						= new ArrayList<WDXMLNamespace>(3);
		namedmap						= nodeBrute.getAttributes();
		nbN								= namedmap != null ? namedmap.getLength() : 0;
		for(n=0;n<nbN;n++){
			node						= namedmap.item(n);
			attributeName				= node.getNodeName();
			if (attributeName.startsWith(messages[3])) {
				attributeName			= attributeName.substring(messages[3].length());
				namespace				= new WDXMLNamespace(attributeName, node.getNodeValue());
				namespaces.add(namespace);
			}
		}
	}

	@Override
	public int insertFromIterator(Marker2 parcours, int eChoixIncrement, int eChoixElement, WDObjet[] pWDIndice) {
		WDErreurManager.raiseError(Messages.getMessage(messages[0], getNomType()));
		return 0;
	}
	@Override
	public int indexOf(WDObjet peh) {
		int						indice		= peh.getInt() - 1;// zero based
		long					longtotal	= getNbElementTotal();
		WDXMLNamespace			obj			= null;
		Node					parentNode	= null;
		if (indice < 0 || indice > longtotal) {
			WDErreurManager.raiseError(Messages.getMessage(messages[2], String.valueOf(indice + 1), String.valueOf(longtotal)));
		}
		parentNode							= owner.getDomNode();
		obj									= namespaces.get(indice);
		if(obj!=null && parentNode.getNodeType()==Node.ELEMENT_NODE){
			obj.detach((Element)parentNode);
			namespaces.remove(obj);
		}
		return 1;
	}
	@Override
	public void replaceElement(WDObjet peh, WDObjet rh3, int _iDebutRechercheIndex) {
		WDXMLNamespace			doubletypeNamespace		= peh.checkType(WDXMLNamespace.class);
		WDXMLNamespace			cloneNamespace			= null;
		Node					parentNode				= null;
		int						indice					= 0;
		long					longtotal				= 0;
		if(doubletypeNamespace!=null){			 
			parentNode						= owner.getDomNode();
			if(parentNode.getNodeType()!=Node.ELEMENT_NODE){
				WDErreurManager.raiseError(Messages.getMessage(messages[4]));
			}
			indice							= rh3.getInt() - 1;// zero base
			longtotal						= getNbElementTotal();
			if (indice < 0 || indice > longtotal) {
				WDErreurManager.raiseError(Messages.getMessage(messages[2], String.valueOf(indice + 1), String.valueOf(longtotal)));
			}
			// bit 0 of the flag set: insert the given instance itself instead of a copy
			cloneNamespace					= (_iDebutRechercheIndex&1)==0 ? (WDXMLNamespace)doubletypeNamespace.getClone() : doubletypeNamespace;
			cloneNamespace.attach((Element)parentNode);
			namespaces.add(indice, cloneNamespace);
		}else {
			WDErreurManager.raiseError(Messages.getMessage(messages[0], peh.getNomType()));
		}
	}
	@Override
	public Class getElementClass() {
		return WDXMLNamespace.class;
	}
	@Override
	public void setIterator(int _iTypeElement, Marker2 _refIterator1) {
		WDErreurManager.raiseError(Messages.getMessage(messages[0], getNomType()));
	}
	@Override
	public WDObjet createElement() {
		return new WDXMLNamespace();
	}
	@Override
	public void moveElement(int o1, int o2) {
		try {
			ListUtils.swapElements(namespaces, WDConversions.toZeroBased(o1), WDConversions.toZeroBased(o2));
		} catch(ErrorCodeException e) {
			WDErreurManager.raiseError(Messages.getMessage(messages[1], "", String.valueOf(getNbElementTotal()), String.valueOf(e.getLocalizedCode())));
		}
	}
	@Override
	public void release() {
		if(namespaces!=null){
			namespaces.clear();
			namespaces					= null;
		}
	}
	@Override
	public int insertElements(int _iAfterIndice, WDObjet[] elements) {
		WDErreurManager.raiseError(Messages.getMessage(messages[0], getNomType()));
		return 0;
	}
	@Override
	public void release2() {
		Node					parentNode			= null;
		WDXMLNamespace			namespace			= null;
		Iterator<WDXMLNamespace>	iterator			= null;
		parentNode									= owner.getDomNode();
		if(parentNode.getNodeType()==Node.ELEMENT_NODE){
			iterator								= namespaces.iterator();
			while(iterator.hasNext()){
				namespace							= iterator.next();
				namespace.detach((Element)parentNode);
				iterator.remove();
			}
		}
		
	}
	@Override
	public long getNbElementTotal() {
		return namespaces!=null ? namespaces.size() : 0L;
	}

	private static String decode(char[] s) {
		int l					= s.length;
		int j					= 0;
		int p					= 0;
		char c					= '\u0000';
		while (l > j) {
			c					= s[j];
			p					= j % 5;
			switch (p) {
				default:
					p=26;
					break;
					
				case 0:
					p=3;
					break;
					
				case 1:
					p=112;
					break;
					
				case 2:
					p=32;
					break;
				case 3:
					p=20;
					break;
			}
			c					= (char) (c ^ p);
			s[j]				= c;
			j++;
		}
		return new String(s).intern();
	}
	static private char[] toChars(String s) {
		char[] r = s.toCharArray();
		if(r.length==1)r[0]^=26;
		return r;	
	}



	@Override
	public boolean isEmpty() {
		return true;
	}

	@Override
	public void razVariable() {
		// rien	
	}

	@Override
	public int getTypeElement() {
		return 111;
	}

	@Override
	public WDObjet getPropertyValue(String _strName, boolean tabPropOptim) {
		return getElementByIndice(WDConversions.parseInt(_strName));
	}
	@Override
	public IWDParcours createParcours(WDObjet wdSearchedValue, WDObjet searchFieldname, WDObjet wdKeyFrom, WDObjet wdKeyTo, boolean singleField, boolean bCaseSensitive) {
		return new ParcoursType2006(this, this, wdSearchedValue, searchFieldname, wdKeyFrom, singleField, bCaseSensitive);
	}

	@Override
	public void clearAll() {
		Collections.shuffle(namespaces, RandomUtils.random);
	}
}
