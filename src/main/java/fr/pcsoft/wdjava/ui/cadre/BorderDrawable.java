package fr.pcsoft.wdjava.ui.cadre;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import fr.pcsoft.wdjava.ui.style.degrade.IWDDegrade;

/**
 * <p>Cette classe permet de dessiner un cadre (ou border).</p>
 * <p>Fonctionnalités :</p>
 * <ul>
 *     <li>Gestion des différentes couleurs et largeurs de contours.</li>
 *     <li>Gestion des rayons indépendant.</li>
 *     <li>Possibilité d'avoir un fond dégradé.</li>
 * </ul>
 */
public class BorderDrawable extends BaseCadre {

	/**
	 * Un rectangle temporaire utilisé pour limiter les allocations mémoire.
	 */
	private static final RectF tmpRect = new RectF();

	/**
	 * La couleur de remplissage du fond.
	 */
	protected int fillColor;

	/**
	 * Le degradé.
	 */
	protected IWDDegrade degrade;

	/**
	 * Le pinceau.
	 */
	protected Paint paint;

	/**
	 * L'épaisseur de bord supérieur en pixels.
	 */
	private int borderTop;
	/**
	 * L'épaisseur de bord droit en pixels.
	 */
	private int borderRight;
	/**
	 * L'épaisseur de bord bas en pixels.
	 */
	private int borderBottom;
	/**
	 * L'épaisseur de bord gauche en pixels.
	 */
	private int borderLeft;

	/**
	 * La couleur de bord supérieur.
	 */
	private int topColor;
	/**
	 * La couleur de bord droit.
	 */
	private int rightColor;
	/**
	 * La couleur de bord inférieur.
	 */
	private int bottomColor;
	/**
	 * La couleur de bord gauche.
	 */
	private int leftColor;

	/**
	 * Le rayon de bord coin-supérieur-gauche (largeur) en pixels.
	 */
	private int cornerTopLeftX;
	/**
	 * Le rayon de bord coin-supérieur-gauche (hauteur) en pixels.
	 */
	private int cornerTopLeftY;
	/**
	 * Le rayon de bord coin-supérieur-droit (largeur) en pixels.
	 */
	private int cornerTopRightX;
	/**
	 * Le rayon de bord coin-supérieur-droit (hauteur) en pixels.
	 */
	private int cornerTopRightY;
	/**
	 * Le rayon de bord coin-inférieur-gauche (largeur) en pixels.
	 */
	private int cornerBottomLeftX;
	/**
	 * Le rayon de bord coin-inférieur-gauche (hauteur) en pixels.
	 */
	private int cornerBottomLeftY;
	/**
	 * Le rayon de bord coin-inférieur-droit (largeur) en pixels.
	 */
	private int cornerBottomRightX;
	/**
	 * Le rayon de bord coin-inférieur-droit (hauteur) en pixels.
	 */
	private int cornerBottomRightY;

	/*
	 * Les instances de dégradé.
	 */
	private Shader topShader;
	private Shader bottomShader;
	private Shader leftShader;
	private Shader rightShader;

	/**
	 * Le chemin représentant la forme externe.
	 */
	private Path outerPath;

	/**
	 * Le chemin représentant la forme interne.
	 */
	private Path innerPath;

	/**
	 * Le chemin représentant la forme du bord (forme externe moins forme interne).
	 */
	private Path borderPath;

	/**
	 * Chemin temporaire utilisé pour dessiner les triangles de jonction des coins.
	 */
	private Path scratchPath;

	/**
	 * La position en X du chemin généré.
	 */
	private int offsetX;

	/**
	 * La position en Y du chemin généré.
	 */
	private int offsetY;

	/**
	 * La largeur du chemin généré.
	 */
	private int width;

	/**
	 * La hauteur du chemin généré.
	 */
	private int height;

	/**
	 * Le constructeur standard.
	 *
	 * @param couleur La couleur du fond.
	 * @param tabLim Les limites de bord (couleurs et épaisseurs).
	 * @param tabRay Les rayons des coins en pixels.
	 */
	public BorderDrawable(int couleur, int[] tabLim, int[] tabRay) {
		topShader = null;
		bottomShader = null;
		leftShader = null;
		rightShader = null;
		outerPath = null;
		innerPath = null;
		scratchPath = null;
		borderPath = null;
		offsetX = 0;
		offsetY = 0;
		// A size of -1 marks the paths as not yet built, so the first draw at a real size calls
		// rebuildPath.
		width = -1;
		height = -1;
		paint = null;
		degrade = null;
		borderTop = 0;
		borderLeft = 0;
		borderBottom = 0;
		borderRight = 0;
		topColor = Color.BLACK;
		leftColor = Color.BLACK;
		bottomColor = Color.BLACK;
		rightColor = Color.BLACK;
		cornerTopLeftX = 0;
		cornerTopLeftY = 0;
		cornerTopRightX = 0;
		cornerTopRightY = 0;
		cornerBottomLeftX = 0;
		cornerBottomLeftY = 0;

		fillColor = couleur;

		// Each side uses three entries, with colour first and width second; the third entry of
		// each group is not read here. tabLim must hold at least 11 entries.
		topColor = tabLim[0];
		borderTop = tabLim[1];

		rightColor = tabLim[3];
		borderRight = tabLim[4];

		bottomColor = tabLim[6];
		borderBottom = tabLim[7];

		leftColor = tabLim[9];
		borderLeft = tabLim[10];

		// tabRay runs clockwise from top-left (top-left, top-right, bottom-right, bottom-left),
		// with X then Y for each corner. It must hold at least 8 entries.
		cornerTopLeftX = tabRay[0];
		cornerTopLeftY = tabRay[1];
		cornerTopRightX = tabRay[2];
		cornerTopRightY = tabRay[3];
		cornerBottomRightX = tabRay[4];
		cornerBottomRightY = tabRay[5];
		cornerBottomLeftX = tabRay[6];
		cornerBottomLeftY = tabRay[7];

		// Must run after all widths and radii are assigned, because it clamps the radii against
		// the border widths.
		initialize();
	}

