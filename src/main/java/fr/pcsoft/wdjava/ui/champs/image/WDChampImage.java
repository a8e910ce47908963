/*
 * Image field holding either a path, loaded now or by an ImageLoadTask, or an in-memory WDImage
 * from a WL drawing, a binary buffer, or painting in the field. Any new value cancels a pending
 * background load and resets the other source. Every drawable goes through setImageDrawable, which
 * records the intrinsic size, and updateTailleChamp then turns the display mode or a pinned
 * rectangle into the view's image matrix. Painting and transforms work on the memory image,
 * created on demand by getImageMemoire, and each result is written back through setImagePeintre.
 * Clicks and touches go through listeners installed on the image view.
 */
package fr.pcsoft.wdjava.ui.champs.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.OutputStream;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.WDUIException;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.cache2.BitmapLoader;
import fr.pcsoft.wdjava.ui.cache2.DecodeOptions;
import fr.pcsoft.wdjava.ui.cache2.PathImageDecoder;
import fr.pcsoft.wdjava.ui.champs.AbsoluteLayoutParams;
import fr.pcsoft.wdjava.ui.champs.BaseChamp;
import fr.pcsoft.wdjava.ui.champs.fenetre.WindowNode;
import fr.pcsoft.wdjava.ui.champs.table.colonne.TableColumn2;
import fr.pcsoft.wdjava.ui.dessin.Dessin;
import fr.pcsoft.wdjava.ui.dessin.WDImage;
import fr.pcsoft.wdjava.ui.dessin.peintre.BitmapImage;
import fr.pcsoft.wdjava.ui.dessin.peintre.Canvas2;

/**
 * Champ image : il affiche un fichier image (sa valeur est le chemin de l'image) ou une image en mémoire (une image WL,
 * un buffer, ou le dessin fait dans le champ), placée dans le champ selon son mode d'affichage. Un clic exécute son
 * traitement de clic.
 */
public class WDChampImage extends BaseChamp implements ChampImage
{
	// modes d'affichage de l'image (setParamImage)
	private static final int MODE_100 = 0;
	/**
	 * Any mode other than these two is treated as scale-to-fit, centred, by updateTailleChamp.
	 */
	private static final int MODE_ETIRE = 1;

	/**
	 * Image animée image par image : l'image affichée suit son image courante.
	 */
	interface ImageAnimee
	{
		int getCurrentFrame();

		Bitmap getCurrentBitmap();
	}

	/**
	 * Animation d'un changement d'image : l'ancienne image s'efface, la nouvelle apparaît.
	 */
	static final class ParamAnimation
	{
		/**
		 * Immutable; a change of settings always builds a new instance.
		 */
		private final boolean active;
		private final int duree;

		ParamAnimation(boolean active, int duree)
		{
			this.active = active;
			this.duree = duree;
		}

		boolean isEnabled()
		{
			// A zero or negative duration disables the animation even when it is marked active.
			return active && duree > 0;
		}

		Animation creer(boolean apparition)
		{
			final Animation animation = apparition ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
			// Each half gets half the duration, so fading out then in lasts about duree: 500 gives
			// 250 ms per half.
			animation.setDuration(duree / 2);
			return animation;
		}
	}

