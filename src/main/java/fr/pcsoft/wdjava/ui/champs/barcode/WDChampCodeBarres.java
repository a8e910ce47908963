/*
 * Implements a barcode field that keeps the value text, the zxing format, a content type, an
 * option and a foreground colour. It redraws the barcode whenever one of these, the background or
 * the field size changes. Every redraw goes through refreshBarcode, which removes any pending post
 * and then posts one reusable RenderStarter on the UI handler, so several changes in a row lead to
 * a single render. RenderStarter then launches a BarcodeRenderTask that fills barcodeView, and
 * release detaches the view and cancels a running task.
 */
package fr.pcsoft.wdjava.ui.champs.barcode;

import com.google.zxing.BarcodeFormat;

import android.view.View;
import android.view.ViewGroup;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.media.BarcodeHelper;
import fr.pcsoft.wdjava.media.WDCodeBarres;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.champs.BaseChamp;
import fr.pcsoft.wdjava.ui.champs.fenetre.WindowNode;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;

public class WDChampCodeBarres extends BaseChamp
{
	/**
	 * Key decoded at class load by XORing each char with a constant chosen by its position;
	 * getNomType formats it into the type name.
	 */
	private static final String typeNameKey = decode(toChars(""));

	private String initialValueText = "";
	String valueText = "";
	BarcodeFormat barcodeFormat = BarcodeFormat.QR_CODE;

	/**
	 * Task currently rendering; set by RenderStarter and cleared by
	 * BarcodeRenderTask.onPostExecute.
	 */
	BarcodeRenderTask renderTask = null;
	private Runnable refreshRunnable = null;

	int contentType = 0;
	int option = 0;
	int foregroundColor = 0;
	int clickMode = 0;

	BarcodeImageView barcodeView;

	public WDChampCodeBarres()
	{
		super();
		this.barcodeView = new BarcodeImageView(this, ActivityHelper.getContext());
		((ViewGroup) getCompConteneur()).addView(this.barcodeView);
	}

	@Override
	protected void appliquerTransparent()
	{
		// Re-renders because the rendered bitmap carries the background colour.
		refreshBarcode();
	}

	@Override
	protected void appliquerCouleurFond(int p_color)
	{
		this.barcodeView.setBackgroundColor(ColorUtils2.toArgb(p_color));
	}

	@Override
	public View getCompPrincipal()
	{
		return this.barcodeView;
	}

	@Override
	public WDObjet getValeur()
	{
		return new WDChaine(this.valueText);
	}

	@Override
	public void setValeur(WDObjet p_valeur)
	{
		// A WDCodeBarres value supplies the text and the format id. For format 23 only, it also
		// supplies a content type mapped 4 to 1, 7 to 2 and 2 to 3, with any other value giving 0.
		// Any other kind of value is taken as a string.
		WDCodeBarres l_cb = p_valeur.checkType(WDCodeBarres.class);
		if (l_cb != null)
		{
			this.valueText = l_cb.getValue();
			WDObjet l_mode = l_cb.getProp(EWDPropriete.PROP_TYPECODEBARRES);
			int l_format = l_mode.getInt();

			// type de contenu, pris en compte uniquement pour le format 23
			int l_type2 = 0;
			if (l_format == 23)
			{
				WDObjet l_type = l_cb.getProp(EWDPropriete.PROP_TYPECONTENU);
				switch (l_type.getInt())
				{
					case 4:
						l_type2 = 1;
						break;
					case 7:
						l_type2 = 2;
						break;
					case 2:
						l_type2 = 3;
						break;
				}
			}
			// setParamCodeBarres may already request a refresh through setOption; the second
			// request replaces the pending one, so only one render runs.
			setParamCodeBarres(l_format, this.option, l_type2);
			refreshBarcode();
		}
		else
		{
			setValeur(p_valeur.getString());
		}
	}

	@Override
	public WDObjet getValeurInitiale()
	{
		return new WDChaine(this.initialValueText);
	}

