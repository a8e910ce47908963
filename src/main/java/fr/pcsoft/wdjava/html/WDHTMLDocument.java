/*
 * Wraps a native HTML document in JNI category 29 and type 0, and reuses node-container behaviour
 * for its nodes. The static open and parse return a native identifier, which the caller wraps with
 * the long constructor; buildString and save then act on that handle.
 */
package fr.pcsoft.wdjava.html;

import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

/**
 * Type htmlDocument : un document HTML analysé par la partie native (module 29), collection de ses nœuds.
 */
@NamedAnnotation(name = "htmlDocument")
public class WDHTMLDocument extends WDHTMLNodeContainer
{
	public WDHTMLDocument()
	{
		super();
	}

	public WDHTMLDocument(long p_numHandle)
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
		return 0;
	}

	/**
	 * Ouvre un document HTML (opération 1).
	 * @param p_sSource le chemin ou l'adresse du document, ou son texte HTML.
	 * @param p_iOptions les options d'ouverture (-1 : par défaut ; 1 : la source est le texte HTML).
	 * @return l'identifiant natif du document
	 */
	public static long open(String p_sSource, int p_iOptions) throws WDJNIException
	{
		return WDJNIHelper.a(29, 1, p_sSource, p_iOptions);
	}

	/**
	 * Analyse un texte HTML.
	 */
	public static long parse(String p_sHtml, int p_iOptions) throws WDJNIException
	{
		// Parsing is the same native call as opening; the options, not the method chosen, mark the
		// source as HTML text.
		return open(p_sHtml, p_iOptions);
	}

	/**
	 * @return le texte HTML du document (opération 7)
	 */
	public final String buildString(int p_iOptions) throws WDJNIException
	{
		// Both instance calls pass numHandle, so they need a document built from a handle returned
		// by open or parse.
		return WDJNIHelper.callString(29, 7, numHandle, p_iOptions);
	}

	/**
	 * Enregistre le texte HTML du document dans un fichier (opération 8).
	 */
	public final void save(String p_sChemin, int p_iOptions) throws WDJNIException
	{
		WDJNIHelper.callVoid(29, 8, numHandle, p_sChemin, p_iOptions);
	}
}
