/*
 * Exposes barcode capture and image decoding to WLangage. Each call runs inside a WDContexte
 * released in finally and delegates to BarcodeHelper. A CodeBarreException is reported instead of
 * thrown, and a new default WDCodeBarres is returned in its place.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.media.WDCodeBarres;
import fr.pcsoft.wdjava.media.BarcodeHelper;
import fr.pcsoft.wdjava.media.CodeBarreException;

/**
 * Librairie du mot-clé WLangage "CodeBarre"<br>
 */
public class WDAPICodeBarres
{
	
public static WDCodeBarres cbCapture()
{
	// Capture mode 0 is the default.
	return cbCapture(0);
}

public static WDCodeBarres cbCapture(int p_iModeSaisie)
{
	final WDContexte _contexte_ = ContextManager.create(texts[1], 32);
	try
	{
		return BarcodeHelper.captureCode(p_iModeSaisie);
	}
	catch(CodeBarreException p_exception)
	{
		// Capture errors are reported with the context and the exception's error code.
		WDErreurManager.handleError(
			_contexte_,
			p_exception.getMessage(),
			p_exception.getErrorCode()
		);
	}
	finally
	{
		_contexte_.release();
	}
	return new WDCodeBarres();
}

public static final WDObjet cbDecode(WDObjet p_oImage)
{
	final WDContexte _contexte_ = ContextManager.createDefault(texts[0]);
	try
	{
		return BarcodeHelper.decodeImage(p_oImage);
	}
	catch(CodeBarreException p_exception)
	{
		// Decoding failures go through handleException, unlike cbCapture, which uses handleError
		// with an explicit code.
		WDErreurManager.handleException(p_exception);
	}
	finally
	{
		_contexte_.release();
	}
	return new WDCodeBarres();
	
}
////////////////////////////////////////////////////////////////////////////////////////////////////////

static private final String[] texts = {
	decode(toChars("")),
	decode(toChars(""))
};

// Décodage des textes : XOR de chaque caractère avec une clé cyclique de 5 valeurs
private static String decode(char[] p_tabCars)
{
	for (int i = 0; i < p_tabCars.length; i++)
	{
		int cle;
		// The key depends only on the index modulo 5.
		switch (i % 5)
		{
			case 0:
				cle = 107;
				break;
			case 1:
				cle = 15;
				break;
			case 2:
				cle = 71;
				break;
			case 3:
				cle = 57;
				break;
			default:
				cle = 21;
				break;
		}
		// Changes the given array in place.
		p_tabCars[i] = (char) (p_tabCars[i] ^ cle);
	}
	return new String(p_tabCars).intern();
}

private static char[] toChars(String p_sTexte)
{
	char[] tabCars = p_sTexte.toCharArray();
	if (tabCars.length == 1)
	{
		// Only one-character inputs get this extra XOR with 0x15, which equals the key for index
		// 4.
		tabCars[0] ^= 0x15;
	}
	return tabCars;
}

////////////////////////////////////////////////////////////////////////////////////////////////////////
}
