package fr.pcsoft.wdjava.ui.champs.chart.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Picture;

import fr.pcsoft.wdjava.compat.PlatformCompat;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartModel;
import fr.pcsoft.wdjava.ui.champs.chart.model.SeriesSettings;
import fr.pcsoft.wdjava.ui.champs.image.TouchZoomImage;

/**
 * Vue spécialisée pour l'affichage des graphiques (charts).
 * <p>
 * Cette classe gère :
 * </p>
 * <ul>
 *     <li>Le rendu des graphiques via des renderers ({@link CartesianRenderer}, {@link CircularRenderer}, etc.)</li>
 *     <li>L’animation des graphiques via un {@link RedrawController}</li>
 *     <li>L'affichage d'un curseur sur le graphique</li>
 * </ul>
 *
 * <p>Fonctionnalités principales :</p>
 * - Création du renderer selon le type de graphique
 * - Mise en cache du rendu dans un {@link Picture}
 * - Gestion du cycle de vie via {@link #release()}
 */
public class ChartView extends TouchZoomImage
{
	private static final String ASSERT_TEXT = xorDecode(toXorChars(""));

	private static final int FLAG_CURSOR = 4;// Indique la présence d'un curseur affiché sur le graphique.
	private static final int FLAG_READY = 1;// Indique si le chart a déjà été rendu une fois.
	private static final int FLAG_FORCE = 2;// Indique qu'une animation est demandée au prochain rendu complet.


	// Renderer en charge du dessin des données sur le Canvas.
	ChartRenderer renderer = null;

	// Objet Picture stockant les commandes de dessin enregistrées (optimisation du redessin).
	private Picture picture = null;

	// Indique si le modèle de données a été modifié depuis la dernière mise à jour.
	private boolean modelDirty = false;
	// Contrôleur gérant le redessin animé (optionnel, selon configuration).
	private RedrawController redrawController = null;
	// Flags internes représentant l’état du chart (prêt, curseur affiché, animation demandée).
	private int flags = 0;
	// Position X et Y du curseur (si actif).
	private int cursorX = 0;
	private int cursorY = 0;
	// Indicateur remis à zéro lors de la prochaine capture du rendu.
	private boolean dirty = false;

	/**
	 * Appelé lorsque la taille de la vue est modifiée.
	 * <p>Si la taille change, l’ancien "Picture" est invalidé pour forcer un nouveau rendu.</p>
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldW, int oldH)
	{
		super.onSizeChanged(w, h, oldW, oldH);

		final Picture uPicture = this.picture;
		if (uPicture != null && (w != oldW || h != oldH))
			picture = null;
	}

	/**
	 * Marque la vue comme "sale" (dirty) ; l'indicateur est remis à zéro à la prochaine capture du rendu.
	 */
	public final void markDirty()
	{
		dirty = true;
	}

	/**
	 * Définit la position du curseur sur le graphique.
	 *
	 * @param x Position X du curseur.
	 * @param y Position Y du curseur.
	 */
	public final void setCursor(int x, int y)
	{
		if ((flags & FLAG_CURSOR) > 0 && cursorX == x && cursorY == y)
			return;
		cursorX = x;
		cursorY = y;

		flags |= FLAG_CURSOR;

		invalidate();
	}