	/**
	 * Constructeur avec un fond dégradé.
	 *
	 * @param degrade Le dégradé du fond.
	 * @param tabLim Les limites de bord (couleurs et épaisseurs).
	 * @param tabRay Les rayons des coins en pixels.
	 */
	public BorderDrawable(IWDDegrade degrade, int[] tabLim, int[] tabRay) {
		// degrade must not be null. Its first colour also becomes fillColor, which fillShape uses
		// if the gradient is later removed with setDegrade(null).
		this(degrade.getFirstColor(), tabLim, tabRay);
		this.degrade = degrade;
	}

	@Override
	public Cadre copy() {
		BorderDrawable aCadre = (BorderDrawable) super.copy();

		// The Paint and the gradient are duplicated so that alpha, filter or gradient changes on
		// the copy leave the original unchanged.
		aCadre.paint = paint != null ? new Paint(paint) : null;
		aCadre.degrade = degrade != null ? degrade.copy() : null;

		// On réinitialise les chemins et dégradés : ils seront recalculés au prochain dessin.
		aCadre.leftShader = null;
		aCadre.rightShader = null;
		aCadre.topShader = null;
		aCadre.bottomShader = null;
		aCadre.borderPath = new Path();
		aCadre.outerPath = new Path();
		aCadre.innerPath = new Path();
		aCadre.offsetX = 0;
		aCadre.offsetY = 0;
		// Size -1 means the copy rebuilds its geometry on its first draw.
		aCadre.width = -1;
		aCadre.height = -1;

		return aCadre;
	}

	/**
	 * Retourne si le Cadre contient un bord.
	 *
	 * @return Renvoie @code{true} si un bord est spécifié, sinon @code{false}.
	 */
	@Override
	public boolean hasBorder() {
		// Always true, even when every border width is zero; computePadding is what reports zero
		// widths.
		return true;
	}

	/**
	 * Retourne si le bord doit être dessiner avec les coins arrondis.
	 *
	 * @return Renvoie @code{true} si les bords sont arrondis, sinon @code{false}.
	 */
	@Override
	public boolean isRounded() {
		// Any non-zero radius counts, including a negative one.
		return cornerTopLeftX != 0
				|| cornerTopLeftY != 0
				|| cornerTopRightX != 0
				|| cornerTopRightY != 0
				|| cornerBottomLeftX != 0
				|| cornerBottomLeftY != 0
				|| cornerBottomRightX != 0
				|| cornerBottomRightY != 0;
	}

	/**
	 * Retourne l'instance du dégradé.
	 *
	 * @return L'instance du dégradé.
	 */
	public IWDDegrade getDegrade() {
		return degrade;
	}

	/**
	 * Définit le dégradé du fond.
	 *
	 * @param degrade Le dégradé.
	 */
	public void setDegrade(IWDDegrade degrade) {
		// This does not change fillColor; setting null makes fillShape fall back to it.
		this.degrade = degrade;
	}

