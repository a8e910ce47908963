package fr.pcsoft.wdjava.xml;

import fr.pcsoft.wdjava.core.error.FrameworkException;

public class XmlException 
extends FrameworkException 
{
	/**
	 * Constructeur.
	 * @param msg Le message d'erreur.
	 * @param exMsg Le message de l'exception d'origine.
	 */
	public XmlException(String msg, String exMsg) 
	{
		super(msg, exMsg);
	}
	/**
	 * Constructeur.
	 * @param msg Le message d'erreur.
	 */
	public XmlException(String msg) 
	{
		super(msg);
	}
}