	/**
	 * Méthode principale de dessin appelée par Android lorsque la vue doit être redessinée.
	 * <p>Elle gère :</p>
	 * <ul>
	 *     <li>L'initialisation du {@link Picture} si nécessaire</li>
	 *     <li>Le rendu partiel ou complet selon l’animation ou le curseur</li>
	 * </ul>
	 *
	 * @param canvas Le canvas sur lequel dessiner.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		final ChartRenderer renderer = this.renderer;
		if (renderer != null)
		{
			Picture uPicture = this.picture;

			boolean isAnimationRequested = false;
			// Si aucun Picture n’est encore créé, on effectue le premier rendu complet.
			if (uPicture == null)
			{
				// On commence par appliquer les changements de données si nécessaire
				// pour avoir un nouveau modèle de données à jour.
				final ChartModel model = renderer.getModel();
				if (!model.isUpdating() && modelDirty)
				{
					model.updateDrawables();
					modelDirty = false;
				}
				
				if (dirty)
					dirty = false;

				uPicture = new Picture();
				this.picture = uPicture;

				/**
				 * Dessin de la représentation graphique du modèle de données
				 */
				final float ratio = renderer.getRatio();
				try
				{
					renderer.setRatio(1f);
					final Canvas rec = uPicture.beginRecording(getWidth(), getHeight());
					renderer.draw(rec, getWidth(), getHeight());
				}
				finally
				{
					renderer.setRatio(ratio);
				}

				uPicture.endRecording();

