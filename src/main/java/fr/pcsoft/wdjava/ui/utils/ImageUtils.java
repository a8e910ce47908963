package fr.pcsoft.wdjava.ui.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.PictureDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.MemorySafeTask;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.file.TypedFileName;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.dessin.peintre.Canvas2;
import fr.pcsoft.wdjava.ui.svg.SvgDocument;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Outil de manipulation d'image, bitmap ou autre...
 */
public class ImageUtils {
	public static final int		SCALE_FILL_MIN			= 5;
	public static final int		SCALE_TILE				= 4;
	public static final int		INFO_TYPE				= 1;
	public static final int		SCALE_FIT				= 6;
	public static final int		INFO_SIZE				= 2;
	public static final int		GRAVITY_END				= 4;
	public static final int		ORIENT_ROTATE_180			= 3;
	public static final int		ORIENT_FLIP_V			= 2;
	public static final int		ORIENT_NORMAL			= 0;
	public static final int                ORIENT_FLIP_H                = 1;
	public static final int		GRAVITY_CENTER			= 2;
	public static final int		SCALE_FILL_MAX			= 7;
	public static final int		INFO_SIZE_EXTRA			= 4;
	public static final int		TEXT_ALIGN_MAX			= 7;
	public static final int		GRAVITY_START			= 1;

	private static final String[]	STRINGS				= {
		decodeChars( stringToChars( "" ) ),
		decodeChars( stringToChars( "" ) ),
		decodeChars( stringToChars( "" ) ),
		decodeChars( stringToChars( "" ) ),
		decodeChars( stringToChars( "" ) ),
		decodeChars( stringToChars( "" ) ),
		decodeChars( stringToChars( "" ) ),
		decodeChars( stringToChars( "" ) ) };

	
	/**
	 * Renvoie l'image sans transformation.
	 * @param pBitmap {@link Bitmap} source.
	 * @return L'image sans transformation.
	 * @see #passThroughAlt(Bitmap)
	 */
	public static Bitmap passThrough( Bitmap pBitmap ) {
		return pBitmap;
	}
	
	/**
	 * Renvoie l'image sans transformation (alternatif).
	 * @param pBitmap {@link Bitmap} source.
	 * @return L'image sans transformation (alternatif).
	 * @see #passThrough(Bitmap)
	 */
	public static Bitmap passThroughAlt( Bitmap pBitmap ) {
		return pBitmap;
	}
	
	/**
	 * @return Toujours <code>null</code>.
	 */
	public static Canvas2 getPainter() {return null;
	}