	@Override
	public void setValeurInitiale(String p_valeur)
	{
		this.initialValueText = p_valeur;
		setValeur(p_valeur);
	}

	@Override
	public void setValeur(String p_valeur)
	{
		this.valueText = p_valeur;
		refreshBarcode();
	}

	@Override
	public void setValeurInitiale(WDObjet p_valeur)
	{
		setValeurInitiale(p_valeur.getString());
	}

	@Override
	protected void appliquerCouleur(int p_color)
	{
		this.foregroundColor = p_color;
		refreshBarcode();
	}

	final int getBackgroundColor()
	{
		return this.backgroundColor;
	}

	boolean isBloqueTouchEvent()
	{
		final WindowNode fenetre = getFenetreMere();
		return fenetre != null && fenetre.isBloqueTouchEvent();
	}

	@Override
	public final WDObjet getOption()
	{
		return new WDEntier4(this.option);
	}

	@Override
	public void release()
	{
		super.release();
		// Nulling barcodeView lets the render task's callbacks, which check it, skip the view
		// after release.
		this.barcodeView = null;
		this.refreshRunnable = null;
		if (renderTask != null)
		{
			renderTask.cancel(true);
		}
	}

	@Override
	public String getNomType()
	{
		return Messages.getFormattedText(typeNameKey, new String[0]);
	}

	protected void setParamCodeBarres(int p_format, int p_option, int p_contentType)
	{
		this.barcodeFormat = BarcodeHelper.formatFromId(p_format);
		// contentType changes only for format 23; other formats keep the previous value.
		if (p_format == 23)
		{
			this.contentType = p_contentType;
		}
		setOption(p_option);
	}

	final void refreshBarcode()
	{
		// Nothing is rendered before the window exists.
		if (!this.isFenetreCree())
		{
			return;
		}
		if (this.refreshRunnable == null)
		{
			this.refreshRunnable = new RenderStarter(this);
		}
		else
		{
			ThreadUtils.getHandler().removeCallbacks(this.refreshRunnable);
		}
		ThreadUtils.getHandler().post(this.refreshRunnable);
	}

	@Override
	public boolean setTailleChamp(int p_x, int p_y, int p_hauteur)
	{
		boolean l_result = super.setTailleChamp(p_x, p_y, p_hauteur);
		if (l_result)
		{
			this.refreshBarcode();
		}
		return l_result;
	}

	@Override
	protected void appliquerCadreExterieur(Cadre p_cadre)
	{
		super.appliquerCadreExterieur(p_cadre);
		// After the frame is applied, the background is reset to 0xFFFFFF and pushed to the view.
		this.backgroundColor = 0xFFFFFF;
		appliquerCouleurFond(this.backgroundColor);
	}

	@Override
	public boolean isChampFocusable()
	{
		return false;
	}

	@Override
	protected void appliquerCouleurFondTransparent()
	{
		this.barcodeView.setBackgroundColor(0);
	}

	@Override
	public final void setOption(int p_option)
	{
		// Only an actual change of option triggers a redraw.
		if (this.option != p_option)
		{
			this.option = p_option;
			refreshBarcode();
		}
	}

	private static String decode(char[] p_chars)
	{
		int l_length = p_chars.length;
		for (int l_i = 0; l_length > l_i; l_i++)
		{
			char l_c = p_chars[l_i];
			int l_mod = l_i % 5;
			p_chars[l_i] = (char) (l_c ^ (l_mod != 0 ? l_mod != 1 ? l_mod != 2 ? l_mod != 3 ? 66 : 34 : 101 : 102 : 51));
		}
		return new String(p_chars).intern();
	}

	private static char[] toChars(String p_text)
	{
		char[] l_chars = p_text.toCharArray();
		if (l_chars.length == 1)
		{
			l_chars[0] ^= 0x42;
		}
		return l_chars;
	}
}
