/*
 * Font stored in the application assets under a name. Its Typeface is loaded from the asset path
 * on first request and kept for later calls.
 */
package fr.pcsoft.wdjava.ui.font;

import android.graphics.Typeface;

import fr.pcsoft.wdjava.core.application.ApplicationManager;

/**
 * Police embarquée dans les assets de l'application sous un nom.
 */
public class AssetFont {

	private final String name;
	private final String assetPath;
	private final int style;
	private Typeface typeface = null;

	public AssetFont(String name, String assetPath, int style) {
		this.name = name;
		this.assetPath = assetPath;
		this.style = style;
	}

	public String getName() {
		return name;
	}

	public String getAssetPath() {
		return assetPath;
	}

	public boolean isBold() {
		// Tests the Typeface.BOLD bit of the style given at construction.
		return (style & Typeface.BOLD) != 0;
	}

	/**
	 * Typeface chargé depuis les assets, ou null si le fichier n'y est pas.
	 */
	public Typeface getTypeface() {
		// A failed load is not cached, so each later call tries the asset again.
		if (typeface == null) {
			try {
				typeface = Typeface.createFromAsset(ApplicationManager.getInstance().getAssetManager(), assetPath);
			} catch (RuntimeException e) {
				return null;
			}
		}
		return typeface;
	}
}