	/**
	 * Dessin un texte dans un rectangle.
	 * 
	 * @param pCanvas
	 *           {@link Canvas} où doit apparaître le texte.
	 * @param pString
	 *           {@link String 'Texte'} à afficher.
	 * @param pRectangle
	 *           {@link Rect Rectangle} où doit se situer le texte.
	 * @param pOffsetXY
	 *           Le décalage X, Y en pixel où doit se situer le déclage par rapport à la zone du rectangle.
	 * @param pAlignementHorizontal
	 *           L'alignement horizontal du texte. Doit être une des valeurs suivantes :
	 *           <ul>
	 *           <li><b>1</b> : Alignement horizontal au centre.</li>
	 *           <li><b>2</b> : Alignement horizontal à droite.</li>
	 *           <li>Autre valeur : Alignement horizontal à gauche.</li>
	 *           </ul>
	 * @param pAlignementVertical
	 *           L'alignement vertical du texte. Doit être une des valeurs suivantes :
	 *           <ul>
	 *           <li><b>0</b> : Alignement vertical en haut.</li>
	 *           <li><b>1</b> : Alignement vertical au centre.</li>
	 *           <li><b>2</b> : Alignement vertical en bas.</li>
	 *           </ul>
	 * @param pTextPaint
	 *           {@link TextPaint} à utiliser.
	 * @param pStaticLayout
	 *           <code>true</code> si on utilise une dessin multiligne sinon <code>false</code> pour un simple dessin
	 *           sur une seule ligne.
	 */
	public static final void drawTextInRect( Canvas pCanvas, String pString, Rect pRectangle, int pOffsetXY,
			int pAlignementHorizontal, int pAlignementVertical, TextPaint pTextPaint, boolean pStaticLayout ) {
		// On mémorise le positionnement du painter
		int aX = pRectangle.left;
		int aY = pRectangle.top;
		int aW = pRectangle.right;
		int aH = pRectangle.bottom;
		try {
			// on applique d'éventuels décalages au rectangle initial
			if( pOffsetXY > 0 ) {
				pRectangle.inset( pOffsetXY, pOffsetXY );
			}
			if( pRectangle.width() > 0 && pRectangle.height() > 0 ) {
				// Doiton utiliser un dessin multiligne ou monoligne ?
				if( pStaticLayout == false || ( pString.indexOf( '\n' ) < 0
						&& (int)Math.floor( pTextPaint.measureText( pString ) ) <= pRectangle.width() ) ) {
					// version monoligne
					int aYPainter = 0;
					// Calcule du Y en fonction de l'alignement vertical
					switch( pAlignementVertical ) {
						case 0 :
							aYPainter = pRectangle.top + (int)Math.ceil( Math.abs( pTextPaint.ascent() ) );
							break;
						case 2 :
							aYPainter = pRectangle.top + pRectangle.height() - (int)Math.ceil( pTextPaint.descent() );
							break;
						default :
							aYPainter = pRectangle.top + ( pRectangle.height() - (int)( (int)Math.ceil( Math.abs( pTextPaint.ascent() ) ) + pTextPaint
									.descent() ) ) / 2 + (int)Math.ceil( Math.abs( pTextPaint.ascent() ) );
							break;
					}
					// Calcule du X en fonction de l'alignement horizontal du texte
					int aXPainter = pRectangle.left;
					switch( pAlignementHorizontal ) {
						default :
							// On aligne le texte à gauche...
							pTextPaint.setTextAlign( Paint.Align.LEFT );
							break;
						case 1 :
							// On centre le texte horizontalemnt
							pTextPaint.setTextAlign( Paint.Align.CENTER );
							aXPainter += pRectangle.width() / 2;
							break;
						case 2 :
							// On aligne le texte à droite
							pTextPaint.setTextAlign( Paint.Align.RIGHT );
							aXPainter += pRectangle.width();
							break;
					}
					// On dessine ce texte
					pCanvas.save();
					pCanvas.clipRect( pRectangle );
					pCanvas.drawText( pString, aXPainter, aYPainter, pTextPaint );
					pCanvas.restore();
				} else {
					// version multiligne
					Layout.Alignment aTextAlignement = Layout.Alignment.ALIGN_NORMAL;
					// On prépare l'alignement du texte en fonction des paramètres définis
					// On gère le dessin multiligne
					String aStringBuild = StringUtils.removeChar( pString, '\r' );
					switch( pAlignementHorizontal ) {
						case 2 :
							aTextAlignement = Layout.Alignment.ALIGN_OPPOSITE;
							break;
						case 1 :
							aTextAlignement = Layout.Alignment.ALIGN_CENTER;
							break;
					}
					// On dessine ce texte
					pTextPaint.setTextAlign( Paint.Align.LEFT );
					StaticLayout pTextPainter = new StaticLayout( aStringBuild, 0, aStringBuild.length(), pTextPaint,
							pRectangle.width(), aTextAlignement, 1.0f, 0, false );
					int aXPainter = pRectangle.left;
					int aYPainter;
					switch( pAlignementVertical ) {
						default :
							aYPainter = pRectangle.top;
							break;
						case 1 :
							aYPainter = pRectangle.top + ( pRectangle.height() - pTextPainter.getHeight() ) / 2;
							break;
						case 2 :
							aYPainter = pRectangle.bottom - pTextPainter.getHeight();
							break;
					}
					pCanvas.translate( aXPainter, aYPainter );
					pTextPainter.draw( pCanvas );
					pCanvas.translate( -aXPainter, -aYPainter );
				}
			}
			if( pOffsetXY > 0 ) {
				pRectangle.inset( -pOffsetXY, -pOffsetXY );
			}
		} finally {
			pRectangle.set( aX, aY, aW, aH );
		}
	}
	/**
	 * Dessine un texte à une position donnée.
	 * 
	 * @param pCanvas
	 *           {@link Canvas} où doit apparaître le texte.
	 * @param pX
	 *           La position X du texte.
	 * @param pY
	 *           La position Y du texte.
	 * @param pAlignement
	 *           L'alignement horizontal du texte. Doit être une des valeurs suivantes :
	 *           <ul>
	 *           <li>{@link android.graphics.Paint.Align#LEFT} : Alignement horizontal à gauche.</li>
	 *           <li>{@link android.graphics.Paint.Align#CENTER} : Alignement horizontal au centre.</li>
	 *           <li>{@link android.graphics.Paint.Align#RIGHT} : Alignement horizontal à droite.</li>
	 *           </ul>
	 * @param pTextPaint
	 *           {@link Paint} à utiliser.
	 */
	public static final void drawTextAligned( Canvas pCanvas, String pString, int pX, int pY, Paint.Align pAlignement,
			Paint pTextPaint ) {
		pTextPaint.setTextAlign( pAlignement );
		int aY = pY + (int)Math.ceil( Math.abs( pTextPaint.ascent() ) );
		pCanvas.drawText( pString, pX, aY, pTextPaint );
	}
	/**
	 * Dessine un texte vertical (rotation de 270°).
	 * 
	 * @param pCanvas
	 *           {@link Canvas} où doit apparaître le texte.
	 * @param pString
	 *           {@link String 'Texte'} à afficher.
	 * @param pX
	 *           Le positionnement X de départ du texte.
	 * @param pY
	 *           Le positionnement Y de départ du texte.
	 * @param pAlignement
	 *           L'alignement horizontal du texte. Doit être une des valeurs suivantes :
	 *           <ul>
	 *           <li>{@link android.graphics.Paint.Align#LEFT} : Alignement horizontal à gauche.</li>
	 *           <li>{@link android.graphics.Paint.Align#CENTER} : Alignement horizontal au centre.</li>
	 *           <li>{@link android.graphics.Paint.Align#RIGHT} : Alignement horizontal à droite.</li>
	 *           </ul>
	 * @param pTextPaint
	 *           {@link Paint} à utiliser.
	 */
	public static final void drawVerticalText( Canvas pCanvas, String pString, int pX, int pY,
			Paint.Align pAlignement, Paint pTextPaint ) {
		pCanvas.save();
		pTextPaint.setTextAlign( pAlignement );
		float aX = pX + (int)Math.ceil( Math.abs( pTextPaint.ascent() ) );
		float aY = pY;
		pCanvas.rotate( 270, aX, aY );
		pCanvas.drawText( pString, aX, aY, pTextPaint );
		pCanvas.restore();
	}
	/**
	 * Dessin une image à une échelle donnée.<br>
	 * 
	 * @param pImage
	 *           L'image à dessiner.
	 * @param pCanvas
	 *           L'objet de dessin.
	 * @param pScaleRect
	 *           Le rectangle où l'image doit être dessinée.
	 * @param pPreserveRatio
	 *           <code>true</code> si l'on doit préserver les ratios de l'image sinon <code>false</code> pour ne pas les
	 *           préserver.
	 */
	public static final void drawScaled( Drawable pImage, Canvas pCanvas, Rect pScaleRect, boolean pPreserveRatio ) {
		if( pPreserveRatio ) {
			// on récupère la taille d'affichage autorisée
			final int aViewWidth = pScaleRect.width();
			final int aViewHeight = pScaleRect.height();
			// On récupère la taille native de l'image
			final int aImageWidth = pImage.getIntrinsicWidth();
			final int aImageHeight = pImage.getIntrinsicHeight();
			// On calcul l'est ration d'affichage
			if( aImageWidth > 0 && aImageHeight > 0 ) {
				final int aCenterX = pScaleRect.left + (int)( aViewWidth / 2 );
				final int aCenterY = pScaleRect.top + (int)( aViewHeight / 2 );
				// Calcule du facteur d'échelle
				final double aScale = Math.min( (double)aViewWidth / (double)aImageWidth, (double)aViewHeight
						/ (double)aImageHeight );
				// Calcule des dimension de l'image affichée
				final int aDisplayWidth = (int)(aImageWidth * aScale);
				final int aDisplayHeight = (int)(aImageHeight * aScale);
				// On calcule le rectangle à utiliser pour dessiner l'image
				pScaleRect.left = aCenterX - (int)( aDisplayWidth / 2 );
				pScaleRect.top = aCenterY - (int)( aDisplayHeight / 2 );
				pScaleRect.right = pScaleRect.left + aDisplayWidth;
				pScaleRect.bottom = pScaleRect.top + aDisplayHeight;
			}
		}
		if( pImage instanceof PictureDrawable ) {
			pCanvas.drawPicture( ( (PictureDrawable)pImage ).getPicture(), pScaleRect );
		} else {
			pImage.setBounds( pScaleRect );
			pImage.draw( pCanvas );
		}
	}
	/**
	 * Permet créer une drawable list à partir d'un liste de drawable selon leur état.
	 * 
	 * @param pDrawableList
	 *           Un tableau d'image dont :
	 *           <ul>
	 *           <li>La position <b>0</b> contient l'image en état normal.</li>
	 *           <li>La position <b>1</b> contient l'image en état cliqué.</li>
	 *           <li>La position <b>2</b> contient l'image en état désactivé.</li>
	 *           <li>La position <b>3</b> contient l'image en état focus.</li>
	 *           <li>La position <b>4</b> contient l'image en état survolé.</li>
	 *           </ul>
	 * @return Une {@link StateListDrawable} paramétrée correctement en fonction des drawable passés en argument ou
	 *         <code>null</code>.
	 */
	public static final StateListDrawable buildStateList( Drawable[] pDrawableList ) {
		int aNumberOfImages;
		if( pDrawableList == null || ( aNumberOfImages = pDrawableList.length ) == 0 ) {
			return null;
		}
		StateListDrawable result = new StateListDrawable();
		switch( aNumberOfImages ) {
			// Affecte une état "état normal/non sélectionné" à tous les autres états
			case 1 :
				// état normal
				result.addState( new int[]{}, pDrawableList[0] );
				break;
			// Affecte une état cliqué à l'état "état normal/non sélectionné"
			case 2 :
				// état pressé
				result.addState( new int[]{ android.R.attr.state_pressed }, pDrawableList[1] );
				// état normal/non sélectionné
				result.addState( new int[]{}, pDrawableList[0] );
				break;
			// Affecte une état cliqué pour l'état cliqué et désactivé et non sélectionné
			case 3 :
				// état désactivé
				result.addState( new int[]{ -android.R.attr.state_enabled }, pDrawableList[2] );
				// état pressé
				result.addState( new int[]{ android.R.attr.state_pressed }, pDrawableList[1] );
				// état normal/non sélectionné
				result.addState( new int[]{}, pDrawableList[0] );
				break;
			// Affecte une état cliqué ou un état focus pour l'état cliqué et désactivé, selectionné et non sélectionné
			case 4 :
				// état désactivé
				result.addState( new int[]{ -android.R.attr.state_enabled }, pDrawableList[2] );
				// état pressé
				result.addState( new int[]{ android.R.attr.state_pressed }, pDrawableList[1] );
				// état sélectionné
				result.addState( new int[]{ android.R.attr.state_focused }, pDrawableList[3] );
				// état normal/non sélectionné
				result.addState( new int[]{}, pDrawableList[0] );
				break;
			default :
				// état désactivé
				result.addState( new int[]{ -android.R.attr.state_enabled }, pDrawableList[2] );
				// état pressé
				result.addState( new int[]{ android.R.attr.state_pressed }, pDrawableList[1] );
				// état actif
				result.addState( new int[]{ android.R.attr.state_hovered }, pDrawableList[4] );
				// état sélectionné
				result.addState( new int[]{ android.R.attr.state_focused }, pDrawableList[3] );
				// état normal/non sélectionné
				result.addState( new int[]{}, pDrawableList[0] );
				break;
		}
		return result;
	}
	/**
	 * Permet de transformer un {@link Drawable} en {@link Bitmap}. <br>
	 * Pour un {@link BitmapDrawable} de même taille, l'image du drawable est directement renvoyée.
	 * 
	 * @param pSourceDrawable
	 *           Le {@link Drawable} à transformer.
	 * @param pDesiredWidth
	 *           La nouvelle taille souhaitée pour l'image générée dans le cas d'un drawble de type image. Sinon la taille
	 *           désirée pour le size du drawable.
	 * @param pDesiredHeight
	 *           La nouvelle taille souhaitée pour l'image générée dans le cas d'un drawble de type image Sinon la taille
	 *           désirée pour le size du drawable.
	 * @return Une {@link Bitmap} générée à partir du {@link Drawable} ou <code>null</code>.
	 */
	public static final Bitmap drawableToBitmap( Drawable pSourceDrawable, int pDesiredWidth, int pDesiredHeight ) {
		if( pDesiredWidth == -1 ) {
			pDesiredWidth = pSourceDrawable.getIntrinsicWidth();
		}
		if( pDesiredHeight == -1 ) {
			pDesiredHeight = pSourceDrawable.getIntrinsicHeight();
		}
		if( pSourceDrawable instanceof BitmapDrawable ) {
			if( pDesiredWidth == pSourceDrawable.getIntrinsicWidth()
					&& pDesiredHeight == pSourceDrawable.getIntrinsicHeight() ) {
				return ( (BitmapDrawable)pSourceDrawable ).getBitmap();
			} else {
				return Bitmap.createScaledBitmap( ( (BitmapDrawable)pSourceDrawable ).getBitmap(), pDesiredWidth,
						pDesiredHeight, false );
			}
		} else if( pSourceDrawable != null && pDesiredWidth > 0 && pDesiredHeight > 0 ) {
			Bitmap result = Bitmap.createBitmap( pDesiredWidth, pDesiredHeight, Bitmap.Config.ARGB_8888 );
			pSourceDrawable.setBounds( 0, 0, result.getWidth(), result.getHeight() );
			if( pSourceDrawable instanceof PictureDrawable ) {
				Canvas canvas = new Canvas( result );
				canvas.drawPicture( ( (PictureDrawable)pSourceDrawable ).getPicture(), pSourceDrawable.getBounds() );
			} else {
				Canvas canvas = new Canvas( result );
				pSourceDrawable.draw( canvas );
			}
			return result;
		}
		return null;
	}
	/**
	 * Permet de copier un {@link Drawable} existant et possédant des références internes nommée ou autres. Cette copie
	 * permet d'utiliser un même drawable sur plusieurs rendus d'affichage distinct.<br>
	 * Ceci est particulièrement viable pour le cas des références nommées utilisée pour la gestion dnamique des
	 * couleurs de vues.
	 * 
	 * @param pSourceDrawable
	 *           Le drawable à copier.
	 * @return L'instance d'un nouveau Drawable portant les attributs du drawable source.
	 */
	public static final Drawable copyDrawable( Drawable pSourceDrawable ) {
		pSourceDrawable = pSourceDrawable.mutate();
		Drawable.ConstantState aConstantState = pSourceDrawable.getConstantState();
		DebugAsserts.assertNotNull( aConstantState, STRINGS[2] );
		if( aConstantState != null ) {
			pSourceDrawable = aConstantState.newDrawable();
		}
		return pSourceDrawable;
	}
	/**
	 * Applique une teinte à un drawable.
	 * @param pIcon
	 * @param pColorValue
	 */
	public static final void tintDrawable( Drawable pIcon, int pColorValue ) {
		if( pIcon != null ) {
			if( DeviceUtils.isVersionSupported( AndroidVersion.LOLLIPOP ) ) {
				( (Drawable)pIcon ).setTint( pColorValue );
			} else {
				( (Drawable)pIcon ).setColorFilter( pColorValue, PorterDuff.Mode.SRC_ATOP );
			}
		}
	}
	/**
	 * Applique la gravité aux images du conteneur et de ses sous-conteneurs.
	 * @param pDrawableContainer
	 * @param align
	 */
	public static final void setGravityRecursive( DrawableContainer pDrawableContainer, int align ) {
		Drawable.ConstantState aConstantState = pDrawableContainer.getConstantState();
		if( aConstantState instanceof DrawableContainer.DrawableContainerState ) {
			for( Drawable subDrawable : ( (DrawableContainer.DrawableContainerState)aConstantState ).getChildren() ) {
				if( subDrawable instanceof BitmapDrawable ) {
					( (BitmapDrawable)subDrawable ).setGravity( align );
				} else if( subDrawable instanceof DrawableContainer ) {
					setGravityRecursive( (DrawableContainer)subDrawable, align );
				}
			}
		}
	}
	/**
	 * Renvoie une copie modifiable de l'image si elle ne l'est pas déjà.
	 * 
	 * @param pSourceBitmap
	 *           L'image source.
	 * @return L'image modifiable ou <code>null</code> si la copie a échoué.
	 */
	public static final Bitmap toMutableBitmap( Bitmap pSourceBitmap ) {
		if( pSourceBitmap == null || pSourceBitmap.isMutable() ) {
			return pSourceBitmap;
		}
		final int aWidth = pSourceBitmap.getWidth();
		final int aHeight = pSourceBitmap.getHeight();
		final Bitmap.Config aConfig = pSourceBitmap.getConfig();
		FileChannel aChannel = null;
		File aTempFile = null;
		RandomAccessFile aRandomAccessFile = null;
		try {
			// Taille du tampon selon le nombre d'octets par pixel
			int aBufferSize;
			switch( aConfig ) {
				case ARGB_8888 :
					aBufferSize = aWidth * aHeight * 4;
					break;
				case ALPHA_8 :
					aBufferSize = aWidth * aHeight;
					break;
				default :
					aBufferSize = aWidth * aHeight * 2;
					break;
			}
			// Les pixels transitent par un fichier temporaire projeté en mémoire
			aTempFile = FileUtils.createTempFile( "", "", (File)null );
			aRandomAccessFile = new RandomAccessFile( aTempFile, STRINGS[1] );
			aChannel = aRandomAccessFile.getChannel();
			MappedByteBuffer aBuffer = aChannel.map( FileChannel.MapMode.READ_WRITE, 0L, aBufferSize );
			pSourceBitmap.copyPixelsToBuffer( aBuffer );
			Bitmap result = createBitmapWithDensity( aWidth, aHeight, aConfig, pSourceBitmap.getDensity() );
			( (Buffer)aBuffer ).position( 0 );
			result.copyPixelsFromBuffer( aBuffer );
			return result;
		} catch( IOException pIOError ) {
			// Copie en mémoire si le fichier temporaire n'est pas utilisable
			MemorySafeTask<Bitmap> aCopyTask = new BitmapCopyTask( pSourceBitmap, aConfig );
			aCopyTask.run();
			try {
				return aCopyTask.getResult();
			} catch( Exception pError ) {
				DebugAsserts.logError( STRINGS[0], pError );
				return null;
			}
		} finally {
			if( aChannel != null ) {
				try {
					aChannel.close();
				} catch( IOException pError ) {
				}
			}
			if( aRandomAccessFile != null ) {
				try {
					aRandomAccessFile.close();
				} catch( IOException pError ) {
				}
			}
			if( aTempFile != null && aTempFile.exists() ) {
				aTempFile.delete();
			}
		}
	}
	/**
	 * Permet d'alterer/modifier une image avec les paramètres de transformation souhaités.
	 * 
	 * @param pSourceBitmap
	 *           L'image source à modifier.
	 * @param pScaleWidth
	 *           La largeur de la nouvelle image à créer.
	 * @param pScaleHeight
	 *           La hauteur de la nouvelle image à créer.
	 * @param pScaleMode
	 *           Le mode de transformation souhaité :
	 *           <code>SCALE_FILL_MIN</code>,<code>SCALE_FILL_MAX</code>,<code>SCALE_FIT
	 *           </code> ou <code>SCALE_TILE</code>
	 * @param pBackgroundColor
	 *           La couleur de fond de l'image finale. (si son alpha est supérieur à 0 sinon aucune couleur de fond est utilisée).
	 * @param pFilter
	 *           Non utilisé.
	 * @return L'image transformée avec les paramètres demandés.
	 */
	public static Bitmap scaleBitmap( Bitmap pSourceBitmap, int pScaleWidth, int pScaleHeight, int pScaleMode,
			final int pBackgroundColor, boolean pFilter ) {
		Bitmap result;
		if( pScaleMode == SCALE_TILE ) {
			result = createBitmapWithDensity( pScaleWidth, pScaleHeight, pSourceBitmap.getConfig(), pSourceBitmap.getDensity() );
			Paint aPaint = new Paint();
			BitmapShader shader = new BitmapShader( pSourceBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT );
			aPaint.setShader( shader );
			Canvas aCanvas = new Canvas( result );
			aCanvas.drawPaint( aPaint );
		} else {
			double aScaleWidth = (double)pScaleWidth / (double)pSourceBitmap.getWidth();
			double aScaleHeight = (double)pScaleHeight / (double)pSourceBitmap.getHeight();
			int aDestinationWidth = pScaleWidth;
			int aDestinationHeight = pScaleHeight;
			int aX = 0;
			int aY = 0;
			double aScale;
			switch( pScaleMode ) {
				case SCALE_FILL_MAX :
					aScale = Math.max( aScaleWidth, aScaleHeight );
					aDestinationWidth = (int)( pSourceBitmap.getWidth() * aScale );
					aDestinationHeight = (int)( pSourceBitmap.getHeight() * aScale );
					// L'image finale prend la taille de l'image redimensionnée
					pScaleWidth = aDestinationWidth;
					pScaleHeight = aDestinationHeight;
					break;
				case SCALE_FILL_MIN :
					aScale = Math.min( aScaleWidth, aScaleHeight );
					aDestinationWidth = (int)( pSourceBitmap.getWidth() * aScale );
					aDestinationHeight = (int)( pSourceBitmap.getHeight() * aScale );
					// L'image finale prend la taille de l'image redimensionnée
					pScaleWidth = aDestinationWidth;
					pScaleHeight = aDestinationHeight;
					break;
				case SCALE_FIT :
					aScale = Math.min( aScaleWidth, aScaleHeight );
					if( aScaleWidth > aScaleHeight ) {
						aX = Math.abs( pScaleWidth - (int)( pSourceBitmap.getWidth() * aScale ) ) / 2;
					} else if( aScaleWidth < aScaleHeight ) {
						aY = Math.abs( pScaleHeight - (int)( pSourceBitmap.getHeight() * aScale ) ) / 2;
					}
					aDestinationWidth = (int)( pSourceBitmap.getWidth() * aScale );
					aDestinationHeight = (int)( pSourceBitmap.getHeight() * aScale );
					break;
				default:
					break;
			}
			// Création du Bitmap final
			result = createBitmapWithDensity( pScaleWidth, pScaleHeight, pSourceBitmap.getConfig(), pSourceBitmap.getDensity() );
			Canvas aCanvas = new Canvas( result );
			if( ColorUtils2.alpha( pBackgroundColor ) > 0 ) {
				aCanvas.drawColor( pBackgroundColor );
			}
			Rect rect = new Rect( aX, aY, aDestinationWidth + aX, aDestinationHeight + aY );
			aCanvas.drawBitmap( pSourceBitmap, null, rect, null );
		}
		return result;
	}
	/**
	 * Permet de créer une image possédant une densité après une recopie d'image.
	 * 
	 * @param pWidth
	 *           Largeur de l'image à créer.
	 * @param pHeight
	 *           Hauteur de l'image à créer.
	 * @param pQuality
	 *           Qualité de l'imagerie.
	 * @param pDefaultDensity
	 *           Densité par défaut de cette image.
	 * @return Une nouvelle image avec densité par défaut.
	 */
	public static final Bitmap createBitmapWithDensity( int pWidth, int pHeight, Bitmap.Config pQuality,
			int pDefaultDensity ) {
		Bitmap aNewBitmap = Bitmap.createBitmap( pWidth, pHeight, pQuality );
		aNewBitmap.setDensity( pDefaultDensity );
		return aNewBitmap;
	}
	/**
	 * Permet de redimensionner une image selon les paramètres demandés (version simplificé et allégé).
	 * 
	 * @param pSourceBitmap
	 *           L'image source à redimensionner.
	 * @param pWidth
	 *           La largeur demandée pour l'image ou une valeur négative pour récupérer la largeur de l'image.
	 * @param pHeight
	 *           La hauteur demandée pour l'image ou une valeur négative pour récupérer la hauteur de l'image.
	 * @return L'image redimensionnée.
	 */
	public static Bitmap resizeBitmap( Bitmap pSourceBitmap, int pWidth, int pHeight ) {
		if( pWidth < 0 ) {
			pWidth = pSourceBitmap.getWidth();
		}
		if( pHeight < 0 ) {
			pHeight = pSourceBitmap.getHeight();
		}
		return Bitmap.createScaledBitmap( pSourceBitmap, pWidth, pHeight, false );
	}
	/**
	 * Applique à une image l'orientation demandée.
	 * 
	 * @param pSourceBitmap
	 *           L'image source à modifier.
	 * @param pOrientation
	 *           {@link #ORIENT_FLIP_H}, {@link #ORIENT_FLIP_V} ou {@link #ORIENT_ROTATE_180}.
	 * @return L'image modifiée ou l'image source pour une autre valeur.
	 */
	public static Bitmap applyOrientation( Bitmap pSourceBitmap, int pOrientation ) {
		switch( pOrientation ) {
			case ORIENT_FLIP_H :
				return flipHorizontal( pSourceBitmap );
			case ORIENT_FLIP_V :
				return flipVertical( pSourceBitmap );
			case ORIENT_ROTATE_180 :
				return rotate180( pSourceBitmap );
			default :
				return pSourceBitmap;
		}
	}
	/**
	 * Applique à une image l'orientation demandée (version alternative).
	 * 
	 * @param pSourceBitmap
	 *           L'image source.
	 * @param pOrientation
	 *           {@link #ORIENT_FLIP_V} ou {@link #ORIENT_ROTATE_180}.
	 * @return L'image renvoyée par le traitement correspondant ou l'image source pour une autre valeur.
	 */
	public static Bitmap applyAlternateOrientation( Bitmap pSourceBitmap, int pOrientation ) {
		switch( pOrientation ) {
			case ORIENT_FLIP_V :
				return passThrough( pSourceBitmap );
			case ORIENT_ROTATE_180 :
				return passThroughAlt( pSourceBitmap );
			default :
				return pSourceBitmap;
		}
	}
	/**
	 * Modifier une image en appliquant le retournement demandé.
	 * 
	 * @param pSourceBitmap
	 *           L'image source à modifier.
	 * @return L'image retourneé..
	 */
	public static Bitmap flipVertical( Bitmap pSourceBitmap ) {
		if( pSourceBitmap != null ) {
			Matrix aMatrix = new Matrix();
			return flipMatrix( aMatrix, ORIENT_FLIP_V, pSourceBitmap.getWidth(), pSourceBitmap.getHeight() ) == true
					? transformBitmap( pSourceBitmap, aMatrix ) : pSourceBitmap;
		}
		return null;
	}
	/**
	 * Modifier une image en appliquant le retournement demandé.
	 * 
	 * @param pSourceBitmap
	 *           L'image source à modifier.
	 * @return L'image retourneé..
	 */
	public static Bitmap rotate180( Bitmap pSourceBitmap ) {
		if( pSourceBitmap != null ) {
			Matrix aMatrix = new Matrix();
			return flipMatrix( aMatrix, ORIENT_ROTATE_180, pSourceBitmap.getWidth(), pSourceBitmap.getHeight() ) == true
					? transformBitmap( pSourceBitmap, aMatrix ) : pSourceBitmap;
		}
		return null;
	}
	/**
	 * Modifier une image en appliquant le retournement demandé.
	 * 
	 * @param pSourceBitmap
	 *           L'image source à modifier.
	 * @return L'image retourneé..
	 */
	public static Bitmap flipHorizontal( Bitmap pSourceBitmap ) {
		if( pSourceBitmap != null ) {
			Matrix aMatrix = new Matrix();
			return flipMatrix( aMatrix, ORIENT_FLIP_H, pSourceBitmap.getWidth(), pSourceBitmap.getHeight() ) == true
					? transformBitmap( pSourceBitmap, aMatrix ) : pSourceBitmap;
		}
		return null;
	}
	/**
	 * Modifier une image en appliquant un retournement vertical puis la rotation demandée.
	 * 
	 * @param pSourceBitmap
	 *           L'image source à modifier.
	 * @return L'image avec la rotation demandée.
	 */
	public static Bitmap rotateBitmap( Bitmap pSourceBitmap, int pRotationPosition, double pRotationDegree ) {
		if( pSourceBitmap != null ) {
			Matrix aMatrix = new Matrix();
			boolean aModif = flipMatrix( aMatrix, ORIENT_FLIP_V, pSourceBitmap.getWidth(), pSourceBitmap.getHeight() );
			if( rotateMatrix( aMatrix, pRotationDegree, 0, 0 ) || aModif ) {
				pSourceBitmap = transformBitmap( pSourceBitmap, aMatrix );
			}
		}
		return pSourceBitmap;
	}
	/**
	 * Modifier une image en appliquant la rotation demandée autour d'un point spécifique.
	 * 
	 * @param pSourceBitmap
	 *           L'image source à modifier.
	 * @param pRotationDegree
	 *           La rotation sous forme d'angle à appliquer.
	 * @param pRotateX
	 *           La position X du pivot de rotation (si Integer.MIN_VALUE est utilisé = centre de l'image).
	 * @param pRotateY
	 *           La position Y du pivot de rotation (si Integer.MIN_VALUE est utilisé = centre de l'image).
	 * @param pRotationQualityLevel
	 *           Non utilisé.
	 * @return L'image avec la rotation demandée.
	 */
	public static Bitmap rotateAround( Bitmap pSourceBitmap, double pRotationDegree, int pRotateX, int pRotateY,
			int pRotationQualityLevel ) {
		if( pRotateX == Integer.MIN_VALUE ) {
			pRotateX = pSourceBitmap.getWidth() / 2;
		}
		if( pRotateY == Integer.MIN_VALUE ) {
			pRotateY = pSourceBitmap.getHeight() / 2;
		}
		Matrix aMatrix = new Matrix();
		if( rotateMatrix( aMatrix, pRotationDegree, pRotateX, pRotateY ) ) {
			pSourceBitmap = transformBitmap( pSourceBitmap, aMatrix );
		}
		return pSourceBitmap;
	}
	/**
	 * Applique une rotation au fichier image indiqué.
	 * 
	 * @param pFileName
	 *           Le fichier image.
	 * @param pRotationDegree
	 *           L'angle de rotation (aucun traitement pour 0 ou 360).
	 */
	public static void rotateImageFile( String pFileName, int pRotationDegree ) {
		if( pRotationDegree != 0 && pRotationDegree != 360 ) {
			new RotateImageTask( pFileName, pRotationDegree ).run();
		}
	}
	private static final boolean flipMatrix( Matrix pMatrix, int pRotationType, int pImageWidth, int pImageHeight ) {
		if( pImageWidth != 0 && pImageHeight != 0 ) {
			switch( pRotationType ) {
				case ORIENT_FLIP_H :
					pMatrix.preScale( -1, 1 );
					pMatrix.preTranslate( -pImageWidth, 0 );
					return true;
				case ORIENT_FLIP_V :
					pMatrix.preScale( 1, -1 );
					pMatrix.preTranslate( 0, -pImageHeight );
					return true;
				case ORIENT_ROTATE_180 :
					pMatrix.preScale( -1, -1 );
					pMatrix.preTranslate( pImageWidth, pImageHeight );
					return true;
			}
		}
		return false;
	}
	private static final boolean rotateMatrix( Matrix pMatrix, double pRotationDegree, int pRotateX, int pRotateY ) {
		double aRotation = Math.max( -360, Math.min( 360, pRotationDegree ) );
		if( aRotation != 0 && Math.abs( aRotation ) != 360 ) {
			pMatrix.preRotate( (float)aRotation, pRotateX, pRotateY );
			return true;
		}
		return false;
	}
	private static final Bitmap transformBitmap( Bitmap pSourceBitmap, Matrix pTransformMatrix ) {
		if( pSourceBitmap != null ) {
			return Bitmap.createBitmap( pSourceBitmap, 0, 0, pSourceBitmap.getWidth(), pSourceBitmap.getHeight(),
					pTransformMatrix, true );
		}
		return null;
	}
	/**
	 * Permet de charge les informations liées à une image dont le nom est passé en paramètre. Les informations peuvent être du
	 * type et/ou de la taille de l'image...
	 * 
	 * @param pInputStream
	 *           Le flux donnant accès à l'image à analyser.
	 * @param pType
	 *           Le type d'information à lire (combinaison du types possible) :
	 *           <ul>
	 *           <li>{@link #INFO_TYPE} : type de l'image.</li>
	 *           <li>{@link #INFO_SIZE} : taille et dimension de l'image.</li>
	 *           <li>{@link #INFO_SIZE_EXTRA} : Information supplémentaire sur l'image si elle est animée (nombre de frame),
	 *           sinon la valeur renvoyée est <b>0</b>.
	 *           </ul>
	 * @return Une chaine de caractère décomposée selon le format demandée :
	 *         <ul>
	 *         <li>Si <b>pType</b> possède <i>INFO_TYPE</i>, le premier groupe d'information sera substitué selon le format
	 *         suivant :
	 *         <ul>
	 *         <li>Si l'image possède un type déterminé le type texte sera utilisé (exemple : <b>JPEG</b>).</li>
	 *         <li>Si le type de l'image n'est pas déterminé, la chaine sera vide.</li>
	 *         </ul>
	 *         <li>Si <b>pType</b> possède <i>INFO_SIZE</i>, les deux groupes d'informations supplémentaires seront
	 *         substitués selon le format suivant :
	 *         <ul>
	 *         <li>Si l'image possède une description de sa taille, et avec la valeur demandée :</li>
	 *         <ul>
	 *         <li>Si <b>pType</b> ne possède que la valeur <i>INFO_SIZE</i>, la taille sera renvoyée selon le format :
	 *         <b>[largeur] [hauteur]</b>.</li>
	 *         <li>Si <b>pType</b> possède <i>INFO_SIZE</i> et <i>INFO_SIZE_EXTRA</i>, la taille sera renvoyée selon le
	 *         format : <b>[largeur] [hauteur] [extra]</b>.</li>
	 *         </ul>
	 *         <li>Si l'image ne possède pas de données sur sa taille, les informations seront vides.</li>
	 *         <ul>
	 *         <li>Si <b>pType</b> ne possède que la valeur <i>INFO_SIZE</i>, la taille sera renvoyée selon le format :
	 *         <b>'' ''</b>.</li>
	 *         <li>Si <b>pType</b> possède <i>INFO_SIZE</i> et <i>INFO_SIZE_EXTRA</i>, la taille sera renvoyée selon le
	 *         format : <b>'' '' ''</b>.</li>
	 *         </ul>
	 *         </ul>
	 *         </li>
	 *         </ul>
	 *         </ul>
	 * @see #INFO_TYPE
	 * @see #INFO_SIZE
	 * @see #INFO_SIZE_EXTRA
	 */
	public static String readImageInfo( InputStream pInputStream, int pType ) {
		StringBuffer result = new StringBuffer( "" );
		BitmapFactory.Options aBitmapOptions;
		LabeledFileContent aFileMarker = null;
		try {
			// Prépare le pushback avec la taille maximale de données à lire
			PushbackInputStream aPushbackStream = new PushbackInputStream( pInputStream, LabeledFileContent.getMaxDataLength() );
			if( ( pType & INFO_TYPE ) != 0 ) {
				// On récupère les premiers octets du fichier pour identifier son type
				byte[] headerValue = new byte[LabeledFileContent.getMaxDataLength()];
				// On lit le buffer
				int aNUmberOfBytesRead = aPushbackStream.read( headerValue );
				// On regarde le type en non l'entête du fichier
				if( LabeledFileContent.DEFAULT_MARKER.startsWith( headerValue ) ) {
					aFileMarker = LabeledFileContent.DEFAULT_MARKER;
				} else if( LabeledFileContent.CLOSE_MARKER.startsWith( headerValue ) ) {
					aFileMarker = LabeledFileContent.CLOSE_MARKER;
				} else if( LabeledFileContent.FOCUS_MARKER.startsWith( headerValue ) ) {
					aFileMarker = LabeledFileContent.FOCUS_MARKER;
				} else if( LabeledFileContent.EDIT_MARKER.startsWith( headerValue ) ) {
					aFileMarker = LabeledFileContent.EDIT_MARKER;
				}
				// On reprend le buffer dans le pushback
				if( aNUmberOfBytesRead > 0 ) {
					aPushbackStream.unread( headerValue, 0, aNUmberOfBytesRead );
				}
				if( aFileMarker != null && pType == INFO_TYPE ) {
					// on renvoi immédiatement le type du ficbier
					return aFileMarker.toString();
				}
			}
			InputStream aInputStreamReader;
			
			if( DeviceUtils.isVersionSupported( AndroidVersion.KIT_KAT ) == false ) {
				aInputStreamReader = new LargeMarkInputStream( aPushbackStream );
			} else {
				aInputStreamReader = new BufferedInputStream( aPushbackStream );
			}
			// Puis on va le lire pour déterminer ses caractéristiques...
			if( aInputStreamReader.markSupported() ) {
				// On définit un mark important pour pouvoir retrouver le point de départ du flux même
				// sur des fichiers SVG volumineux
				aInputStreamReader.mark( 131072 );
			}
			aBitmapOptions = new BitmapFactory.Options();
			// On charge l'image...
			// pour n'optenir que ses positions et dimensions
			aBitmapOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeStream( aInputStreamReader, null, aBitmapOptions );
			if( aBitmapOptions.outWidth == -1 || aBitmapOptions.outHeight == -1 ) {
				// On regarde si l'image est une image SVG
				aInputStreamReader.reset();
				String aSvgInfo = readImageSize( aInputStreamReader, pType );
				if( aSvgInfo != null ) {
					return aSvgInfo;
				}
			}
			// Sinon on peut déterminer le type de l'image
			final String aBitmapType = aBitmapOptions.outMimeType;
			if( aFileMarker != null ) {
				boolean aSameType = true;
				if( StringUtils.isEmpty( aBitmapType ) == false && aFileMarker.getTag().equals( aBitmapType ) == false ) {
					aSameType = false;
				}
				// Le type lu dans l'entête doit correspondre à celui du décodeur
				DebugAsserts.assertTrue( aSameType, STRINGS[5] );
				// On conserve le type lu dans l'entête
				result.append( aFileMarker );
			} else {
				if( StringUtils.isEmpty( aBitmapType ) == false ) {
					if( aBitmapType.startsWith( STRINGS[6] ) ) {
						// On filtre sur les type d'image
						result.append( aBitmapType.substring( STRINGS[6].length() ).toUpperCase() );
					}
				}
			}
			if( ( pType & INFO_SIZE ) != 0 ) {
				if( result.length() > 0 ) {
					result.append( "\t" );
				}
				result.append( aBitmapOptions.outWidth );
				result.append( "\t" );
				result.append( aBitmapOptions.outHeight );
			}
			if( ( pType & INFO_SIZE_EXTRA ) != 0 ) {
				if( result.length() > 0 ) {
					result.append( "\t" );
				}
				result.append( 0 );
			}
		} catch( Exception pError ) {
			DebugAsserts.logError( STRINGS[4], pError );
			return null;
		}
		return result.toString();
	}
	/**
	 * Lit les informations d'une image SVG.
	 * 
	 * @return Les informations demandées ou <code>null</code> si le flux n'est pas une image SVG.
	 */
	public static final String readImageSize( InputStream pInputStream, int pType ) {
		StringBuffer result = new StringBuffer( "" );
		
		SvgDocument aXmlFile = SvgDocument.parseStream( pInputStream, 1 );
		if( aXmlFile == null ) {
			return null;
		} else {
			if( ( pType & INFO_TYPE ) != 0 ) {
				result.append( STRINGS[7] );
			}
			if( ( pType & INFO_SIZE ) != 0 ) {
				final RectF aViewBounds = aXmlFile.computeViewBox( (float)DisplayUtils.getDensityDpi() );
				if( result.length() > 0 ) {
					result.append( "\t" );
				}
				result.append( (int)Math.ceil( aViewBounds.width() ) );
				result.append( "\t" );
				result.append( (int)Math.ceil( aViewBounds.height() ) );
			}
			if( ( pType & INFO_SIZE_EXTRA ) != 0 ) {
				if( result.length() > 0 ) {
					result.append( "\t" );
				}
				result.append( 0 );
			}
			return result.toString();
		}
	}
	/**
	 * Permet de charge les informations liées à une image dont le nom est passé en paramètre. Les informations peuvent être du
	 * type et/ou de la taille de l'image...
	 * 
	 * @param pFileName
	 *           Le nom du fichier image à lire.
	 * @param pType
	 *           Le type d'information à lire (combinaison du types possible) :
	 *           <ul>
	 *           <li>{@link #INFO_TYPE} : type de l'image.</li>
	 *           <li>{@link #INFO_SIZE} : taille et dimension de l'image.</li>
	 *           <li>{@link #INFO_SIZE_EXTRA} : Information supplémentaire sur l'image si elle est animée (nombre de frame),
	 *           sinon la valeur renvoyée est <b>0</b>.
	 *           </ul>
	 * @return Une chaine de caractère décomposée selon le format demandée (voir
	 *         {@link #readImageInfo(InputStream, int)}) ou <code>null</code> si le fichier n'a pas pu être ouvert.
	 * @see #INFO_TYPE
	 * @see #INFO_SIZE
	 * @see #INFO_SIZE_EXTRA
	 */
	public static String readImageFileInfo( String pFileName, int pType ) {
		InputStream aInputStream = null;
		try {
			aInputStream = StreamUtils.openInputStream( pFileName, null );
			return readImageInfo( aInputStream, pType );
		} catch( TypedFileName pError ) {
			DebugAsserts.logError( STRINGS[3], pError );
		} finally {
			StreamUtils.closeQuietly( aInputStream );
		}
		return null;
	}

	
	
