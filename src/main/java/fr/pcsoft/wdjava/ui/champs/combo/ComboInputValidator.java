package fr.pcsoft.wdjava.ui.champs.combo;

import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.ChampState;
import fr.pcsoft.wdjava.ui.champs.StyleInfo;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

class ComboInputValidator
	extends ChampState
{
	private static final String key = decodeChars(toXorChars(""));

	final WDCombo combo;

	ComboInputValidator(final WDCombo combo, final Champ2 context) {
		super(context);
		this.combo = combo;
	}

	@Override
	public String computeDefaultValue() {
		return Messages.getText(key, new String[0]);
	}

	@Override
	public boolean isEditable() {
		return false;
	}

	@Override
	public void applyAction(
		final StyleInfo newStyle,
		final StyleInfo savedStyle
		)
	{
		if (savedStyle!=null) {
			savedStyle.cadreExterieur = combo.cadreExterieur;
			savedStyle.cadreInterne = combo.borderFrame;
			WDColor fond = (WDColor)combo.styles.getProperty(2);
			if (fond!=null) {
				savedStyle.couleurFond = fond.getValue();
			}
			savedStyle.couleurTexte = combo.getCompLibelle().getCurrentTextColor();
		}
		if (newStyle.cadreExterieur !=null) {
			// Change le fond du composant
			combo.setCadreExterieur(newStyle.cadreExterieur);
		}
		if (newStyle.cadreInterne !=null) {
			// Change la bordure du composant
			combo.setCadreInterne(newStyle.cadreInterne);
		}
		if (newStyle.couleurFond!=0) {
			// Change le fond  
			combo.styles.setProperty(2, ColorUtils2.fromWDColor(newStyle.couleurFond));						
		}
		if (newStyle.couleurTexte!=0) {
			ViewUtils.setUniformTextColor(combo.getCompLibelle(), ColorUtils2.toArgb(newStyle.couleurTexte));
		}
		combo.repeindreChamp();
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public boolean hasContent() {
		return combo.indiceSelection>=0;
	}

	private static String decodeChars(char[] c) {
		int i = 0, l = c.length;
		while(l>i) {
			c[i]^= i%5==0?'\\': i%5==1?']': i%5==2?'c': i%5==3?'\u0002':'o';
			i++;
		}
		return new String(c).intern();
	}

	private static char[] toXorChars(String s) {
		char[] c = s.toCharArray();
		if (c.length==1) {
			c[0]^='o';
		}
		return c;
	}
}
