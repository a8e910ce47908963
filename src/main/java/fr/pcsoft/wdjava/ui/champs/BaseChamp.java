package fr.pcsoft.wdjava.ui.champs;

import android.graphics.Canvas;
import android.graphics.Path;
import android.view.View;

import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.champs.table.colonne.TableColumn2;

/**
 * Champ avec cadre : sa vue principale est placée dans une vue conteneur ({@link BorderedView}) qui dessine le fond et le
 * cadre du champ.
 */
public abstract class BaseChamp extends Champ2
{
	/**
	 * Type du cadre extérieur (0 : aucun).
	 */
	public int typeCadre = 0;
	protected int backgroundColor = -1;
	private Path borderClipPath = null;
	private final BorderedView conteneur;

	public BaseChamp()
	{
		this(null);
	}

	public BaseChamp(TableColumn2 colonne)
	{
		super(colonne);
		conteneur = new BorderedView(this, ActivityHelper.getContext());
	}

	@Override
	public View getCompConteneur()
	{
		return conteneur;
	}

	/**
	 * Le cadre extérieur est dessiné par la vue conteneur du champ ({@link BorderedView}).
	 */
	@Override
	protected void appliquerCadreExterieur(Cadre cadre)
	{
		cadreExterieur = cadre;
		typeCadre = (cadre == null || cadre.isEmpty()) ? 0 : (cadre.isRounded() ? 2 : 1);
		borderClipPath = (typeCadre == 2) ? new Path() : null;
		if (cadre != null) {
			conteneur.setPadding(cadre.getLeft(), cadre.getTop(), cadre.getRight(), cadre.getBottom());
		}
		conteneur.invalidate();
	}

	/**
	 * Chemin de découpe des vues filles quand le cadre a des coins arrondis (null sinon).
	 */
	public final Path getBorderClipPath()
	{
		return borderClipPath;
	}

	/**
	 * Dessine le contour du cadre par dessus le contenu du champ.
	 */
	public void dessinerContourCadreExterieur(Canvas canvas, int type)
	{
		if ((type != 0) && (cadreExterieur != null) && cadreExterieur.hasBorder()) {
			cadreExterieur.drawBorder(canvas, 0, 0, conteneur.getWidth(), conteneur.getHeight());
		}
	}

	@Override
	protected void appliquerCouleurFond(int couleur)
	{
		backgroundColor = couleur;
		if (cadreExterieur != null) {
			cadreExterieur.setBackgroundColor(couleur);
			conteneur.invalidate();
		}
		else {
			super.appliquerCouleurFond(couleur);
		}
	}

}
