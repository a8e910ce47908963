package fr.pcsoft.wdjava.ui.cadre;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

public interface Cadre extends Cloneable {
	// Les styles de ligne
	int STYLE_SOLID			= 1;
	int STYLE_LONG_DASH		= 2;
	int STYLE_DASH			= 3;
	int STYLE_DOT			= 4;

	void setStyle(int borderStyle);
	void drawInViewWithPath(Canvas canvas, View view, Path path);
	void setInsets(int left, int top, int right, int bottom);
	void setColorFilter(ColorFilter colorfilter);
	void setAlpha(int alpha);
	Cadre copy();

	void setBackgroundColor(int color);

	void setStrokeWidth(int width);
	boolean hasBorder();
	void drawBorder(Canvas canvas, int x, int y, int width, int height);
	void drawBorderWithPath(Canvas canvas, int x, int y, int width, int height, Path path);
	/**
	 * Methode de dessin du cadre dans une View
	 * @param canvas Le canvas de dessin
	 * @param view La vue a dessiner
	 */
	void drawInView(Canvas canvas, View view);
	/**
	 * Methode de remplissage du cadre dans une View
	 * @param canvas Le canvas de dessin
	 * @param view La vue a dessiner
	 * @param path Le path correspondant au cadre
	 */
	void fillInView(Canvas canvas, View view, Path path);

	/**
	 * Methode de dessin du cadre dans un Rect
	 * @param canvas Le canvas de dessin
	 * @param rect Le rect dans lequel dessiner
	 */
	void drawInRect(Canvas canvas, Rect rect);
	/**
	 * Methode de remplissage de la forme
	 * @param canvas Le canvas de dessin
	 * @param rect Le rect de la forme
	 * @param path Le path pour le support de la forme pour les bords arrondis
	 */
	void drawInRectWithPath(Canvas canvas, Rect rect, Path path);
	/**
	 * Methode de remplissage de la forme
	 * @param canvas Le canvas de dessin
	 * @param rect Le rect de la forme
	 * @param path Le path pour le support de la forme pour les bords arrondis
	 */
	void fillInRect(Canvas canvas, Rect rect, Path path);
	/**
	 * Methode de remplissage de la forme
	 * @param canvas Le canvas de dessin
	 * @param x La position en x du cadre
	 * @param y La position en y du cadre
	 * @param width Le largeur de la forme
	 * @param height La hauteur de la forme
	 * @param path Le path pour le support de la forme pour les bords arrondis
	 */
	void fillShape(Canvas canvas, int x, int y, int width, int height, Path path);

	int getTop();
	int getBottom();
	int getLeft();
	int getRight();

	boolean isEmpty();
	boolean isRounded();

	/**
	 * &Largeur du cadre.
	 * @return La largeur du cadre.
	 */
	int getStrokeWidth();
	void release();

	int getColor();
	int getAlpha();

	/**
	 * &Style du cadre.
	 * @return Le style du cadre.
	 */
	int getStyle();

	/**
	 * Type du cadre donné à sa création (0 : reprend le cadre du style par défaut).
	 */
	int getType();
	/**
	 * &Couleur du cadre.
	 * @return La couleur du cadre.
	 */
	int getBorderColor();
	/**
	 * Test si le cadre a une épaisseur différente de zéro.
	 * @return true si une épaisseur, autre que 0, est définie pour ce cadre.
	 */
	boolean computePadding(Rect r);
}