	/**
	 * Uses ScaleType.MATRIX, so only the matrix built in updateTailleChamp decides where the image
	 * is drawn.
	 */
	protected final ZoomableImageView imageView;
	final ViewGroup container;
	/**
	 * Pending background load; annulerChargement cancels it and sets it to null whenever a new
	 * value arrives.
	 */
	ImageLoadTask loadTask = null;
	/**
	 * Nombre de doigts posés (0 : aucun geste en cours, le relâchement est un clic).
	 */
	int touchState = 0;
	/**
	 * Current animated image, if any; afficherImageAnimee copies its frame number into
	 * displayedFrame, and -1 means none.
	 */
	ImageAnimee animatedDrawable = null;
	int displayedFrame = -1;
	ParamAnimation imageAnimation = null;
	/**
	 * Rectangle où l'image est affichée dans la vue, et taille de l'image.
	 */
	public int viewX = 0;
	public int viewY = 0;
	public int viewWidth = 0;
	public int viewHeight = 0;
	public int imageWidth = 0;
	public int imageHeight = 0;
	/**
	 * Image en mémoire (valeur image ou dessin fait dans le champ).
	 */
	WDImage imageMemory = null;
	/**
	 * Path of the displayed file; empty while the value is a memory image.
	 */
	private String chemin = "";
	private String valeurInitiale = "";
	private int modeAffichage = MODE_100;
	/**
	 * True once X, Y, width or height of the image is set directly, which stops the display mode
	 * from placing the image.
	 */
	private boolean positionImageFixee = false;
	/**
	 * Kept between 0 and 100 by setOpacite.
	 */
	private int opacite = 100;
	/**
	 * State counts, at least 1 for imageEtat.
	 */
	private int imageEtat = 1;
	private int imageFondEtat = 1;
	private boolean chargementEnTacheDeFond = false;
	private boolean clicable = true;
	private String clicDroit = "";
	private WDObjet menuContextuel = null;
	/**
	 * Bit 0 mirrors the image horizontally and bit 1 vertically; 3 does both.
	 */
	private int symetrie = 0;
	private boolean orientationExif = false;

	public WDChampImage()
	{
		this(null);
	}

