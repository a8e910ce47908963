/*
 * Prints a barcode on the current print job, given either its content and type or a WDCodeBarres
 * object. When the print manager is native, all arguments go to a native function; otherwise the
 * barcode is rendered to a Bitmap sized from the target rectangle and drawn as a WDImage between
 * the start and end coordinates. JNI errors are raised through raiseJNIError and other exceptions
 * through the error manager with the context opened at entry.
 */
package fr.pcsoft.wdjava.api;

import android.graphics.Bitmap;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;
import fr.pcsoft.wdjava.media.WDCodeBarres;
import fr.pcsoft.wdjava.media.BarcodeParams;
import fr.pcsoft.wdjava.media.BarcodeHelper;
import fr.pcsoft.wdjava.print.UnitConverter;
import fr.pcsoft.wdjava.print.PrintManager;
import fr.pcsoft.wdjava.ui.dessin.WDImage;

public class WDAPIPrint_CB extends WDAPIPrint
{

	private static final String[] encodedStrings = new String[]
	{
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars(""))
	};

	public final static void iImprimeCodeBarre(final String codeAImprimer,final int typeCodeBarres,final double valXDepart,final double valYDepart,final double valXFin,final double valYFin ,final int _angle)
	{
		WDContexte contexte = ContextManager.createDefault(encodedStrings[2]);
		try
		{
			PrintManager printer = PrintManager.getInstance();
			try
			{
				// Native printing: the barcode is drawn by the native layer
				if ( printer.isNative() )
				{
					// The native call receives every argument and returns at once; the finally
					// block still releases the context.
					WDJNIHelper.callNativeFunction(9, 33, codeAImprimer, typeCodeBarres, valXDepart, valYDepart, valXFin, valYFin, _angle );
					return;
				}
			}
			catch ( WDJNIException jniException )
			{
				throw jniException;
			}
			BarcodeParams barcodeParams = new BarcodeParams();
			barcodeParams.format = BarcodeHelper.formatFromId(typeCodeBarres);
			// Each side is the rectangle's extent rounded to whole units, made positive and
			// converted with mmToPt, then rounded up; for example 10.4 to 52.6 gives 42, then
			// mmToPt(42) rounded up.
			barcodeParams.width = (int)Math.ceil( UnitConverter.mmToPt(Math.abs((int)Math.round(valXFin - valXDepart))));
			barcodeParams.height = (int)Math.ceil( UnitConverter.mmToPt(Math.abs((int)Math.round(valYFin - valYDepart))));
			barcodeParams.content = BarcodeHelper.formatContent(codeAImprimer, barcodeParams.format, 0);			
			Bitmap imageAImprimer = BarcodeHelper.renderBitmap(barcodeParams);
			// When rendering gives no bitmap nothing is printed and no error is raised.
			if ( imageAImprimer != null )
			{
				try
				{
					PrintManager.getInstance().drawImage(new WDImage(imageAImprimer),valXDepart, valYDepart, valXFin, valYFin, _angle, null);
				}
				catch ( RuntimeException jniException )
				{
					throw jniException;
				}
			}
		}
		catch ( WDJNIException jniException )
		{
			WDErreurManager.raiseJNIError(jniException);
		}
		catch ( Exception _Exception )
		{
			WDErreurManager.raiseError(contexte,_Exception.getMessage());
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * Reads content and PROP_TYPECODEBARRES from a WDCodeBarres and prints with angle 0; any other
	 * object raises an error naming its type.
	 */
	public final static void iImprimeCodeBarre(final WDObjet objetCodeBarre,final double valXDepart,final double valYDepart,final double valXFin,final double valYFin)
	{
		WDCodeBarres codeBarres = objetCodeBarre.checkType(WDCodeBarres.class);
		if(codeBarres!=null)
		{
			iImprimeCodeBarre(codeBarres.getContenu().getString(),codeBarres.getProp(EWDPropriete.PROP_TYPECODEBARRES).getInt(),valXDepart,valYDepart,valXFin,valYFin);
		}
		else
		{
			WDErreurManager.raiseError(Messages.getMessage(encodedStrings[1],objetCodeBarre.getNomType(),Messages.getFormattedText(encodedStrings[0], new String[0])));
		}
	}

	public final static void iImprimeCodeBarre(final String codeAImprimer,final int typeCodeBarres,final double valXDepart,final double valYDepart,final double valXFin,final double valYFin)
	{
		iImprimeCodeBarre(codeAImprimer,typeCodeBarres,valXDepart,valYDepart,valXFin,valYFin,0);
	}
	/**
	 * Each character is XORed with one of five keys picked by its index modulo 5, in place, and
	 * the result is interned.
	 */
	private static String decode(char[] A)
	{
		for (int q=A.length,j=0;q>j;j++)
		{
			// On chiffre/déchiffre les données
			switch(j%5)
			{
				case 1:
				{
					A[j]^=0x1f;
				}
				break;
				case 2:
				{
					A[j]^=0x3c;
				}
				break;
				case 3:
				{
					A[j]^=0x47;
				}
				break;
				case 0:
				{
					A[j]^=0x26;
				}
				break;
				case 4:
				{
					A[j]^=0x59;
				}
				break;
			}
		}
		// On retourne la nouvelle chaine dont on attend la réduction
		return new String(A).intern();
	}
	/**
	 * A one-character literal is XORed with 0x59 here before decode applies its index-0 key 0x26.
	 */
	private static char[] toChars(String S)
	{
		char[] A=S.toCharArray();
		// Cas des chaines de 1 caractère
		if(A.length==1)
		{
			// On chiffre/déchiffre les données
			A[0]^=0x59;
		}
		return A;
	}
}
