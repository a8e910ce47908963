package fr.pcsoft.wdjava.ui.champs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.cache2.BitmapLoader;
import fr.pcsoft.wdjava.ui.cache2.DecodeOptions;
import fr.pcsoft.wdjava.ui.cache2.ImageParams;
import fr.pcsoft.wdjava.ui.cache2.drawable.ConfigurableDrawable;
import fr.pcsoft.wdjava.ui.champs.jauge.ProgressGauge;
import fr.pcsoft.wdjava.ui.champs.table.colonne.TableColumn2;

public abstract class RangeChamp extends BaseChamp
{
	private static final String[] ERROR_MESSAGES=new String[]{xorDecodeString(toXorChars("")),xorDecodeString(toXorChars(""))};
	protected static final int	FLAG_BIT_4		= 1<<2;
	protected static final int FLAG_BIT_2=1<<1;
	private static final int	VERTICAL_FLAG			= 1<<0;

	public int	minValue		= 0;
	public int	maxValue		= 0;
	public int value=0;
	private int	initialValue	= 0;
	private String backgroundImagePath=null;
	private long imageParams=ImageParams.newParams();
	private String imagePath=null;
	private long backgroundImageParams=ImageParams.newParams();
	public int rangeFlags=0;

	@Override
	public void setValeurInitiale(int _iValeurInitiale)
	{
		if (isFenetreCree())
		{
			WDErreurManager.reportError(Messages.getMessage(
					ERROR_MESSAGES[0],
					Messages.getString2(ERROR_MESSAGES[1])));
		}
		initialValue = _iValeurInitiale;
		setValue(_iValeurInitiale,false);
	}

	public RangeChamp(TableColumn2 _tableColumn)
	{
		super(_tableColumn);
		attachView();
	}

	public final void setImageFond(String _chemin, int _echelle, int _effet, int _rotation)
	{		
		Drawable	bitmap			= null;
		// Si le chemin est fourni, il faut charger l'image, sinon l'image reste à null
		if (_chemin == null || _chemin.equals(""))
		{
			backgroundImagePath = "";
		}
		else
		{
			backgroundImagePath = _chemin;
			final DecodeOptions options = new DecodeOptions();
			options.rotation= _rotation;
			options.effect= _effet;
			options.placeholder=true;		
			bitmap = BitmapLoader.loadDrawable(_chemin,options);
		}
		backgroundImageParams = ImageParams.setByte(
				backgroundImageParams,
				0,
				(byte) _rotation);
		backgroundImageParams = ImageParams.setByte(
				backgroundImageParams,
				8,
				(byte) _effet);
		backgroundImageParams = ImageParams.setByte(
				backgroundImageParams,
				16,
				(byte)  ImageParams.lowPart(_echelle));
		backgroundImageParams = ImageParams.setByte(
				backgroundImageParams,
				24,
				(byte) ImageParams.highPart(_echelle));
		
		if( bitmap!=null && bitmap instanceof ConfigurableDrawable)
		{
			((ConfigurableDrawable)bitmap).applyParams(backgroundImageParams);
		}

		if (bitmap!=null)
		{
			applyBackgroundImage(bitmap);	
		}else
		{
			// Il faut mettre la couleur de fond
			appliquerCouleurFond(backgroundColor);
		}
	}

	public RangeChamp()
	{
		attachView();
	}

	@Override
	public void setImage(String _sImage)
	{
		setImage(_sImage, ImageParams.mergeParts(ImageParams.getByte(imageParams, 24), ImageParams.getByte(imageParams, 16)), ImageParams.getByte(imageParams, 8), ImageParams.getByte(imageParams,  0));
	}

	protected final void setMaxValue(int maxValue)
	{
		applyBounds(minValue, maxValue);
	}

	@Override
	public void setImageFond(String _sImageFond)
	{
		setImageFond(_sImageFond, ImageParams.mergeParts(ImageParams.getByte(backgroundImageParams, 24), ImageParams.getByte(backgroundImageParams, 16)), ImageParams.getByte(backgroundImageParams, 8), ImageParams.getByte(backgroundImageParams,  0));
	}

	public final void setImage(String _sImage, int _iEchelle, int _iEffet, int _iRotation)
	{
		
			Drawable drawable = null;
			if (_sImage != null && !_sImage.equals(""))
			{
				imagePath = _sImage;		
				final DecodeOptions options = new DecodeOptions();
				options.rotation= _iRotation;
				options.effect= _iEffet;
				options.placeholder=true;		
				drawable = BitmapLoader.loadDrawable(_sImage,options);			
			}
			else
			{
				imagePath = "";
			}
	
			imageParams = ImageParams.setByte(
					imageParams,
					0,
					(byte) _iRotation);
			imageParams = ImageParams.setByte(
					imageParams,
					8,
					(byte) _iEffet);
			imageParams = ImageParams.setByte(
					imageParams,
					16,
					(byte)  ImageParams.lowPart(_iEchelle));
			imageParams = ImageParams.setByte(
					imageParams,
					24,
					(byte) ImageParams.highPart(_iEchelle));
					
			if( drawable !=null &&  drawable instanceof ConfigurableDrawable)
			{
				((ConfigurableDrawable)drawable).applyParams(imageParams);
			}
			
			
			applyProgressImage(drawable);
	}

	@Override
	public WDObjet getBorneMin()
	{
		return new WDEntier4(getMinValue());
	}

	@Override
	public WDObjet getBorneMax()
	{
		return new WDEntier4(getMaxValue());
	}

	@Override
	public WDBooleen getVertical()
	{
		return new WDBooleen(isVertical());
	}