	public WDChampImage(TableColumn2 colonne)
	{
		super(colonne);
		imageView = createView();
		// MATRIX is required because updateTailleChamp positions the image only through
		// setImageMatrix.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.disableMode();
		// In a table column the image view is not added to the container here.
		container = (ViewGroup) getCompConteneur();
		if (colonne == null) {
			container.addView(imageView, new AbsoluteLayoutParams(0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		imageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
		{
			@Override
			public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob)
			{
				// Only a change of size moves the image; a view that merely moves keeps its
				// matrix.
				if (r - l != or - ol || b - t != ob - ot) {
					updateTailleChamp();
				}
			}
		});
		// Clicks are listened to from the start; setZoneClicage later decides whether the view is
		// clickable.
		activerEcouteurClic();
	}

	/**
	 * Crée la vue qui affiche l'image.
	 */
	protected ZoomableImageView createView()
	{
		return new ChampImageView(this, ActivityHelper.getContext());
	}

	@Override
	public View getCompPrincipal()
	{
		return imageView;
	}

	@Override
	public boolean isChampImage()
	{
		return true;
	}

	// ------------------------------------------------------------------ affichage

	/**
	 * Dessin propre au champ avant celui de l'image : vrai si le champ a tout dessiné.
	 */
	public boolean onDrawInternal(Canvas canvas)
	{
		return false;
	}

	void setImageDrawable(Drawable image)
	{
		imageView.setImageDrawable(image);
		// A drawable with no intrinsic size reports -1, and the >0 checks in updateTailleChamp
		// then leave placement and matrix alone.
		imageWidth = image != null ? image.getIntrinsicWidth() : 0;
		imageHeight = image != null ? image.getIntrinsicHeight() : 0;
		updateTailleChamp();
	}

	/**
	 * Nouvelle image, après l'effacement de la précédente quand le champ est animé.
	 */
	void applyNextDrawable(Drawable image)
	{
		setImageDrawable(image);
	}

	/**
	 * Affiche une image : avec l'animation du champ si elle est active et que le champ est affiché.
	 */
	private void afficherImage(Drawable image)
	{
		// The fade runs only when animation is on and the view is on screen; otherwise the image
		// is swapped at once.
		if (imageAnimation != null && imageAnimation.isEnabled() && imageView.isShown()) {
			final Animation disparition = imageAnimation.creer(false);
			// The fade-out starts now, and DrawableSwapListener receives the new image and the
			// fade-in animation.
			disparition.setAnimationListener(new DrawableSwapListener(this, image, imageAnimation.creer(true)));
			imageView.startAnimation(disparition);
		}
		else {
			setImageDrawable(image);
		}
	}

	/**
	 * Image chargée en tâche de fond.
	 */
	void afficherImageChargee(Drawable image)
	{
		afficherImage(image);
	}

	/**
	 * Image courante d'une image animée.
	 */
	void afficherImageAnimee(Drawable image)
	{
		// Records which frame is shown, or -1 when there is no animated image.
		displayedFrame = animatedDrawable != null ? animatedDrawable.getCurrentFrame() : -1;
		setImageDrawable(image);
	}

	/**
	 * Place l'image dans la vue selon le mode d'affichage du champ.
	 */
	void updateTailleChamp()
	{
		// Before the first layout the view measures 0, so the field's own size is used instead.
		final int largeur = imageView.getWidth() > 0 ? imageView.getWidth() : this.largeur;
		final int hauteur = imageView.getHeight() > 0 ? imageView.getHeight() : this.hauteur;
		// A pinned rectangle, or a missing image size, keeps the current viewX, viewY, viewWidth
		// and viewHeight.
		if (!positionImageFixee && imageWidth > 0 && imageHeight > 0) {
			switch (modeAffichage) {
				case MODE_100:
					// Native size at the top left, cropped if larger than the view.
					viewWidth = imageWidth;
					viewHeight = imageHeight;
					viewX = 0;
					viewY = 0;
					break;
				case MODE_ETIRE:
					viewX = 0;
					viewY = 0;
					viewWidth = largeur;
					viewHeight = hauteur;
					break;
				default:
					// homothétique centré
					final float echelle = Math.min(largeur / (float) imageWidth, hauteur / (float) imageHeight);
					viewWidth = Math.round(imageWidth * echelle);
					viewHeight = Math.round(imageHeight * echelle);
					viewX = (largeur - viewWidth) / 2;
					viewY = (hauteur - viewHeight) / 2;
			}
		}
		if (imageWidth > 0 && imageHeight > 0) {
			final Matrix matrice = new Matrix();
			// FILL maps the whole image onto the target rectangle, so a pinned width and height
			// may distort the image.
			matrice.setRectToRect(new android.graphics.RectF(0, 0, imageWidth, imageHeight), new android.graphics.RectF(viewX, viewY, viewX + viewWidth, viewY + viewHeight), Matrix.ScaleToFit.FILL);
			if (symetrie != 0) {
				// The mirror scales by -1 about the centre of the target rectangle, so the image
				// stays in place while it flips.
				matrice.postScale((symetrie & 1) != 0 ? -1 : 1, (symetrie & 2) != 0 ? -1 : 1, viewX + viewWidth / 2f, viewY + viewHeight / 2f);
			}
			imageView.setImageMatrix(matrice);
		}
		// Redrawn even when no matrix is set, for example after the image is cleared.
		imageView.invalidate();
	}

	/**
	 * Réaffiche l'image en mémoire du champ.
	 *
	 * @return vrai si l'affichage a changé
	 */
	boolean updateImageMemoire(boolean effacement)
	{
		// Returns false only when there is no memory image to show.
		if (imageMemory == null) {
			return false;
		}
		final Canvas2 image = imageMemory.getImagePeintre(0, false);
		// Clearing, or a memory image with nothing to paint, shows an empty field.
		if (effacement || image == null) {
			setImageDrawable(null);
			return true;
		}
		setImageDrawable(new BitmapDrawable(imageView.getResources(), (Bitmap) image.getNativeImage()));
		return true;
	}

	/**
	 * Mise à jour différée du contenu (drapeau 0x40 de stateFlags).
	 */
	void updateContent()
	{
		// Clears the pending flag set by majAffichage before redrawing.
		stateFlags &= ~0x40;
		updateImageMemoire(false);
	}

	@Override
	public void majAffichage()
	{
		if (imageMemory != null) {
			// With a memory image the redraw is deferred and flagged; each call posts its own
			// PendingUpdateRunnable.
			stateFlags |= 0x40;
			ThreadUtils.post(new PendingUpdateRunnable(this));
		}
		else {
			imageView.invalidate();
		}
	}

	@Override
	public void majAffichage(int x, int y, int largeur, int hauteur)
	{
		majAffichage();
	}

	@Override
	public void setDrawable(Drawable image)
	{
		setImageDrawable(image);
	}

	@Override
	public void disableImageSubsampling()
	{
		// Clears bit 0x100 of stateFlags.
		stateFlags &= ~0x100;
	}

	// ------------------------------------------------------------------ valeur

	@Override
	public WDObjet getValeur()
	{
		// The memory image is the value only while there is no path; otherwise the value is the
		// path, possibly empty.
		return imageMemory != null && StringUtils.isEmpty(chemin) ? imageMemory : new WDChaine(chemin);
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		// checkType returns null when the value is not a drawing, which sends it to the binary or
		// path branches.
		final Dessin dessin = valeur.checkType(Dessin.class);
		// Cancelled first so a background load of an earlier path cannot overwrite the new value.
		annulerChargement();
		// A drawing with a path is shown from that path, in the last branch; only a drawing
		// without a path is copied into memory.
		if (dessin != null && StringUtils.isEmpty(dessin.getCheminImage())) {
			final Canvas2 image = dessin.getImagePeintre(0, true);
			chemin = "";
			imageMemory = image != null ? new WDImage((Bitmap) image.getNativeImage()) : null;
			updateImageMemoire(false);
		}
		else if (valeur.isMemoBinaire()) {
			// une image en mémoire : celle que décode le buffer
			chemin = "";
			final Drawable image = BitmapLoader.loadDrawableFromBytes(valeur.getDonneeBinaire(), new DecodeOptions());
			// Only a decoded bitmap becomes the memory image; any other drawable is shown but not
			// kept for painting.
			imageMemory = image instanceof BitmapDrawable ? new WDImage(((BitmapDrawable) image).getBitmap()) : null;
			afficherImage(image);
		}
		else {
			setImage(dessin != null ? dessin.getCheminImage() : valeur.getString());
		}
	}

	@Override
	public void setValeur(String valeur)
	{
		setImage(valeur);
	}

	@Override
	public void setValeurInitiale(WDObjet valeur)
	{
		// The initial value is stored as text, so a memory image gives back its string form.
		valeurInitiale = valeur.getString();
		setValeur(valeur);
	}

	@Override
	public WDObjet getValeurInitiale()
	{
		return new WDChaine(valeurInitiale);
	}

	@Override
	public void setImage(String image)
	{
		chemin = image != null ? image : "";
		// A path always replaces the memory image.
		imageMemory = null;
		annulerChargement();
		if (StringUtils.isEmpty(chemin)) {
			setImageDrawable(null);
		}
		else if (chargementEnTacheDeFond) {
			// The image is decoded by the task, which hands the result back later;
			// annulerChargement abandons it.
			loadTask = new ImageLoadTask(this, new PathImageDecoder(chemin, getOptionsChargement()));
			loadTask.start(true);
		}
		else {
			// Decoded on the calling thread and shown at once, with the animation if it is on.
			afficherImage(BitmapLoader.loadDrawable(chemin, getOptionsChargement()));
		}
	}

	/**
	 * Options de lecture d'un fichier image : tournée selon son orientation EXIF si le champ le demande.
	 */
	private DecodeOptions getOptionsChargement()
	{
		final DecodeOptions options = BitmapLoader.getDefaultOptions();
		// Rotation follows the EXIF orientation only when setOrientationExif(true) was called
		// before the load.
		options.setFlag(DecodeOptions.FLAG_ROTATE, orientationExif);
		return options;
	}

	public void setOrientationExif(boolean exif)
	{
		orientationExif = exif;
	}

	@Override
	public WDChaine getImage()
	{
		return new WDChaine(chemin);
	}

	@Override
	public String getCheminImage()
	{
		return chemin;
	}

	// ------------------------------------------------------------------ image en mémoire

	@Override
	public boolean isAvecImageMemoire()
	{
		return imageMemory != null;
	}

	/**
	 * L'image en mémoire du champ ; elle est créée (de l'image affichée, ou vide à la taille du champ) si besoin.
	 */
	@Override
	public Dessin getImageMemoire(int mode)
	{
		if (imageMemory == null) {
			final Drawable affichee = imageView.getDrawable();
			Bitmap bitmap;
			if (affichee instanceof BitmapDrawable) {
				// A mutable copy, so painting never changes the bitmap held by the drawable on
				// display.
				bitmap = ((BitmapDrawable) affichee).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
			}
			else {
				// Any other drawable is rendered into a blank bitmap the size of the field, at
				// least 1x1 even when the field is empty.
				bitmap = Bitmap.createBitmap(Math.max(1, largeur), Math.max(1, hauteur), Bitmap.Config.ARGB_8888);
				if (affichee != null) {
					affichee.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
					affichee.draw(new Canvas(bitmap));
				}
			}
			imageMemory = new WDImage(bitmap);
			// Clearing the path makes getValeur return this memory image from now on.
			chemin = "";
		}
		return imageMemory;
	}

	@Override
	public Canvas2 getImagePeintre(int mode, boolean copie)
	{
		return getImageMemoire(mode).getImagePeintre(mode, copie);
	}

	@Override
	public void setImagePeintre(Canvas2 image)
	{
		annulerChargement();
		chemin = "";
		// A null image removes the memory image, and updateImageMemoire then leaves the display
		// unchanged.
		imageMemory = image != null ? new WDImage((Bitmap) image.getNativeImage()) : null;
		updateImageMemoire(false);
	}

	@Override
	public void libererImageMemoire()
	{
		// Only the reference is dropped; the view keeps showing its current drawable.
		imageMemory = null;
	}

	@Override
	public boolean sauverImage(OutputStream flux)
	{
		final Canvas2 image = getImagePeintre(0, false);
		// Always written as PNG at quality 100; false when there is no image or the write fails.
		return image != null && image.writeImage(flux, Canvas2.PNG_FORMAT, 100);
	}

	@Override
	public int getCouleurPixel(int x, int y) throws WDUIException
	{
		// Reading a pixel may create the memory image as a side effect.
		return getImageMemoire(0).getImagePeintre(0, false).getPixel(x, y);
	}

	@Override
	public int getOpacitePixel(int x, int y) throws WDUIException
	{
		// The alpha byte of the pixel colour, from 0 to 255.
		return android.graphics.Color.alpha(getCouleurPixel(x, y));
	}

	private boolean remplacerImage(Canvas2 image)
	{
		// A null result leaves the field unchanged and reports failure.
		if (image == null) {
			return false;
		}
		setImagePeintre(image);
		return true;
	}

	@Override
	public boolean appliquerRedimensionnement(int largeur, int hauteur, int mode)
	{
		return remplacerImage(getImagePeintre(0, false).resize(largeur, hauteur));
	}

	@Override
	public boolean appliquerRotation(double angle, int centreX, int centreY, int mode)
	{
		final Bitmap source = (Bitmap) getImagePeintre(0, false).getNativeImage();
		final Matrix rotation = new Matrix();
		rotation.setRotate((float) angle, centreX, centreY);
		// The rotated bitmap is filtered, and its size grows to hold the rotated corners; the
		// mutable ARGB_8888 copy lets later painting work on it.
		return remplacerImage(new BitmapImage(Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), rotation, true).copy(Bitmap.Config.ARGB_8888, true)));
	}

	@Override
	public boolean appliquerSymetrieHorizontale()
	{
		// A copy is flipped, and it replaces the memory image through remplacerImage.
		final Canvas2 image = getImagePeintre(0, true);
		image.setFlip(true, false);
		return remplacerImage(image);
	}

	@Override
	public boolean appliquerSymetrieVerticale()
	{
		final Canvas2 image = getImagePeintre(0, true);
		image.setFlip(false, true);
		return remplacerImage(image);
	}

	@Override
	public int getLargeurOriginaleImage()
	{
		return imageWidth;
	}

	@Override
	public int getHauteurOriginaleImage()
	{
		return imageHeight;
	}

	@Override
	public void convertirPositionDansImage(int[] position)
	{
		if (viewWidth > 0 && viewHeight > 0) {
			// Integer maths: with viewX 10, viewWidth 200 and imageWidth 400, x 60 becomes (60 -
			// 10) * 400 / 200 = 100; points outside the rectangle come out negative or past the
			// image.
			position[0] = (position[0] - viewX) * imageWidth / viewWidth;
			position[1] = (position[1] - viewY) * imageHeight / viewHeight;
		}
	}

	// ------------------------------------------------------------------ position de l'image

	@Override
	public WDEntier4 getXImage()
	{
		return new WDEntier4(viewX);
	}

	@Override
	public void setXImage(int x)
	{
		// Pins the rectangle; only setImageMode or setPositionImage go back to automatic
		// placement.
		positionImageFixee = true;
		viewX = x;
		updateTailleChamp();
	}

	@Override
	public WDEntier4 getYImage()
	{
		return new WDEntier4(viewY);
	}

	@Override
	public void setYImage(int y)
	{
		positionImageFixee = true;
		viewY = y;
		updateTailleChamp();
	}

	@Override
	public WDEntier4 getLargeurImage()
	{
		return new WDEntier4(viewWidth);
	}

	@Override
	public void setLargeurImage(int largeur)
	{
		positionImageFixee = true;
		viewWidth = largeur;
		updateTailleChamp();
	}

	@Override
	public WDEntier4 getHauteurImage()
	{
		return new WDEntier4(viewHeight);
	}

	@Override
	public void setHauteurImage(int hauteur)
	{
		positionImageFixee = true;
		viewHeight = hauteur;
		updateTailleChamp();
	}

	/**
	 * Mode d'affichage de l'image (0 : 100 %, 1 : étirée, autre : homothétique centrée).
	 */
	public void setParamImage(int mode, int etats, boolean chargement, int opacite)
	{
		// Does not unpin a fixed rectangle, so the new mode takes effect only after setImageMode
		// or setPositionImage.
		modeAffichage = mode;
		imageEtat = Math.max(1, etats);
		setOpacite(opacite);
		updateTailleChamp();
	}

	public WDEntier4 getImageMode()
	{
		return new WDEntier4(modeAffichage);
	}

	public void setImageMode(int mode)
	{
		modeAffichage = mode;
		positionImageFixee = false;
		updateTailleChamp();
	}

	/**
	 * Marge à gauche de l'image dans le champ.
	 */
	public void setRetraitGauche(int marge)
	{
		// Only the left padding changes; the other three are kept.
		imageView.setPadding(toPixels(marge), imageView.getPaddingTop(), imageView.getPaddingRight(), imageView.getPaddingBottom());
	}

	public void setPositionImage(int position)
	{
		// Returns to automatic placement by the display mode.
		positionImageFixee = false;
		updateTailleChamp();
	}

	/**
	 * Symétrie de l'image affichée : bit 0 horizontale, bit 1 verticale.
	 */
	public void setSymetrie(int symetrie)
	{
		this.symetrie = symetrie;
		updateTailleChamp();
	}

	public void setTransparence(int transparence)
	{
		// Transparency is the complement of opacity: 30 gives an opacity of 70.
		setOpacite(100 - transparence);
	}

	public WDObjet getOpacite()
	{
		return new WDEntier4(opacite);
	}

	public void setOpacite(int opacite)
	{
		// Clamped to 0..100, then scaled to 0..255 for the view: 50 gives 127.
		this.opacite = Math.max(0, Math.min(100, opacite));
		imageView.setImageAlpha(this.opacite * 255 / 100);
	}

	/**
	 * Le champ a des traitements de gestes (multitouch) : il suit les touchers.
	 */
	public void setPCodeMultitouch(boolean multitouch)
	{
		if (multitouch) {
			// False does nothing, so a touch listener already installed stays in place.
			activerEcouteurTouch();
		}
	}

	/**
	 * Navigation au clavier : le champ peut prendre le focus ou non.
	 */
	public void setNavigable(boolean navigable)
	{
		imageView.setFocusable(navigable);
	}

	/**
	 * Le menu contextuel du champ est celui du système.
	 */
	public void setMenuContextuelSysteme()
	{
		// Dropping the field's own menu leaves the system one.
		menuContextuel = null;
	}

	/**
	 * Animation du changement d'image active dès l'ouverture de la fenêtre.
	 */
	public void setAnimationInitiale(boolean active)
	{
		// Without animation settings this call is ignored; otherwise only the active flag changes
		// and the duration is kept.
		if (imageAnimation != null) {
			imageAnimation = new ParamAnimation(active, imageAnimation.duree);
		}
	}

	public void setChargementEnTacheDeFond(boolean tacheDeFond)
	{
		chargementEnTacheDeFond = tacheDeFond;
	}

	/**
	 * Animation d'un changement d'image (type, vitesse...) : active si son type n'est pas 0.
	 */
	public void setParamAnimation(int type, int vitesse, boolean boucle, int duree, boolean actif, boolean inverse)
	{
		// Only the active flag and duree * 50 are kept, so duree 10 gives 500 and each fade half
		// lasts 250 ms.
		imageAnimation = new ParamAnimation(type != 0 && actif, duree * 50);
	}

	@Override
	public int getParamAnimationImage(String parametre)
	{
		// The parameter name is not consulted: the duration, or 0 when the animation is off.
		return imageAnimation != null && imageAnimation.isEnabled() ? imageAnimation.duree : 0;
	}

	@Override
	public void setParamAnimationImage(String parametre, int valeur)
	{
		// A value of 0 or less turns the animation off.
		imageAnimation = new ParamAnimation(valeur > 0, valeur);
	}

	@Override
	public void setImageEtat(int nbEtats)
	{
		// Fewer than one state is stored as 1.
		imageEtat = Math.max(1, nbEtats);
	}

	@Override
	public WDEntier4 getImageEtat()
	{
		return new WDEntier4(imageEtat);
	}

	@Override
	public WDEntier4 getImageFondEtat()
	{
		return new WDEntier4(imageFondEtat);
	}

	@Override
	public void setImageFondEtat(int etat)
	{
		imageFondEtat = etat;
	}

	// ------------------------------------------------------------------ clic et menus

	@Override
	public void activerEcouteurClic()
	{
		// Each call installs a new listener that replaces the previous one.
		imageView.setOnClickListener(new ImageClickListener(this));
	}

	/**
	 * Zone de clic du champ : l'image seule ou tout le champ.
	 */
	public void setZoneClicage(boolean clicable)
	{
		this.clicable = clicable;
		// The flag and the view's clickable state are kept in step.
		imageView.setClickable(clicable);
	}

	@Override
	public boolean isClicable()
	{
		return clicable;
	}

	boolean isBloqueTouchEvent()
	{
		// Touches are blocked only when the parent window asks for it; without a window they are
		// not.
		final WindowNode fenetre = getFenetreMere();
		return fenetre != null && fenetre.isBloqueTouchEvent();
	}

	@Override
	public WDChaine getClicDroit()
	{
		return new WDChaine(clicDroit);
	}

	@Override
	public void setClicDroit(String menu)
	{
		// Null is stored as an empty string.
		clicDroit = menu != null ? menu : "";
	}

	@Override
	public WDChaine getMenuContextuel()
	{
		// Null gives an empty string, which matches the system menu set by
		// setMenuContextuelSysteme.
		return new WDChaine(menuContextuel != null ? menuContextuel.getString() : "");
	}

	@Override
	public void setMenuContextuel(WDObjet menu)
	{
		menuContextuel = menu;
	}

	@Override
	protected TextView getVuePolice()
	{
		// The caption view carries the font set through the font properties.
		return getCompLibelle();
	}

	/** Abandonne le chargement en tâche de fond en cours, s'il y en a un. */
	private void annulerChargement()
	{
		// Cancelled and forgotten, so the task can no longer show its image.
		if (loadTask != null) {
			loadTask.cancelTask();
			loadTask = null;
		}
	}

	@Override
	public void release()
	{
		// Base release first, then the pending load is cancelled before the view and the
		// references are dropped.
		super.release();
		annulerChargement();
		imageView.release();
		imageMemory = null;
		animatedDrawable = null;
		menuContextuel = null;
	}
}
