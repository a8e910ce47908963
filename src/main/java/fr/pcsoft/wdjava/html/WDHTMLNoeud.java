/*
 * Exposes an HTML node held natively, in JNI category 29 and type 1. Plain properties map to
 * native flags and are read or written through getValeurProp and setValeurProp. The attribute and
 * same-name node collections are built on first read and cached until release. A node's value is
 * its text.
 */
package fr.pcsoft.wdjava.html;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.poo.JniCollectionBase;

/**
 * Type htmlNoeud : un nœud (élément) d'un document HTML, tenu par la partie native.
 */
@NamedAnnotation(name = "htmlNoeud")
public class WDHTMLNoeud extends WDHTMLNodeContainer
{
	public static final EWDPropriete[] PROPERTIES = { EWDPropriete.PROP_NOM, EWDPropriete.PROP_TEXTE, EWDPropriete.PROP_ID,
		EWDPropriete.PROP_CLASSE, EWDPropriete.PROP_HTML, EWDPropriete.PROP_HTMLEXTERNE, EWDPropriete.PROP_ATTRIBUT,
		EWDPropriete.PROP_NOEUDFILS, EWDPropriete.PROP_NOEUDFILSPARNOM, EWDPropriete.PROP_NOEUDHOMONYME };

	/**
	 * Created lazily by getProp and dropped by release; null means the collection has not been
	 * built yet.
	 */
	private JniCollectionBase attributes = null;
	private JniCollectionBase homonymes = null;

	public WDHTMLNoeud()
	{
		super();
	}

	public WDHTMLNoeud(long p_numHandle)
	{
		super(p_numHandle);
	}

	@Override
	protected int getJniCategory()
	{
		return 29;
	}

	@Override
	protected int getJniType()
	{
		return 1;
	}

	@Override
	public EWDPropriete[] getProperties()
	{
		return PROPERTIES;
	}

	/**
	 * Indices natifs des propriétés du nœud (0 et 1 : ses nœuds fils, voir WDHTMLNodeContainer).
	 */
	@Override
	protected int getPropertyFlag(EWDPropriete p_type)
	{
		switch (p_type) {
		case PROP_NOEUDHOMONYME:
			return 2;
		case PROP_ATTRIBUT:
			return 3;
		case PROP_NOM:
			return 4;
		case PROP_TEXTE:
			return 5;
		case PROP_ID:
			return 6;
		case PROP_CLASSE:
			return 7;
		case PROP_HTML:
			return 8;
		case PROP_HTMLEXTERNE:
			return 9;
		default:
			return super.getPropertyFlag(p_type);
		}
	}

	@Override
	public WDObjet getProp(EWDPropriete p_propriete)
	{
		switch (p_propriete) {
		case PROP_ATTRIBUT:
			// Reuses the cached collection, so repeated reads of ..Attribut return the same
			// object.
			if (attributes == null)
				attributes = new AttributeCollection(this);
			return attributes;
		case PROP_NOEUDHOMONYME:
			if (homonymes == null)
				homonymes = new HomonymeNodesCollection(this);
			return homonymes;
		case PROP_NOM:
		case PROP_TEXTE:
		case PROP_ID:
		case PROP_CLASSE:
		case PROP_HTML:
		case PROP_HTMLEXTERNE:
			return getValeurProp(p_propriete);
		default:
			return super.getProp(p_propriete);
		}
	}

	@Override
	public void setProp(EWDPropriete p_propriete, WDObjet p_valeur)
	{
		// Name and outer HTML are not handled here and go to the parent class; only text, id,
		// class and HTML are written natively.
		switch (p_propriete) {
		case PROP_TEXTE:
		case PROP_ID:
		case PROP_CLASSE:
		case PROP_HTML:
			setValeurProp(p_propriete, p_valeur);
			break;
		default:
			super.setProp(p_propriete, p_valeur);
		}
	}

	@Override
	public WDObjet getValeur()
	{
		return getValeurProp(EWDPropriete.PROP_TEXTE);
	}

	@Override
	public void release()
	{
		super.release();
		// Drops the cached collections so that a later read builds new ones instead of returning
		// collections tied to the released state.
		attributes = null;
		homonymes = null;
	}
}