	@Override
	public void release()
	{
		super.release();
		imagePath = null;
		backgroundImagePath = null;
	}

	public final void setValue(int value,boolean _bFromAutoIncrement)
	{
		// Gestion du plafonnage
		int nNewValue=value;
		
		if (nNewValue < minValue)
		{
			nNewValue = minValue;
		}
		if (nNewValue > maxValue)
		{
			nNewValue = maxValue;
		}
		//
		int oldValue=this.value;
		if (oldValue == nNewValue)
		{
			return;
		}
		this.value = nNewValue;
		//
		onValueChanged(oldValue, _bFromAutoIncrement);
	}

	@Override
	public void setBorneMin(WDObjet _borneMin)
	{
		setBorneMin(_borneMin.getInt());
	}

	@Override
	public void setBorneMax(WDObjet _borneMax)
	{
		setBorneMax(_borneMax.getInt());
	}

	@Override
	public WDChaine getImage()
	{
		return new WDChaine(ImageParams.formatPath(imagePath));
	}

	protected void setBorneMin(int _iBorneMin)
	{
		setMinValue(_iBorneMin);
	}
	
	/**
	 * Method called when the value of the RangeChamp change.
	 * @param oldValue The previous value of the RangeChamp
	 * @param _bFromAutoIncrement if true, a change request is posted
	 */
	protected void onValueChanged(int oldValue, boolean _bFromAutoIncrement)
	{
		if (_bFromAutoIncrement)
		{
			ThreadUtils.post(new PendingRequest(this));
		}	
		
	}
	
	/**
	 * Method called when the min and/or max value change.
	 * @param minValue The new minimum value of the RangeChamp
	 * @param maxValue The new maximum value of the RangeChamp
	 */
	protected void onBoundsChanged(int minValue, int maxValue)
	{
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	protected final int getMinValue()
	{
		return this.minValue;
	}


	protected final void setMinValue(int minValue)
	{
		applyBounds(minValue, maxValue);
	}

	protected void setBorneMax(int _iBorneMax)
	{
		setMaxValue(_iBorneMax);
	}
	
	@Override
	public void setValeur(WDObjet _propval)
	{
		setValeur(_propval.getInt());
	}

	@Override
	public void setValeur(int _iValeur)
	{
		setValue(_iValeur,false);
	}

	@Override
	public WDChaine getImageFond()
	{
		return new WDChaine(ImageParams.formatPath(backgroundImagePath));
	}

	@Override
	public void setValeurInitiale(WDObjet _propval)
	{
		setValeurInitiale(_propval.getInt());
	}


	private final void applyBounds(int minValue, int maxValue)
	{				
		int maxv=this.maxValue;
		int minv=this.minValue;
		if (minValue > maxValue)
		{
			minValue = maxValue;
		}
		
		//
		if (maxValue != maxv || minValue != minv)
		{
			// The current value is clamped into the new bounds before notifying
			int currentValue=this.value;
			if (currentValue > maxValue)
			{
				currentValue=maxValue;
			}
			if (currentValue < minValue)
			{
				currentValue=minValue;
			}
			this.value=currentValue;
			onBoundsChanged(minValue, maxValue);	
		}
	}
	
	protected final int getMaxValue()
	{
		return this.maxValue;
	}

	@Override
	public WDObjet getValeurInitiale()
	{
		return new WDEntier4(initialValue);
	}
	
	@Override
	public WDObjet getValeur()
	{
		return new WDEntier4(getValue());
	}

	@Override
	public void raz(boolean _bTout)
	{
		setValeur(initialValue);
	}

	protected final void setOrientation(boolean orientation)
	{
		final int flags= this.rangeFlags;
		if (orientation)
		{
			this.rangeFlags=flags|VERTICAL_FLAG;
		}
		else
		{
			this.rangeFlags=flags & ~VERTICAL_FLAG;
		}
	}
	
	protected final int getValue()
	{
		return this.value;
	}
	
	public final boolean isVertical()
	{
		return (rangeFlags&VERTICAL_FLAG)>0;
	}

	private final void attachView()
	{
		View compPrincipal = createView(ActivityHelper.getContext());
		if( tableColumn==null)
		{
			((ViewGroup)getCompConteneur()).addView(compPrincipal);
		}	
	
	}

	@Override
	protected View findViewInterceptMoveMotionEvent()
	{
		// Only in state 0, and never for a gauge
		return (_getEtat() == 0 && !(this instanceof ProgressGauge))?getCompPrincipal():null;
	}

	/**
	 * Redessine le champ dans le thread de l'interface.
	 */
	protected final void repaintInUIThread()
	{
		ThreadUtils.runOnUiThread(new RepaintTask(this));
	}

	protected abstract View createView(Context context);	
	protected abstract void applyProgressImage(Drawable  drawable);
	protected abstract void applyBackgroundImage(Drawable drawable);
	
	private static String xorDecodeString(char[] data)
	{
		char key;
		for(int i=0,nLen=data.length;nLen>i;i++)
		{
			switch(i%5)
			{
				case 0:
					key = '_';
					break;
				case 1:
					key = 'a';
					break;
				case 2:
					key = '\u0001';
					break;
				case 3:
					key = 'D';
					break;
				default:
					key = '\u0002';
					break;
			}
			data[i] = (char) (data[i] ^ key);
		}
		return new String(data).intern();
	}
		
	private static char[] toXorChars(String _string)
	{
		char[] chars= _string.toCharArray();
		if(chars.length==1)
		{
			chars[0]=(char) (2 ^ chars[0]);
		}
		return chars;
	}	
}
