package fr.pcsoft.wdjava.ui.font;

import android.content.res.AssetManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.resources.ResourceManager;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.LittleEndianInputStream;
import fr.pcsoft.wdjava.core.utils.LittleEndianOutputStream;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.ui.dessin.peintre.WDPeintreJNI;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;

/**
 * Classe de gestion d'une police
 */
public class WDPoliceJNI
	implements
		FontSpec {

	private int					size;
	private int					weight;
	// 1 : gras, 2 : italique, 4 : souligné, 8 : barré
	private int					styleFlags;
	private TextPaint paint		= null;
	private AssetFont				fontData	= null;

	/**
	 * Classe induite pour le layout d'un texte
	 */
	public static final class TextLayout {

		private StaticLayout			layout		= null;

		private TextLayout(StaticLayout layout) {
			this.layout=layout;
		}

		/**
		 * Retourner la taille mesurée pour ce layout
		 * 
		 * @return la hauteur dans les 32 bits de poids fort, la largeur dans ceux de poids faible
		 */
		public final long getMeasuredSize() {
			final int width=(int)layout.getLineWidth(0);
			final int height=layout.getHeight();
			return (long)width&0xFFFFFFFFl|(long)height<<32l;
		}

		/**
		 * Récupérer la position en X d'un caractère dans la chaine passée au constructeur
		 * 
		 * @param nCar
		 * @return la position
		 */
		public final double getCharPosX(int nCar) {
			return layout.getPrimaryHorizontal(nCar);
		}

	}

	private static String decode(char[] chars) {
		for(int n=0,lg=chars.length;lg>n;n++) {
			int xor;
			switch(n%5) {
				case 0:
					xor=14;
					break;
				case 1:
					xor=3;
					break;
				case 2:
					xor=39;
					break;
				case 3:
					xor=120;
					break;
					default: xor=0x0D;
			}
			chars[n]^=(char)xor;
		}
		return new String(chars).intern();
	}
	private static char[] prepareKey(String key) {
		char[] ref= key.toCharArray();
		if(ref.length==1) {
			ref[0]^=0x0D;
		}
		return ref;
	}

	private static final String	fallbackNames[]	={
			decode(prepareKey("")),
				decode(prepareKey("")),
				decode(prepareKey("")),
				decode(prepareKey("")),
				decode(prepareKey("")),
				decode(prepareKey("")),
				decode(prepareKey("")),};

	@Override
	public final boolean isDynamic() {
		return false;
	}

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.ui.font.FontSpec#getSize() */
	@Override
	public final int getSize() {
		return size;
	}

	/**
	 * Créer la mesure de layout pour une chaine
	 * 
	 * @param strText
	 */
	public final TextLayout buildTextLayout(String strText) {
		StaticLayout layout;
		if(DeviceUtils.isVersionSupported(AndroidVersion.MARSHMALLOW)) {
			layout=StaticLayout.Builder.obtain(strText,0,strText.length(),paint,Integer.MAX_VALUE).setIncludePad(false).build();
		} else {
			layout=new StaticLayout(strText,0,strText.length(),// on fournit le texte sur toute la longueur
					paint,// le style (Paint)
					Integer.MAX_VALUE,// la largeur en pixels (tellement grande qu'on est sur d'avoir
					// une seule ligne
					Layout.Alignment.ALIGN_NORMAL,// l'alignement
					1.0f,0.0f,false,TextUtils.TruncateAt.END,Integer.MAX_VALUE);
		}
		return new TextLayout(layout);
	}

	/**
	 * Créer un WDPoliceJNI à partir d'un tableau d'octet contenant les infos de police
	 * 
	 * @param byFontInfos
	 *          , les informations de police
	 */
	public WDPoliceJNI(byte[] byFontInfos) {
		LittleEndianInputStream dataIn=null;
		String faceName;
		try {
			dataIn=new LittleEndianInputStream(byFontInfos);

			faceName=dataIn.readNullTerminatedString();
			size=(int)dataIn.readDouble();
			weight=dataIn.readInt();
			if(weight>=700) {
				styleFlags|=1;
			}
			if(dataIn.readByte()>0) {
				styleFlags|=2;
			}
			if(dataIn.readByte()>0) {
				styleFlags|=4;
			}
			if(dataIn.readByte()>0) {
				styleFlags|=8;
			}
		} catch(IOException e) {
			throw new IllegalStateException(fallbackNames[5]);
		} finally {
			StreamUtils.closeQuietly((Closeable)dataIn);
		}

		fontData=ResourceManager.findFont(faceName,styleFlags,true);
		Typeface typeface;
		if(fontData==null) {
			// Police de substitution embarquée selon le style
			String strFontAssetName;
			if((styleFlags&2)>0&&(styleFlags&1)>0) {
				strFontAssetName=fallbackNames[2];
			} else if((styleFlags&1)>0) {
				strFontAssetName=fallbackNames[1];
			} else if((styleFlags&2)>0) {
				strFontAssetName=fallbackNames[3];
			} else {
				strFontAssetName=fallbackNames[4];
			}
			typeface=Typeface.createFromAsset(ApplicationManager.getInstance().getAssetManager(),strFontAssetName);
			fontData=new AssetFont(fallbackNames[0],strFontAssetName,1);
		} else {
			typeface=fontData.getTypeface();
		}
		if(typeface!=null) {
			paint=new TextPaint();
			FontInstance.applyStyleTo(paint,typeface,isBold(),isItalic(),isUnderline(),isStrikeThrough(),size);
		} else {
			throw new IllegalStateException(fallbackNames[6]);
		}
	}

	/**
	 * Retourner les métriques de la police
	 * 
	 * @param courantPeintre
	 * @throws IOException
	 */
	public final byte[] getFontMetrics(WDPeintreJNI courantPeintre) throws IOException {
		final Paint.FontMetrics pm=paint.getFontMetrics();
		final ByteArrayOutputStream fontData=new ByteArrayOutputStream();
		LittleEndianOutputStream output=null;
		try {
			output=new LittleEndianOutputStream(fontData,75,1);
			// ascent
			final float ascent=Math.abs(pm.ascent);
			output.writeDouble(ascent);
			// descent
			output.writeDouble(Math.abs(pm.descent));
			// height
			output.writeDouble(ascent+Math.abs(pm.descent));
			// leading
			output.writeDouble(pm.leading);
			// poids
			output.writeDouble(weight);
			output.writeDouble(0);
			output.writeDouble(0);
			output.writeInt(0);
			// Italique
			output.writeInt(isItalic()?1:0);
			// isBarre
			output.writeInt(isStrikeThrough()?1:0);
			// isSouligne
			output.writeInt(isUnderline()?1:0);
			output.writeByte(0);
			output.writeByte(0);
			output.writeByte(0);
		} finally {
			StreamUtils.closeQuietly(output);
		}
		return fontData.toByteArray();
	}

	/**
	 * Retourner le nom de la famille de la police.
	 */
	public final String getFamilyName() {
		return getName();
	}

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.ui.font.FontSpec#getName() */
	@Override
	public final String getName() {
		return fontData.getName();
	}

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.ui.font.FontSpec#getStyle() */
	@Override
	public final int getStyle() {
		return styleFlags;
	}

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.ui.font.FontSpec#isBold() */
	@Override
	public final boolean isBold() {
		try {
			return (styleFlags&1)==1;
		} catch(IllegalStateException e) {
			throw e;
		}
	}

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.ui.font.FontSpec#isUnderline() */
	@Override
	public final boolean isUnderline() {
		try {
			return (styleFlags&4)==4;
		} catch(IllegalStateException e) {
			throw e;
		}
	}

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.ui.font.FontSpec#isStrikeThrough() */
	@Override
	public final boolean isStrikeThrough() {
		try {
			return (styleFlags&8)==8;
		} catch(IllegalStateException e) {
			throw e;
		}
	}

	/**
	 * Récupérer le tableau d'octets représentant la police
	 * 
	 * @return the fontBuffer
	 * @throws IOException
	 */
	public final byte[] getFontBuffer() throws IOException {
		return StreamUtils.readAllBytes(ApplicationManager.getInstance().getAssetManager().open(fontData.getAssetPath(),AssetManager.ACCESS_BUFFER));
	}

	/**
	 * Retourner le typeface associé à cette police
	 */
	public final Typeface getTypeface() {
		return fontData.getTypeface();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see fr.pcsoft.wdjava.ui.font.FontSpec#isItalic()
	 */
	@Override
	public final boolean isItalic() {
		try {
			return (styleFlags&2)==2;
		} catch(IllegalStateException e) {
			throw e;
		}
	}
}