				final RedrawController uRedrawController = this.redrawController;
				if (uRedrawController != null)
				{
					// Animation si elle n'est pas déjà en cours et si la vue n'a jamais
					// été rendue ou si une animation a été demandée.
					if (!uRedrawController.isRunning() && (!isReady() || (flags & FLAG_FORCE) == FLAG_FORCE))
					{
						flags &= ~FLAG_FORCE;
						isAnimationRequested = true;
					}
				}
			}

			final RedrawController uRedrawController = this.redrawController;
			if (uRedrawController != null && uRedrawController.isRunning())
			{
				// Animation en cours : dessin direct sur le Canvas
				renderer.draw(canvas, getWidth(), getHeight());
			}
			else if (isAnimationRequested)
			{
				// Démarrage de l'animation
				uRedrawController.start(isReady() ? 0 : 200);
				renderer.draw(canvas, getWidth(), getHeight());
			}
			else
			{
				// Rendu direct à partir du Picture précédemment généré
				picture.draw(canvas);

				//dessin du curseur
				if ((flags & FLAG_CURSOR) > 0)
					renderer.drawCursor(canvas, cursorX, cursorY, renderer.getModel().getConfig());
			}

			// Marque le chart comme prêt après le premier rendu complet.
			flags |= FLAG_READY;
		}
	}

	/**
	 * Libère les ressources utilisées par cette vue.
	 */
	@Override
	public void release()
	{
		final ChartRenderer uRenderer = this.renderer;
		if (uRenderer != null)
		{
			uRenderer.release();
			renderer = null;
		}

		final RedrawController uRedrawController = this.redrawController;
		if (uRedrawController != null)
			uRedrawController.release();
	}

	/**
	 * Crée un renderer adapté au type de graphique défini dans le modèle.
	 *
	 * @param model Le modèle de données du graphique.
	 */
	public final void setModel(ChartModel model)
	{
		final ChartRenderer uRenderer = this.renderer;
		if (uRenderer != null)
			uRenderer.release();

		final SeriesSettings serieConfig = model.getConfig();

		// On va créer le renderer en fonction du type de graphique demandé
		switch (serieConfig.getChartType())
		{
			// Type non prévu : on le signale puis on utilise le rendu cartésien.
			default:
				DebugAsserts.fail(ASSERT_TEXT);
			case BAR:
			case STACKED_BAR:
			case LINE:
			case AREA:
				renderer = new CartesianRenderer(model);
				break;

			case SCATTERR:
				renderer = new ScatterRenderer(model);
				break;

			case SHARE:
				renderer = new StockRenderer(model);
				break;

			case PIE:
			case DONUT:
				renderer = new CircularRenderer(model);
				break;
		}

		// Prépare le contrôleur des animations si la configuration le demande.
		if (serieConfig.isStacked() && redrawController == null)
			redrawController = new RedrawController(this);
	}

	/**
	 * Echelle temporelle : remet les catégories du modèle dans l'ordre de leurs dates et refait le rendu.
	 */
	public final void refreshTimeScale()
	{
		final ChartRenderer uRenderer = this.renderer;
		if (uRenderer != null && uRenderer.getModel().getData() != null)
			uRenderer.getModel().sortData();
		invalidatePicture();
	}

	/**
	 * Remplace le Picture par un Picture vide : aucune nouvelle capture n'est faite au prochain rendu.
	 */
	public final void resetPicture()
	{
		picture = new Picture();
	}

	/**
	 * Constructeur principal.
	 *
	 * @param context Contexte Android.
	 */
	public ChartView(Context context)
	{
		super(context);

		final PlatformCompat uiUtils = PlatformCompat.getInstance();
		uiUtils.initView(this);
	}

	/**
	 * Supprime le curseur affiché dans le graphique.
	 */
	public final void clearCursor()
	{
		if ((flags & FLAG_CURSOR) == 0)
			return;

		flags &= ~FLAG_CURSOR;
		invalidate();
	}

	/**
	 * Indique si un curseur est actuellement affiché.
	 *
	 * @return {@code true} si un curseur est visible, sinon {@code false}.
	 */
	public final boolean hasCursor()
	{
		return (flags & FLAG_CURSOR) > 0;
	}

	/**
	 * Permet de signaler que le modèle a été modifié et nécessite un rafraîchissement.
	 *
	 * @param modified {@code true} si le modèle a changé, sinon {@code false}.
	 */
	public final void setModelDirty(boolean modified)
	{
		modelDirty = modified;
	}

	/**
	 * Vérifie si le graphique a déjà été rendu une première fois.
	 *
	 * @return {@code true} si le rendu initial a été effectué, sinon {@code false}.
	 */
	public final boolean isReady()
	{
		return (flags & FLAG_READY) == FLAG_READY;
	}

	/**
	 * Demande le rafraîchissement de la vue.
	 *
	 * @param force Si {@code true}, une animation est demandée au prochain rendu complet.
	 */
	public final void requestRedraw(boolean force)
	{
		if (force)
			flags |= FLAG_FORCE;
		invalidate();
	}

	/**
	 * Transmet la valeur au contrôleur d'animation s'il existe.
	 *
	 * @param steps Valeur transmise au contrôleur d'animation.
	 */
	public final void setAnimationStep(int steps)
	{
		final RedrawController uRedrawController = this.redrawController;
		if (uRedrawController != null)
			uRedrawController.setDuration(steps);
	}

	/**
	 * Invalide le Picture pour que le contenu soit recalculé au prochain affichage.
	 */
	public final void invalidatePicture()
	{
		picture = null;
	}

	/**
	 * Retourne la durée de l’animation de redraw.
	 *
	 * @return La durée du contrôleur d'animation, 300 s'il n'y en a pas.
	 */
	public final int getAnimationDuration()
	{
		final RedrawController uRedrawController = this.redrawController;
		return uRedrawController != null ? uRedrawController.getDuration() : 300;
	}

	/**
	 * Retourne le renderer actuellement utilisé pour dessiner le graphique.
	 *
	 * @return Instance du {@link ChartRenderer} actif.
	 */
	public final ChartRenderer getRenderer()
	{
		return renderer;
	}

	/** XOR-encode/décode une chaîne. */
	private static String xorDecode(char[] chars)
	{
		final int length = chars.length;

		for (int i = 0; length > i; i++)
		{
			switch (i % 5)
			{
				case 0:
					chars[i] = (char) (chars[i] ^ 73);
					break;
				case 1:
					chars[i] = (char) (chars[i] ^ 1);
					break;
				case 2:
					chars[i] = (char) (chars[i] ^ 47);
					break;
				case 3:
					chars[i] = (char) (chars[i] ^ 18);
					break;
				default:
					chars[i] = (char) (chars[i] ^ 55);
			}
		}

		return new String(chars).intern();
	}

	private static char[] toXorChars(String str)
	{
		// Convert the string to a char array
		char[] charArray = str.toCharArray();

		if (charArray.length == 1)
		{
			charArray[0] ^= 0b110111;  // XOR with key
		}

		return charArray;
	}
}
