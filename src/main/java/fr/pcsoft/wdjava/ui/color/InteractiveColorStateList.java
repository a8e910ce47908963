package fr.pcsoft.wdjava.ui.color;

import android.content.res.ColorStateList;

/**
 * Classe qui est une simplification de la classe 'ColorStateList'. Cette classe gère les différents états d'un composant
 * graphique pour notamment proposer une couleur de texte différente lors d'un état 'clicked'.<br>
 * A noter que la couleur prévue pour 'disabled' est toujours le 'gray'.<br>
 * Si l'état 'hovered' n'est pas renseigné alors la couleur normale est utilisée.
 */
public final class InteractiveColorStateList extends ColorStateList {

	/**
	 * Constructeur.
	 * 
	 * @param normalColor int : Couleur normale.
	 * @param clickedColor int : Couleur du texte pour self trouvant dans une état 'clicked'.
	 */
	public InteractiveColorStateList(final int normalColor, final int clickedColor) {
		// ColorStateList uses the first matching state set, so disabled wins over pressed. The
		// empty set must stay last as the fallback. A negated attribute matches when that state is
		// absent.
		super(new int[][] { new int[] { -android.R.attr.state_enabled }, // Disabled
						new int[] { android.R.attr.state_pressed }, // Clicked
						new int[] {} // Normal
		}, new int[] { 0xFF888888, clickedColor, normalColor });
	}

	/**
	 * Constructeur.
	 * 
	 * @param normalColor int : Couleur normale.
	 * @param clickedColor int : Couleur du texte pour self trouvant dans une état 'clicked'.
	 * @param hoverColor int : Couleur du texte pour self trouvant dans une état 'hovered' (focussed).
	 */
	public InteractiveColorStateList(final int normalColor, final int clickedColor,
					final int hoverColor) {
		// Pressed is tested before hovered, so a view that is both pressed and hovered shows
		// clickedColor.
		super(new int[][] { new int[] { -android.R.attr.state_enabled }, // Disabled
						new int[] { android.R.attr.state_pressed }, // Clicked
						new int[] { android.R.attr.state_hovered }, // Hovered
						new int[] {} // Normal
		}, new int[] { 0xFF888888, clickedColor, hoverColor, normalColor });
	}

	/**
	 * Constructeur.
	 * 
	 * @param defaultColor int : Couleur normale.
	 */
	public InteractiveColorStateList(final int defaultColor) {
		// Only two entries: disabled is gray, and every other state uses defaultColor.
		super(new int[][] { new int[] { -android.R.attr.state_enabled }, // Disabled
						new int[] {} // Normal
		}, new int[] { 0xFF888888, defaultColor });
	}
}
