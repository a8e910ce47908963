/*
 * Contract of an image field that is also a Dessin. It covers the drawable on display, an
 * in-memory image that painting and transforms act on, where the image sits and how large it is
 * inside the field, its change animation, click and menu settings, and the caption font. In
 * WDChampImage the in-memory image is created on demand from what is displayed. Each transform
 * replaces it with its result, so a field shown from a path switches to a memory image after its
 * first edit.
 */
package fr.pcsoft.wdjava.ui.champs.image;

import android.graphics.drawable.Drawable;

import java.io.OutputStream;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.WDUIException;
import fr.pcsoft.wdjava.ui.dessin.Dessin;
import fr.pcsoft.wdjava.ui.dessin.peintre.Canvas2;

/**
 * Champ image : il affiche un fichier image ou une image en mémoire (dans laquelle on peut dessiner), placée et
 * dimensionnée dans le champ.
 */
public interface ChampImage extends Dessin, ImagePositionConverter
{
	boolean isReleased();

	// image affichée
	void setDrawable(Drawable image);

	/**
	 * WDChampImage ignores the rectangle of the second form and refreshes the whole field.
	 */
	void majAffichage();

	void majAffichage(int x, int y, int largeur, int hauteur);

	void disableImageSubsampling();

	boolean isAvecImageMemoire();

	/**
	 * In WDChampImage this never returns null: a missing memory image is built from the drawable
	 * on display.
	 */
	Dessin getImageMemoire(int mode);

	void libererImageMemoire();

	void setImagePeintre(Canvas2 image);

	boolean sauverImage(OutputStream flux);

	/**
	 * Both pixel reads declare WDUIException, so callers must handle it.
	 */
	int getCouleurPixel(int x, int y) throws WDUIException;

	int getOpacitePixel(int x, int y) throws WDUIException;

	/**
	 * Each transform returns false when it produced no image to replace the current one.
	 */
	boolean appliquerRedimensionnement(int largeur, int hauteur, int mode);

	boolean appliquerRotation(double angle, int centreX, int centreY, int mode);

	boolean appliquerSymetrieHorizontale();

	boolean appliquerSymetrieVerticale();

	/**
	 * These are the drawable's intrinsic sizes, not the displayed size set through setLargeurImage
	 * and setHauteurImage.
	 */
	int getLargeurOriginaleImage();

	int getHauteurOriginaleImage();

	// position et taille de l'image dans le champ
	WDEntier4 getXImage();

	/**
	 * In WDChampImage, setting X, Y, width or height pins the image there, and the display mode no
	 * longer places it.
	 */
	void setXImage(int x);

	WDEntier4 getYImage();

	void setYImage(int y);

	WDEntier4 getLargeurImage();

	void setLargeurImage(int largeur);

	WDEntier4 getHauteurImage();

	void setHauteurImage(int hauteur);

	int getParamAnimationImage(String parametre);

	void setParamAnimationImage(String parametre, int valeur);

	WDEntier4 getImageFondEtat();

	void setImageFondEtat(int etat);

	// clic et menus
	void activerEcouteurClic();

	boolean isClicable();

	WDChaine getClicDroit();

	void setClicDroit(String menu);

	WDChaine getMenuContextuel();

	void setMenuContextuel(WDObjet menu);

	// police du libellé
	WDChaine getPoliceNom();

	void setPoliceNom(String nom);

	WDEntier4 getPoliceTaille();

	void setPoliceTaille(int taille);

	WDBooleen getPoliceGras();

	void setPoliceGras(boolean gras);

	WDBooleen getPoliceItalique();

	void setPoliceItalique(boolean italique);

	WDBooleen getPoliceSoulignee();

	void setPoliceSoulignee(boolean soulignee);

	WDBooleen getPoliceBarree();

	void setPoliceBarree(boolean barree);
}