	public static boolean debugLogging = true;
	/**
	 * Dessine un triangle plein dont la direction dépend du type (1 : haut, 2 : bas, 4 : droite, 8 : gauche).
	 */
	public static void drawHatch(Canvas buffer, int x, int y, int length, int type, int color, Paint paint) {
		if (paint == null) {
			paint = new Paint();
		}

		buffer.save();
		final int BPP = 1;
		int pixelCount = Math.max(length, 2 * BPP);
		int pixelCount2 = pixelCount / 2 - BPP;
		buffer.translate(x, y);
		paint.setColor(color);
		int carry, carry2;
		switch (type) {
		case 1:
			// Triangle pointant vers le haut
			for (carry = 0; carry < pixelCount; ++carry)
				buffer.drawLine(pixelCount2 - carry, carry, pixelCount2 + carry, carry, paint);
			break;
		case 2:
			// Triangle pointant vers le bas
			for (carry = pixelCount - BPP, carry2 = 0; carry >= 0; --carry, ++carry2)
				buffer.drawLine(pixelCount2 - carry, carry2, pixelCount2 + carry, carry2, paint);
			break;
		case 4:
			// Triangle pointant vers la droite
			for (carry = pixelCount - 1, carry2 = 0; carry >= 0; --carry, ++carry2)
				buffer.drawLine(carry2, pixelCount2 - carry, carry2, pixelCount2 + carry, paint);
			break;
		case 8:
			// Triangle pointant vers la gauche
			for (carry = 0; carry < pixelCount; ++carry)
				buffer.drawLine(carry, pixelCount2 - carry, carry, pixelCount2 + carry, paint);
			break;

		default:
		}
		buffer.translate(-x, -y);
		buffer.restore();
	}
	/**
	 * Mesure un texte dans une {@link TextView}.
	 * pAllowedDimension : 1 = largeur, 2 = hauteur (les deux si aucun), 4 = retour à la ligne selon la largeur de la vue.
	 */
	public static IntPair measureText(final View pView, final String pString, int pAllowedDimension) {
		if (pView instanceof TextView && pString != null && !pString.equals("")) {

			TextView pTextView = (TextView)pView;
			
			boolean pCalculWidth = (pAllowedDimension & 1) > 0;
			boolean pCalculHeight = (pAllowedDimension & 2) > 0;
			boolean pWrapLine = (pAllowedDimension & 4) > 0;
			if (pCalculHeight == false && pCalculWidth == false) {
				pCalculWidth = true;
				pCalculHeight = true;
			}
			IntPair result = new IntPair(0, 0);

			// prepare le text painter
			TextPaint mTextPainter = pTextView.getPaint();
			final String aMeasureString = StringUtils.normalizeText(pString);
			if (pWrapLine) {
				int aSuggestedWidth = 0;
				if (pView.getLayoutParams() != null) {
					aSuggestedWidth = pView.getLayoutParams().width;
				}
				if (aSuggestedWidth < 10) {
					return new IntPair(0, 0);
				}
				// calcule le alignement demandé (si spécifié)
				final int aGravity = pTextView.getGravity();
				Layout.Alignment aAlignement = Layout.Alignment.ALIGN_NORMAL;
				switch (aGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
					case Gravity.RIGHT:
						aAlignement = Layout.Alignment.ALIGN_OPPOSITE;
						break;
					case Gravity.CENTER_HORIZONTAL:
						aAlignement = Layout.Alignment.ALIGN_CENTER;
						break;
				}
				StaticLayout mLayoutPainter;
				if (DeviceUtils.isVersionSupported(AndroidVersion.MARSHMALLOW)) {
					// On utilise le nouveau mode de déclaration de ce type d'objet...
					mLayoutPainter = StaticLayout.Builder.obtain(aMeasureString, 0, aMeasureString.length(), mTextPainter,
							aSuggestedWidth).setAlignment(aAlignement).setIncludePad(pTextView.getIncludeFontPadding())
							.setLineSpacing(pTextView.getLineSpacingExtra(), pTextView.getLineSpacingMultiplier())
							.setEllipsize(pTextView.getEllipsize()).setHyphenationFrequency(pTextView.getHyphenationFrequency())
							.setBreakStrategy(pTextView.getBreakStrategy()).build();
				} else {
					boolean aIncludeFontPadding = false;
					if (DeviceUtils.isVersionSupported(AndroidVersion.JELLY_BEAN)) {
						aIncludeFontPadding = pTextView.getIncludeFontPadding();
					}
					mLayoutPainter = new StaticLayout(aMeasureString, 0, aMeasureString.length(), mTextPainter, aSuggestedWidth,
							aAlignement, 1.0f, 0f, aIncludeFontPadding);
				}
				// On calcule la hauteur si demandé
				if (pCalculHeight) {
					result.second = mLayoutPainter.getHeight();
				}
				// on calcule la largeur si demandé
				if (pCalculWidth == true) {
					int aLineCount = mLayoutPainter.getLineCount();
					float aLineWidth;
					for (int aLineIndex = 0; aLineIndex < aLineCount; aLineIndex++) {
						aLineWidth = (int)mLayoutPainter.getLineWidth(aLineIndex);
						if (aLineWidth > result.first) {
							result.first = (int)Math.ceil(aLineWidth);
						}
					}
				}
			} else {
				// conserve les caractères de retour à la ligne
				String[] aWordList = StringUtils.splitLines(aMeasureString);
				for (int aSubStringIndex = 0; aSubStringIndex < aWordList.length; aSubStringIndex++) {
					if (pCalculWidth == true) {
						result.first = Math.max(result.first, (int)Math.ceil(mTextPainter.measureText(aWordList[aSubStringIndex])));
					}
					if (pCalculHeight == true) {
						result.second += pTextView.getLineHeight();
					}
				}
			}
			return result;
		} else {
			return new IntPair(0, 0);
		}

	}
	/**
	 * Permet d'obtenir le rendu de l'écran en mémoire.
	 * 
	 * @param pActivity
	 *            Une instance de l'activité courante.
	 * @return Un {@link android.graphics.Bitmap} qui contient le contenu de l'écran actuel.
	 */
	public static final Bitmap captureScreen(final Activity pActivity) {
		View v1 = pActivity.getWindow().getDecorView().getRootView();
		final boolean wasCacheEnabled = v1.isDrawingCacheEnabled();
		try {
			v1.setDrawingCacheEnabled(true);
			Bitmap bm = Bitmap.createBitmap(v1.getDrawingCache());
			return bm;
		} finally {
			v1.setDrawingCacheEnabled(wasCacheEnabled);
		}
	}
	
	private static char[] stringToChars(String pString) {
		char[] result = pString.toCharArray();
		// Retrouve la valeur xoré de la chaine.
		if (result.length == 1) {
			result[0] ^= 'w';
		}
		return result;
	}
	private static String decodeChars(char[] pStringValue) {
		// décrypte la chaine
		char ch;
		char[] coef = {' ', 19, 23, 'c', 'w'};
		int i = 0;
		int length = pStringValue.length;
		while (length > i) {
			ch = pStringValue[i];
			pStringValue[i] = (char)(ch ^ coef[i++ % 5]);
		}
		return new String(pStringValue).intern();
	}
}
