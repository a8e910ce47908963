package fr.pcsoft.wdjava.ui.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;

/**
 * Description d'un bouton selon les états disponibles avec une image composite unique
 */
public class StateListSliceDrawable
		implements BitmapDrawableFactory
{
	private final static String	logMessage	= decodeChars(toCharKey(""));

	private int					sliceCount	= 5;

	private BitmapDrawableFactory	innerFactory	= null;

	@Override
	public Drawable createDrawable(Bitmap _image)
	{
		StateListDrawable oDrawable = new StateListDrawable();
		DebugAsserts.assertGreater(sliceCount, 1L, logMessage);
		int iStepWidth = _image.getWidth() / sliceCount;

		Resources oRsrc = ApplicationManager.getInstance().getResources();

		Bitmap oSubImage;
		Drawable oSubDrawable;
		for (int iState = 0; iState < sliceCount; iState++)
		{
			oSubImage = Bitmap.createBitmap(_image, iStepWidth * iState, 0, iStepWidth,
					_image.getHeight());
			if (innerFactory != null)
				oSubDrawable = innerFactory.createDrawable(oSubImage);
			else
				oSubDrawable = new BitmapDrawable(oRsrc, oSubImage);
			switch (iState)
			{
				case 0 :
					oDrawable.addState(new int[] { -android.R.attr.state_pressed,
							-android.R.attr.state_focused, android.R.attr.state_enabled },
							oSubDrawable);
					break;
				case 1 :
					oDrawable.addState(new int[] { android.R.attr.state_pressed,
							android.R.attr.state_enabled }, oSubDrawable);
					break;
				case 2 :
					oDrawable.addState(new int[] { -android.R.attr.state_enabled }, oSubDrawable);
					break;
				case 3 :
					oDrawable.addState(new int[] { android.R.attr.state_focused,
							android.R.attr.state_enabled }, oSubDrawable);
					break;
			}
		}
		return oDrawable;
	}

	/**
	 * Constructeur du générateur d'image pour l'image donnée en paramètre et le nombre de partie à
	 * subdiviser pour chaque état disponible du bouton
	 * 
	 * @param _iSliceCount
	 *            uint
	 */
	public StateListSliceDrawable(int _iSliceCount)
	{
		sliceCount = _iSliceCount;
	}

	/**
	 * Constructeur du générateur d'image pour l'image donnée en paramètre et le nombre de partie à
	 * subdiviser pour chaque état disponible du bouton
	 *
	 * @param _iSliceCount
	 *            uint
	 * @param _oInnerFactory
	 *            a {@link fr.pcsoft.wdjava.ui.drawable.BitmapDrawableFactory} object.
	 */
	public StateListSliceDrawable(int _iSliceCount, BitmapDrawableFactory _oInnerFactory)
	{
		this(_iSliceCount);
		innerFactory = _oInnerFactory;
	}

	private static String decodeChars(char[] _aChars)
	{
		final int iCount = _aChars.length;
		for (int i = 0; iCount > i; i++)
		{
			int iXorKey;
			switch (i % 5)
			{
				case 0 :
					iXorKey = '7';
					break;
				case 1 :
					iXorKey = 0x02;
					break;
				case 2 :
					iXorKey = 'w';
					break;
				case 3 :
					iXorKey = '5';
					break;
				default :
					iXorKey = 'U';
					break;
			}
			_aChars[i] = (char) (_aChars[i] ^ iXorKey);
		}
		return new String(_aChars).intern();

	}

	private static char[] toCharKey(String _sKey)
	{
		char[] _aChars = _sKey.toCharArray();
		if (_aChars.length == 1)
			_aChars[0] = (char) (_aChars[0] ^ 0x55);
		return _aChars;
	}

}
