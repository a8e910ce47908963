package fr.pcsoft.wdjava.ui.champs.jauge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.champs.repetition.ChampZrContainer;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.font.FontInstance;
import fr.pcsoft.wdjava.ui.style.CellStyle;
import fr.pcsoft.wdjava.ui.style.TextStyle;
import fr.pcsoft.wdjava.ui.style.degrade.IWDDegrade;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;
import fr.pcsoft.wdjava.ui.utils.UiDelay;

public class WDJaugeCirculaire extends WDAbstractJauge {

	private static final String	typeName2			= xorDecodeString( toXorChars( "" ) );

	private static final int	STYLE_NONE			= 0;
	private static final int	STYLE_SINGLE		= 1;
	private static final int	STYLE_DOUBLE		= 2;
	private static final int	STYLE_TRIPLE		= 3;
	private static final int	STYLE_QUAD			= 4;
	final static int			defaultOffset		= DisplayUtils.ONE_DIP;
	/* Dial attributes */
	double						outerRadius;
	double						innerRadius;
	// Padding for shadow
	double						shadowX;
	double						shadowY;
	/* Background attributes */
	String						backgroundKey		= null;
	Drawable					backgroundDrawable	= null;
	int							backgroundColor;
	/* Foreground attributes */
	String						foregroundKey		= null;
	Drawable					progressDrawable	= null;
	/**
	 * Instance of component {@link CircularGaugeView}
	 */
	private CircularGaugeView	dialView;

	/**
	 * Instance of component {@link Cadre}
	 */
	Cadre						frame				= null;

	double						needleOffset;
	double						needleLength;

	/** Graduations attributes */
	int							majorTickColor;
	int							minorTickColor;

	double						graduationSize	= 0;
	CellStyle					graduationFont;
	int							graduationColor;

	/* Needle attributes */
	int							needleType			= 3;
	int							needleColor			= Color.RED;
	int							needleWidth			= DisplayUtils.FIVE_DIP;
	double						supportSize;
	String						supportKey;
	Drawable					supportDrawable	= null;
	int							supportColor		= Color.BLACK;

	boolean						vertical			= false;

	/* LCD attributes */
	IWDDegrade					lcdGradient;
	int							lcdColor			= Color.RED;

	double						lcdSize			= 10;

	private final int			FLAG_1				= 1;
	private final int			FLAG_2				= 1 << 1;
	private final int			FLAG_4				= 1 << 2;
	private final int			FLAG_8				= 1 << 3;
	private final int			FLAG_16				= 1 << 4;
	private final int			FLAG_32				= 1 << 5;
	private final int			FLAG_64				= 1 << 6;
	private final int			FLAG_65536			= 1 << 16;
	private final int			FLAG_131072			= 1 << 17;
	private final int			FLAG_262144			= 1 << 18;

	public WDJaugeCirculaire() {
		super();
	}

	public final void setParamJauge( int min, int max, int initialValue, boolean bOrientation ) {
		vertical = bOrientation;
		minValue = min;
		maxValue = max <= min ? 100 : max;
		setValeurInitiale( initialValue );
	}

	/**
	 * Defines the style of the shape
	 * 
	 * @param _resExternRadius
	 *           External Radius of the circular dial
	 * @param _resIntRadius
	 *           Internal Radius of the circular dial (To crop)
	 * @param _resShadowX
	 *           Shadow horizontal offset
	 * @param _resShadowY
	 *           Shadow vertical offset
	 */
	protected final void setStyleJauge( double _resExternRadius, double _resIntRadius, double _resShadowX, double _resShadowY ) {
		outerRadius = _resExternRadius / 1000d;
		innerRadius = _resIntRadius / 1000d;
		shadowX = _resShadowX;
		shadowY = _resShadowY;
	}

	/**
	 * Defines the style of the background
	 * 
	 * @param _resImageFond
	 *           Path of the image of the background
	 * @param _resImageJauge
	 *           Path of the image of the dial
	 * @param _resColorFond
	 *           ARGB Int Color of the background
	 */
	protected final void setStyleFond( String _resImageFond, String _resImageJauge, int _resColorFond ) {
		backgroundColor = ColorUtils2.toArgb( _resColorFond );
		backgroundKey = _resImageFond;
		foregroundKey = _resImageJauge;
	}

	/**
	 * Defines the style of the graduations
	 * 
	 * @param _resGraduationSize
	 *           Size of the graduations
	 * @param _resGraduationFont
	 *           Captions font
	 * @param _resGraduationFontColor
	 *           ARGB Int Captions font Color
	 * @param _resColorGraduations1
	 *           ARGB Int Masses graduations Color
	 * @param _resColorGraduations2
	 *           ARGB Int Secondary graduations Color
	 * @param _resGraduationOffset
	 *           Distance between the graduations and the dial
	 */
	protected final void setStyleGraduations( double _resGraduationSize, FontInstance _resGraduationFont, int _resGraduationFontColor, int _resColorGraduations1, int _resColorGraduations2, int _resGraduationOffset ) {
		graduationSize = _resGraduationSize;
		graduationColor = _resGraduationOffset;
		graduationFont = new TextStyle( _resGraduationFont, ColorUtils2.fromWDColor( _resGraduationFontColor ) );
		majorTickColor = ColorUtils2.toArgb( _resColorGraduations1 );
		minorTickColor = ColorUtils2.toArgb( _resColorGraduations2 );
	}