	/**
	 * Initialise les attributs nécessaires pour la construction des formes.
	 */
	protected void initialize() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);

		outerPath = new Path();
		innerPath = new Path();
		borderPath = new Path();

		// When a corner is rounded, each of its radii is raised to at least the adjacent border
		// width, so the inner arc radius (radius minus border) is never negative. For example,
		// with cornerTopLeftX 10, cornerTopLeftY 0 and borderTop 3, Y becomes 3 and the corner is
		// drawn as an arc instead of square.
		if (cornerTopLeftX > 0 || cornerTopLeftY > 0) {
			if (cornerTopLeftX < borderLeft)
				cornerTopLeftX = borderLeft;
			if (cornerTopLeftY < borderTop)
				cornerTopLeftY = borderTop;
		}

		if (cornerTopRightX > 0 || cornerTopRightY > 0) {
			if (cornerTopRightX < borderRight)
				cornerTopRightX = borderRight;
			if (cornerTopRightY < borderTop)
				cornerTopRightY = borderTop;
		}

		if (cornerBottomLeftX > 0 || cornerBottomLeftY > 0) {
			if (cornerBottomLeftX < borderLeft)
				cornerBottomLeftX = borderLeft;
			if (cornerBottomLeftY < borderBottom)
				cornerBottomLeftY = borderBottom;
		}

		if (cornerBottomRightX > 0 || cornerBottomRightY > 0) {
			if (cornerBottomRightX < borderRight)
				cornerBottomRightX = borderRight;
			if (cornerBottomRightY < borderBottom)
				cornerBottomRightY = borderBottom;
		}
	}

	/**
	 * Nettoies les ressources du Cadre.
	 */
	@Override
	public void release() {
		paint = null;
		if (degrade != null) {
			degrade.release();
			degrade = null;
		}

		topShader = null;
		bottomShader = null;
		leftShader = null;
		rightShader = null;
		outerPath = null;
		innerPath = null;
		borderPath = null;
	}

	/**
	 * Retourne la taille du bord (largeurs et hauteur) calculée en pixels.
	 *
	 * @param padding Les tailles calculées.
	 *
	 * @return @code{true} si une bord est spécifié, sinon @code{false}.
	 */
	@Override
	public boolean computePadding(Rect padding) {
		// Zero or negative widths on all four sides give empty padding and a false result;
		// otherwise every side is copied as is, negatives included.
		if (borderLeft <= 0 && borderTop <= 0 && borderRight <= 0 && borderBottom <= 0) {
			padding.set(0, 0, 0, 0);
			return false;
		} else {
			padding.set(borderLeft, borderTop, borderRight, borderBottom);
			return true;
		}
	}

	/**
	 * Retourne la plus grande épaisseur de bord en pixels.
	 *
	 * @return L'épaisseur maximale des quatre bords.
	 */
	@Override
	public int getStrokeWidth() {
		int max = borderLeft;
		if (borderTop > max)
			max = borderTop;
		if (borderRight > max)
			max = borderRight;
		return borderBottom > max ? borderBottom : max;
	}

	/**
	 * Définit la couleur de remplissage et supprime le dégradé.
	 *
	 * @param couleur La couleur de remplissage.
	 */
	@Override
	public void setBackgroundColor(int couleur) {
		fillColor = couleur;
		// The gradient is dropped so that fillShape paints the plain colour.
		degrade = null;
	}

	/**
	 * Définit l'opacité du cadre.
	 *
	 * @param alpha L'opacité.
	 */
	@Override
	public void setAlpha(int alpha) {
		super.setAlpha(alpha);
		paint.setAlpha(alpha);
	}

	/**
	 * Applique un filtre de couleur au pinceau.
	 *
	 * @param filter Le filtre de couleur.
	 */
	@Override
	public void setColorFilter(ColorFilter filter) {
		if (paint != null) {
			paint.setColorFilter(filter);
		}
	}

	/**
	 * Définit le format du contour.
	 *
	 * @param styleContour Le style du contour.
	 */
	@Override
	public void setStyle(int styleContour) {
		// hasBorder always returns true, so the switch always runs. Dash lengths are multiples of
		// the current stroke width; for example, width 2 gives {6, 2} for style 2. Values other
		// than 1 to 4 leave the current path effect unchanged.
		if (hasBorder()) {
			float width = paint.getStrokeWidth();
			switch (styleContour) {
				case 1:
					paint.setPathEffect(null);
					break;
				case 2:
					paint.setPathEffect(new DashPathEffect(new float[]{width * 3, width}, 0));
					break;
				case 3:
					paint.setPathEffect(new DashPathEffect(new float[]{width, width}, 0));
					break;
				case 4:
					paint.setPathEffect(new DashPathEffect(new float[]{width * 3, width, width, width}, 0));
					break;
			}
		}
	}

	/**
	 * Définit l'épaisseur du trait du cadre (sans effet pour ce cadre).
	 *
	 * @param width L'épaisseur.
	 */
	@Override
	public void setStrokeWidth(int width) {
	}

	/**
	 * Dessine le cadre sur le Canvas fourni et tous les chemins créés sont ajoutés à la trajectoire spécifiée.
	 *
	 * @param canvas   Le Canvas où dessiner.
	 * @param left     L'abscisse en pixels du coin-supérieur-gauche.
	 * @param top      L'ordonnée en pixels du coin-supérieur-gauche.
	 * @param width    La largeur en pixels de la zone à dessiner.
	 * @param height   La hauteur en pixels de la zone à dessiner.
	 * @param clipPath La trajectoire
	 */
	@Override
	public void fillShape(Canvas canvas, int left, int top, int width, int height, Path clipPath) {

		// Paths are rebuilt only when the position or size changes; otherwise the paths cached
		// from the previous call are reused.
		if (left != this.offsetX || top != this.offsetY || width != this.width || height != this.height) {
			rebuildPath(left, top, width, height);
		}

		// A gradient takes precedence over fillColor. A fillColor of 0 with no gradient paints no
		// background, but the outer path is still added to clipPath.
		boolean dessine = false;
		if (degrade != null) {
			// The gradient is sized by width and height only, not by the offset, and a new shader
			// is created on every call.
			paint.setShader(degrade.createShader(width, height));
			dessine = true;
		} else if (fillColor != 0) {
			paint.setShader(null);
			paint.setColor(fillColor);
			dessine = true;
		}

		if (dessine) {
			paint.setStyle(Paint.Style.FILL);
			canvas.drawPath(outerPath, paint);
		}

		if (degrade != null) {
			// On supprime à nouveau le dégradé pour ne pas écraser la couleur définie par le bord.
			paint.setShader(null);
		}

		// The outer shape is appended so that the caller can clip content to the same rounded
		// outline.
		if (clipPath != null) {
			clipPath.addPath(outerPath);
		}
	}

	/**
	 * Dessine le bord du cadre sur le Canvas fourni.
	 *
	 * @param canvas Le Canvas où dessiner.
	 * @param left   L'abscisse en pixels du coin-supérieur-gauche.
	 * @param top    L'ordonnée en pixels du coin-supérieur-gauche.
	 * @param width  La largeur en pixels de la zone à dessiner.
	 * @param height La hauteur en pixels de la zone à dessiner.
	 */
	@Override
	public void drawBorder(Canvas canvas, int left, int top, int width, int height) {
		if (left != this.offsetX || top != this.offsetY || width != this.width || height != this.height) {
			rebuildPath(left, top, width, height);
		}

		// Corners and edges are painted clockwise from the top-left corner. Each call clips to its
		// own rectangle and fills borderPath, so only the part of the ring inside that rectangle
		// receives that segment's colour.
		drawLeftBorder(canvas, paint);
		drawTopLeftCorner(canvas, paint);
		drawTopBorder(canvas, paint);
		drawRightBorder(canvas, paint);
		drawTopRightCorner(canvas, paint);
		drawBottomEdge(canvas, paint);
		drawBottomBorder(canvas, paint);
		drawLeftEdge(canvas, paint);
	}

	/**
	 * Construit les différents chemins pour le calcul des formes.
	 *
	 * @param left L'abscisse en pixels du coin-supérieur-gauche.
	 * @param top  L'ordonnée en pixels du coin-supérieur-gauche.
	 * @param width  La largeur en pixels de la zone à dessiner.
	 * @param height La hauteur en pixels de la zone à dessiner.
	 */
	private void rebuildPath(int left, int top, int width, int height) {

		offsetX = left;
		offsetY = top;
		this.width = width;
		this.height = height;

		topShader = null;
		bottomShader = null;
		leftShader = null;
		rightShader = null;

		outerPath.reset();
		innerPath.reset();
		borderPath.reset();

		// The steps must run in this order because outerPath and innerPath are each traced as a
		// single clockwise contour. Each step continues from the point the previous step left,
		// starting on the left edge at the bottom of the top-left corner box.
		buildTopLeftPath();
		buildRightTopPath();
		buildTopRightCorner();
		buildRightPath();
		buildBottomRightCorner();
		buildBottomPath();
		buildBottomLeftCorner();
		buildLeftPath();

		// Outer and inner contours are combined with EVEN_ODD so that the inside of innerPath
		// becomes a hole and only the ring is filled. For example, 100 by 50 with all borders 2
		// gives a ring between 100x50 and 96x46.
		borderPath.addPath(outerPath);
		borderPath.addPath(innerPath);
		borderPath.setFillType(Path.FillType.EVEN_ODD);
	}

	/**
	 * Retourne le rectangle correspondant au coin supérieur-gauche du cadre.
	 *
	 * @param rectTop Le rectangle retourné.
	 */
	public void computeTopLeftRect(RectF rectTop) {
		rectTop.left = offsetX;
		rectTop.top = offsetY;
		// A radius of zero or less falls back to the border width, so a square corner box covers
		// exactly the border thickness. For example, offset (10,20), borderLeft 3, borderTop 2 and
		// no radius give (10,20)-(13,22).
		rectTop.right = rectTop.left + (cornerTopLeftX <= 0 ? borderLeft : cornerTopLeftX);
		rectTop.bottom = offsetY + (cornerTopLeftY <= 0 ? borderTop : cornerTopLeftY);
	}

	/**
	 * Construit le chemin correspondant au bord supérieur du cadre.
	 *
	 */
	private void buildRightTopPath() {
		computeTopRightRect(tmpRect);
		outerPath.lineTo(tmpRect.right, tmpRect.top);
		innerPath.lineTo(tmpRect.right, tmpRect.top + borderTop);
	}

	/**
	 * Retourne le rectangle correspondant au bord supérieur du cadre (entre les deux coins).
	 *
	 * @param rectTop Le rectangle retourné.
	 */
	public void computeTopRightRect(RectF rectTop) {
		rectTop.left = offsetX + (cornerTopLeftX <= 0 ? borderLeft : cornerTopLeftX);
		rectTop.top = offsetY;
		// The top strip spans from the end of the top-left corner box to the start of the
		// top-right corner box.
		rectTop.right = offsetX + (width - (cornerTopRightX <= 0 ? borderRight : cornerTopRightX));
		rectTop.bottom = offsetY + (cornerTopRightY <= 0 ? borderTop : cornerTopRightY);
	}

	/**
	 * Retourne le rectangle correspondant au bord inférieur du cadre (entre les deux coins).
	 *
	 * @param rectTop Le rectangle retourné.
	 */
	public void computeTopRightInnerRect(RectF rectTop) {
		rectTop.left = offsetX + (cornerBottomLeftX <= 0 ? borderLeft : cornerBottomLeftX);
		// This is the bottom strip between the two bottom corners, ending at the bottom edge.
		rectTop.top = offsetY + height - (cornerBottomLeftY <= 0 ? borderBottom : cornerBottomLeftY);
		rectTop.right = offsetX + width - (cornerBottomRightX <= 0 ? borderRight : cornerBottomRightX);
		rectTop.bottom = offsetY + height;
	}

	/**
	 * Construit le chemin correspondant au bord droit du cadre.
	 *
	 */
	private void buildRightPath() {
		computeBottomRect(tmpRect);
		outerPath.lineTo(tmpRect.right, tmpRect.bottom);
		innerPath.lineTo(tmpRect.right - borderRight, tmpRect.bottom);
	}

	/**
	 * Retourne le rectangle correspondant au coin supérieur-droit du cadre.
	 *
	 * @param rectRight Le rectangle retourné.
	 */
	public void computeRightRect(RectF rectRight) {
		rectRight.left = offsetX + width - (cornerTopRightX <= 0 ? borderRight : cornerTopRightX);
		rectRight.top = offsetY;
		rectRight.right = offsetX + width;
		rectRight.bottom = offsetY + (cornerTopRightY <= 0 ? borderTop : cornerTopRightY);
	}

	/**
	 * Construit le chemin correspondant au coin arrondi supérieur-gauche.
	 *
	 */
	private void buildTopLeftPath() {
		computeTopLeftRect(tmpRect);
		// On mémorise les dimensions avant de réutiliser le rectangle temporaire.
		final int arcLeft = (int) tmpRect.left;
		final int arcTop = (int) tmpRect.top;
		final int arcWidth = (int) tmpRect.width();
		final int arcHeight = (int) tmpRect.height();

		// The inner contour starts borderLeft to the right of the outer one, at the same height.
		outerPath.moveTo(tmpRect.left, tmpRect.bottom);
		innerPath.moveTo(tmpRect.left + borderLeft, tmpRect.bottom);

		// A corner box with no width and no height adds no segment; the contour then goes straight
		// on to the next edge.
		if (tmpRect.width() > 0 || tmpRect.height() > 0) {

			if (cornerTopLeftX > 0 && cornerTopLeftY > 0) {
				// arcTo takes the bounding oval, so the corner radii are doubled to make the
				// corner box the top-left quarter of the oval. For example, radii 8 by 6 at (0,0)
				// give the oval (0,0)-(16,12), swept from 180 (left) to 270 (top). Passing false
				// joins the arc to the current point with a line.
				tmpRect.set(arcLeft, arcTop, arcLeft + arcWidth * 2, arcTop + arcHeight * 2);
				outerPath.arcTo(tmpRect, 180, 90, false);

				// The inner arc uses the outer radius minus the border width. For example, radius
				// 8 and borderLeft 3 give 5. When either result is zero or less no inner arc is
				// added, and the inner contour meets the next point with a straight line.
				int actLeft = arcLeft + borderLeft;
				int actTop = arcTop + borderTop;
				int actWidth = arcWidth - borderLeft;
				int actHeight = arcHeight - borderTop;

				if (actWidth > 0 && actHeight > 0) {
					tmpRect.set(actLeft, actTop, actLeft + actWidth * 2, actTop + actHeight * 2);
					innerPath.arcTo(tmpRect, 180, 90);
				}
			} else {
				// When both radii are zero or less, the box is borderLeft by borderTop. The inner
				// start point is then already the inner corner, so only the outer path needs the
				// extra corner point.
				outerPath.lineTo(tmpRect.left, tmpRect.top);
				outerPath.lineTo(tmpRect.right, tmpRect.top);
			}
		}
	}

	/**
	 * Construit le chemin correspondant au coin arrondi supérieur-droit.
	 *
	 */
	private void buildTopRightCorner() {
		computeRightRect(tmpRect);
		final int arcLeft = (int) tmpRect.left;
		final int arcTop = (int) tmpRect.top;
		final int arcWidth = (int) tmpRect.width();
		final int arcHeight = (int) tmpRect.height();

		if (tmpRect.width() > 0 || tmpRect.height() > 0) {
			if (cornerTopRightY > 0 && cornerTopRightX > 0) {
				// The oval runs from arcWidth left of the box to the right edge, and its centre is
				// on the box's left side. Sweeping 270 to 360 goes from the top to the right edge.
				tmpRect.set(arcLeft - arcWidth, arcTop, arcLeft + arcWidth, arcTop + arcHeight * 2);
				outerPath.arcTo(tmpRect, 270, 90, false);

				int actWidth = arcWidth - borderRight;
				int actHeight = arcHeight - borderTop;

				if (actWidth > 0 && actHeight > 0) {
					int actTop = arcTop + borderTop;
					tmpRect.set(arcLeft - actWidth, actTop, arcLeft + actWidth, actTop + actHeight * 2);
					innerPath.arcTo(tmpRect, 270, 90);
				}
			} else {
				outerPath.lineTo(tmpRect.right, tmpRect.top);
				outerPath.lineTo(tmpRect.right, tmpRect.bottom);
			}
		}
	}

	/**
	 * Construit le chemin correspondant au bord gauche du cadre.
	 *
	 */
	private void buildLeftPath() {
		computeLeftRect(tmpRect);

		outerPath.lineTo(tmpRect.left, tmpRect.top);
		innerPath.lineTo(tmpRect.left + borderLeft, tmpRect.top);
	}

	/**
	 * Retourne le rectangle correspondant au bord gauche du cadre.
	 *
	 * @param rectLeft Le rectangle retourné.
	 */
	public void computeLeftRect(RectF rectLeft) {
		rectLeft.left = offsetX;
		rectLeft.top = offsetY + (cornerTopLeftY <= 0 ? borderTop : cornerTopLeftY);
		rectLeft.right = offsetX + (cornerTopLeftX <= 0 ? borderLeft : cornerTopLeftX);
		rectLeft.bottom = offsetY + height - (cornerBottomLeftY <= 0 ? borderBottom : cornerBottomLeftY);
	}

	/**
	 * Construit le chemin correspondant au bord inférieur du cadre.
	 *
	 */
	private void buildBottomPath() {
		computeTopRightInnerRect(tmpRect);

		outerPath.lineTo(tmpRect.left, tmpRect.bottom);
		innerPath.lineTo(tmpRect.left, tmpRect.bottom - borderBottom);
	}

	/**
	 * Construit le chemin correspondant au coin arrondi inférieur-gauche.
	 *
	 */
	private void buildBottomLeftCorner() {
		computeBottomLeftRect(tmpRect);
		final int arcLeft = (int) tmpRect.left;
		final int arcTop = (int) tmpRect.top;
		final int arcWidth = (int) tmpRect.width();
		final int arcHeight = (int) tmpRect.height();

		if (tmpRect.width() > 0 || tmpRect.height() > 0) {
			if (cornerBottomLeftX > 0 && cornerBottomLeftY > 0) {
				// The oval is centred vertically on the box top, so sweeping 90 to 180 runs from
				// the bottom edge up to the left edge at the box top.
				tmpRect.set(arcLeft, arcTop - arcHeight, arcLeft + arcWidth * 2, arcTop + arcHeight);
				outerPath.arcTo(tmpRect, 90, 90, false);

				int actLeft = arcLeft + borderLeft;
				int actWidth = arcWidth - borderLeft;
				int actHeight = arcHeight - borderBottom;

				if (actWidth > 0 && actHeight > 0) {
					tmpRect.set(actLeft, arcTop - actHeight, actLeft + actWidth * 2, arcTop + actHeight);
					innerPath.arcTo(tmpRect, 90, 90, false);
				}
			} else {
				outerPath.lineTo(tmpRect.left, tmpRect.bottom);
				outerPath.lineTo(tmpRect.left, tmpRect.top);
			}
		}
	}

	/**
	 * Retourne le rectangle correspondant au coin inférieur-gauche du cadre.
	 *
	 * @param rectInfLeft Le rectangle retourné.
	 */
	public void computeBottomLeftRect(RectF rectInfLeft) {
		rectInfLeft.left = offsetX;
		rectInfLeft.top = offsetY + height - (cornerBottomLeftY <= 0 ? borderBottom : cornerBottomLeftY);
		rectInfLeft.right = offsetX + (cornerBottomLeftX <= 0 ? borderLeft : cornerBottomLeftX);
		rectInfLeft.bottom = offsetY + height;
	}

	/**
	 * Construit le chemin correspondant au coin arrondi inférieur-droit.
	 *
	 */
	private void buildBottomRightCorner() {
		computeBottomRightRect(tmpRect);
		final int arcLeft = (int) tmpRect.left;
		final int arcTop = (int) tmpRect.top;
		final int arcWidth = (int) tmpRect.width();
		final int arcHeight = (int) tmpRect.height();

		if (tmpRect.width() > 0 || tmpRect.height() > 0) {
			if (cornerBottomRightY > 0 && cornerBottomRightX > 0) {
				// The oval is centred on the box's top-left point, so sweeping 0 to 90 runs from
				// the right edge to the bottom edge.
				tmpRect.set(arcLeft - arcWidth, arcTop - arcHeight, arcLeft + arcWidth, arcTop + arcHeight);
				outerPath.arcTo(tmpRect, 0, 90, false);

				int actWidth = arcWidth - borderRight;
				int actHeight = arcHeight - borderBottom;

				if (actWidth > 0 && actHeight > 0) {
					tmpRect.set(arcLeft - actWidth, arcTop - actHeight, arcLeft + actWidth, arcTop + actHeight);
					innerPath.arcTo(tmpRect, 0, 90, false);
				}
			} else {
				outerPath.lineTo(tmpRect.right, tmpRect.bottom);
				outerPath.lineTo(tmpRect.left, tmpRect.bottom);
			}
		}
	}

	/**
	 * Retourne le rectangle correspondant au coin inférieur-droit du cadre.
	 *
	 * @param rectInfRight Le rectangle retourné.
	 */
	public void computeBottomRightRect(RectF rectInfRight) {
		rectInfRight.left = offsetX + width - (cornerBottomRightX <= 0 ? borderRight : cornerBottomRightX);
		rectInfRight.top = offsetY + height - (cornerBottomRightY <= 0 ? borderBottom : cornerBottomRightY);
		rectInfRight.right = offsetX + width;
		rectInfRight.bottom = offsetY + height;
	}

	/**
	 * Retourne le rectangle correspondant au bord droit du cadre.
	 *
	 * @param rectBottom Le rectangle retourné.
	 */
	public void computeBottomRect(RectF rectBottom) {
		rectBottom.left = offsetX + width - (cornerTopRightX <= 0 ? borderRight : cornerTopRightX);
		rectBottom.top = offsetY + (cornerTopRightY <= 0 ? borderTop : cornerTopRightY);
		rectBottom.right = offsetX + width;
		rectBottom.bottom = offsetY + height - (cornerBottomRightY <= 0 ? borderBottom : cornerBottomRightY);
	}

	/**
	 * Dessine le bord supérieur du cadre.
	 *
	 * @param canvas Le canvas où dessiner.
	 * @param paint L'outil de peinture à utiliser.
	 */
	private void drawTopLeftCorner(Canvas canvas, Paint paint) {
		computeTopRightRect(tmpRect);
		paint.setColor(topColor);

		// save and restore keep this clip from limiting the segments drawn afterwards.
		canvas.save();
		canvas.clipRect(tmpRect, Region.Op.INTERSECT);
		canvas.drawPath(borderPath, paint);
		canvas.restore();

	}

	/**
	 * Dessine le coin supérieur-droit du cadre.
	 */
	private void drawTopBorder(Canvas canvas, Paint paint) {

		computeRightRect(tmpRect);

		canvas.save();
		canvas.clipRect(tmpRect, Region.Op.INTERSECT);

		// With equal colours the corner is filled with one colour. Otherwise a rounded corner gets
		// a gradient and a square corner is split into two triangles.
		if (topColor != rightColor) {
			if (cornerTopRightX > 0 && cornerTopRightY > 0) {

				if (topShader == null) {
					// The shader blends horizontally across the corner box from topColor to
					// rightColor. It is created once and then reused until the paths are rebuilt,
					// or release or copy clears it.
					topShader = new LinearGradient(tmpRect.left, tmpRect.top, tmpRect.right, tmpRect.top,
							new int[]{
									topColor,
									rightColor
							},
							null,
							Shader.TileMode.CLAMP);
				}

				paint.setShader(topShader);
				canvas.drawPath(borderPath, paint);

			} else {
				// Coin sans arrondi : on partage le rectangle en deux triangles le long d'une diagonale.
				if (scratchPath == null) {
					scratchPath = new Path();
				} else {
					scratchPath.reset();
				}

				// Triangle haut-gauche --> bas-gauche --> haut-droit
				scratchPath.moveTo(tmpRect.left, tmpRect.top);
				scratchPath.lineTo(tmpRect.left, tmpRect.bottom);
				scratchPath.lineTo(tmpRect.right, tmpRect.top);
				scratchPath.close();

				paint.setColor(topColor);
				canvas.drawPath(scratchPath, paint);

				// Triangle haut-droit --> bas-droit --> bas-gauche
				scratchPath.reset();
				scratchPath.moveTo(tmpRect.right, tmpRect.top);
				scratchPath.lineTo(tmpRect.right, tmpRect.bottom);
				scratchPath.lineTo(tmpRect.left, tmpRect.bottom);
				scratchPath.close();

				paint.setColor(rightColor);
				canvas.drawPath(scratchPath, paint);

			}
		} else {
			paint.setColor(rightColor);
			canvas.drawPath(borderPath, paint);
		}

		// The shader is cleared so that the segments drawn next use plain colours.
		if (topShader != null) {
			paint.setShader(null);
		}

		canvas.restore();
	}

	/**
	 * Dessine le coin inférieur-droit du cadre.
	 */
	private void drawTopRightCorner(Canvas canvas, Paint paint) {
		computeBottomRightRect(tmpRect);

		canvas.save();
		canvas.clipRect(tmpRect, Region.Op.INTERSECT);

		if (rightColor != bottomColor) {
			if (cornerBottomRightY > 0 && cornerBottomRightX > 0) {

				if (bottomShader == null) {
					bottomShader = new LinearGradient(tmpRect.left, tmpRect.top, tmpRect.right, tmpRect.top,
							new int[]{
									bottomColor,
									rightColor
							},
							null,
							Shader.TileMode.CLAMP);
				}

				paint.setShader(bottomShader);
				canvas.drawPath(borderPath, paint);

			} else {
				// Coin sans arrondi : on partage le rectangle en deux triangles le long d'une diagonale.
				if (scratchPath == null) {
					scratchPath = new Path();
				} else {
					scratchPath.reset();
				}

				// Triangle haut-gauche --> haut-droit --> bas-droit
				scratchPath.moveTo(tmpRect.left, tmpRect.top);
				scratchPath.lineTo(tmpRect.right, tmpRect.top);
				scratchPath.lineTo(tmpRect.right, tmpRect.bottom);
				scratchPath.close();

				paint.setColor(rightColor);
				canvas.drawPath(scratchPath, paint);

				// Triangle haut-gauche --> bas-gauche --> bas-droit
				scratchPath.reset();
				scratchPath.moveTo(tmpRect.left, tmpRect.top);
				scratchPath.lineTo(tmpRect.left, tmpRect.bottom);
				scratchPath.lineTo(tmpRect.right, tmpRect.bottom);
				scratchPath.close();

				paint.setColor(bottomColor);
				canvas.drawPath(scratchPath, paint);
			}
		} else {
			paint.setColor(bottomColor);
			canvas.drawPath(borderPath, paint);
		}

		if (bottomShader != null) {
			paint.setShader(null);
		}

		canvas.restore();
	}

	/**
	 * Dessine le bord inférieur du cadre.
	 */
	private void drawBottomEdge(Canvas canvas, Paint paint) {
		computeTopRightInnerRect(tmpRect);

		paint.setColor(bottomColor);

		canvas.save();
		canvas.clipRect(tmpRect, Region.Op.INTERSECT);
		canvas.drawPath(borderPath, paint);
		canvas.restore();
	}

	/**
	 * Dessine le coin inférieur-gauche du cadre.
	 */
	private void drawBottomBorder(Canvas canvas, Paint paint) {

		computeBottomLeftRect(tmpRect);

		canvas.save();
		canvas.clipRect(tmpRect, Region.Op.INTERSECT);

		if (leftColor != bottomColor) {
			if (cornerBottomLeftY > 0 && cornerBottomLeftX > 0) {

				if (rightShader == null) {
					rightShader = new LinearGradient(tmpRect.left, tmpRect.top, tmpRect.right, tmpRect.top,
							new int[]{
									leftColor,
									bottomColor
							},
							null,
							Shader.TileMode.CLAMP);
				}

				paint.setShader(rightShader);
				canvas.drawPath(borderPath, paint);

			} else {
				// Coin sans arrondi : on partage le rectangle en deux triangles le long d'une diagonale.
				if (scratchPath == null) {
					scratchPath = new Path();
				} else {
					scratchPath.reset();
				}

				// Triangle haut-gauche --> haut-droit --> bas-gauche
				scratchPath.moveTo(tmpRect.left, tmpRect.top);
				scratchPath.lineTo(tmpRect.right, tmpRect.top);
				scratchPath.lineTo(tmpRect.left, tmpRect.bottom);
				scratchPath.close();

				paint.setColor(leftColor);
				canvas.drawPath(scratchPath, paint);

				// Triangle haut-droit --> bas-droit --> bas-gauche
				scratchPath.reset();
				scratchPath.moveTo(tmpRect.right, tmpRect.top);
				scratchPath.lineTo(tmpRect.right, tmpRect.bottom);
				scratchPath.lineTo(tmpRect.left, tmpRect.bottom);
				scratchPath.close();

				paint.setColor(bottomColor);
				canvas.drawPath(scratchPath, paint);

			}
		} else {
			paint.setColor(leftColor);
			canvas.drawPath(borderPath, paint);
		}

		if (rightShader != null) {
			paint.setShader(null);
		}

		canvas.restore();
	}

	/**
	 * Dessine le coin supérieur-gauche du cadre.
	 */
	private void drawLeftBorder(Canvas canvas, Paint paint) {

		computeTopLeftRect(tmpRect);

		canvas.save();
		canvas.clipRect(tmpRect, Region.Op.INTERSECT);

		if (leftColor != topColor) {
			if (cornerTopLeftY > 0 && cornerTopLeftX > 0) {

				if (leftShader == null) {
					leftShader = new LinearGradient(tmpRect.left, tmpRect.top, tmpRect.right, tmpRect.top,
							new int[]{
									leftColor,
									topColor
							},
							null,
							Shader.TileMode.CLAMP);
				}

				paint.setShader(leftShader);
				canvas.drawPath(borderPath, paint);

			} else {
				// Coin sans arrondi : on partage le rectangle en deux triangles le long d'une diagonale.
				if (scratchPath == null) {
					scratchPath = new Path();
				} else {
					scratchPath.reset();
				}

				// Triangle haut-gauche --> haut-droit --> bas-droit
				scratchPath.moveTo(tmpRect.left, tmpRect.top);
				scratchPath.lineTo(tmpRect.right, tmpRect.top);
				scratchPath.lineTo(tmpRect.right, tmpRect.bottom);
				scratchPath.close();

				paint.setColor(topColor);
				canvas.drawPath(scratchPath, paint);

				// Triangle haut-gauche --> bas-gauche --> bas-droit
				scratchPath.reset();
				scratchPath.moveTo(tmpRect.left, tmpRect.top);
				scratchPath.lineTo(tmpRect.left, tmpRect.bottom);
				scratchPath.lineTo(tmpRect.right, tmpRect.bottom);
				scratchPath.close();

				paint.setColor(leftColor);
				canvas.drawPath(scratchPath, paint);

			}
		} else {
			paint.setColor(topColor);
			canvas.drawPath(borderPath, paint);
		}

		if (leftShader != null) {
			paint.setShader(null);
		}

		canvas.restore();
	}

	/**
	 * Dessine le bord gauche du cadre.
	 */
	private void drawLeftEdge(Canvas canvas, Paint paint) {
		computeLeftRect(tmpRect);

		paint.setColor(leftColor);

		canvas.save();
		canvas.clipRect(tmpRect, Region.Op.INTERSECT);
		canvas.drawPath(borderPath, paint);
		canvas.restore();
	}

	/**
	 * Dessine le bord droit du cadre.
	 */
	private void drawRightBorder(Canvas canvas, Paint paint) {

		computeBottomRect(tmpRect);

		paint.setColor(rightColor);

		canvas.save();
		canvas.clipRect(tmpRect, Region.Op.INTERSECT);
		canvas.drawPath(borderPath, paint);
		canvas.restore();
	}

	/**
	 * Retourne la couleur de remplissage.
	 *
	 * @return La couleur de remplissage. (@code{Color.TRANSPARENT} si aucune.
	 */
	@Override
	public int getColor() {
		// On test si l'on est en dégradé.
		if (degrade != null) {
			// With a gradient, its first colour is reported as the fill colour.
			return degrade.getFirstColor();
		}

		return fillColor;
	}

	/**
	 * Only the top colour is reported, even when the sides differ.
	 */
	@Override
	public int getBorderColor() {
		// On retourne la couleur du bord supérieur.
		return topColor;
	}

	@Override
	public int getStyle() {
		// Always 1, the style for which setStyle removes any path effect.
		return 1;
	}
}