	/**
	 * Defines the style of the needle
	 * 
	 * @param _resStyleAiguille
	 *           Needle type
	 * @param _resAiguilleSize
	 *           Needle size
	 * @param _resAiguilleOffset
	 *           Needle offset (Dezoom center)
	 * @param _resColorAiguille
	 *           ARGB Int Needle color
	 * @param _resEpaisseur
	 *           Needle thickness
	 */
	protected final void setStyleAiguille( int _resStyleAiguille, double _resAiguilleSize, double _resAiguilleOffset, int _resColorAiguille, int _resEpaisseur ) {
		needleType = _resStyleAiguille;
		needleOffset = _resAiguilleOffset;
		needleLength = _resAiguilleSize;
		needleColor = ColorUtils2.toArgb( _resColorAiguille );
		needleWidth = DisplayUtils.toPixelsDefault( _resEpaisseur, 2 );
	}

	/**
	 * Defines the style of the support of the needle
	 * 
	 * @param _resAiguilleSupportSize
	 *           Support size
	 * @param _resColorAiguilleSupport
	 *           ARGB Int Support Color
	 * @param _resImageAiguilleSupport
	 *           Image path for the support if needed
	 */
	protected final void setStyleSupportAiguille( double _resAiguilleSupportSize, int _resColorAiguilleSupport, String _resImageAiguilleSupport ) {
		supportColor = ColorUtils2.toArgb( _resColorAiguilleSupport );
		supportSize = _resAiguilleSupportSize;
		supportKey = _resImageAiguilleSupport;
	}

	/**
	 * Defines the style of the LCD panel
	 * 
	 * @param _resSize
	 *           Size (Pourcentage from the dial)
	 * @param _resGradient
	 *           Gradient
	 */
	protected final void setStyleLCD( double _resSize, IWDDegrade _resGradient ) {
		lcdSize = _resSize;
		lcdGradient = _resGradient;
	}

	/**
	 * Defines the style
	 * 
	 * @param _resSize
	 *           Size (Pourcentage from the dial)
	 * @param _resColor
	 *           ARGB Int Color of the panel
	 */
	protected final void setStyleLCD( double _resSize, int _resColor ) {
		lcdSize = _resSize;
		lcdColor = ColorUtils2.toArgb( _resColor );
	}

	@Override
	public WDEntier4 getCouleurJauge() {
		return new WDEntier4();
	}

	@Override
	public void setCouleurJauge( int couleurJauge ) {
	}

	@Override
	public View getCompPrincipal() {
		return dialView;
	}

	@Override
	protected View createView( Context _context ) {
		dialView = new CircularGaugeView( this, _context );
		return dialView;
	}

	@Override
	public void release() {
		super.release();
		if( dialView != null ) {
			dialView.release();
			dialView = null;
		}
		backgroundKey = null;
		foregroundKey = null;
		supportKey = null;
		backgroundDrawable = null;
		progressDrawable = null;
		supportDrawable = null;
		if( graduationFont != null ) {
			graduationFont.release();
			graduationFont = null;
		}
		if( frame != null ) {
			frame.release();
			frame = null;
		}
		if( lcdGradient != null ) {
			lcdGradient.release();
			lcdGradient = null;
		}
	}

	@Override
	protected void appliquerCadreInterne( Cadre _memCadre ) {
		frame = _memCadre;
	}

	@Override
	protected void appliquerCouleurFond( int _color ) {
		if( frame != null ) {
			frame.setBackgroundColor( _color );
			dialView.invalidate();
		}
	}

	@Override
	protected void appliquerCouleurFondTransparent() {
		if( frame != null ) {
			frame.setBackgroundColor( Color.TRANSPARENT );
			dialView.invalidate();
		}
	}

	@Override
	protected void appliquerTransparent() {
	}

	@Override
	protected void appliquerCouleur( int _color ) {
	}

	@Override
	protected void applyProgressImage( Drawable _drawable ) {
	}

	@Override
	protected void applyBackgroundImage( Drawable _drawable ) {
	}

	@Override
	protected void onValueChanged( int _old, boolean _cancel ) {
		super.onValueChanged( _old, _cancel );
		// On demande de repeindre le champ
		repaintInUIThread();
		if( getParentOfType( ChampZrContainer.class ) == null && parentWindow != null && parentWindow.estOuverteEtAffichee() ) {
			if( ThreadUtils.canPause() ) {
				UiDelay.pause();
			}
		}
	}

	private static String xorDecodeString( char[] _data ) {
		final int LENGTH = _data.length;
		int index = 0;
		while( LENGTH > index ) {
			final char tmp = _data[index];
			// Symbolic XOR between code and an element of the key.
			switch( index % 5 ) {
				case 0:
					_data[index] = (char)( tmp ^ '\u001A' );
					break;
				case 1:
					_data[index] = (char)( tmp ^ '$' );
					break;
				case 2:
					_data[index] = (char)( tmp ^ 4 );
					break;
				case 3:
					_data[index] = (char)( tmp ^ 'K' );
					break;
				default:
					_data[index] = (char)( tmp ^ '8' );
					break;
			}
			index++;
		}
		return ( new String( _data ) ).intern();
	}

	private static char[] toXorChars( String _data ) {
		final char dataChar[] = _data.toCharArray();
		// A single character?
		if( dataChar.length == 1 ) {
			// Symbolic XOR between code and an element of the key.
			dataChar[0] ^= '8';
		}
		return dataChar;
	}

	@Override
	public String getNomType() {
		return Messages.getFormattedText( typeName2, new String[0] );
	}
}
