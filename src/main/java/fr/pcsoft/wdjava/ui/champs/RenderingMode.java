/*
 * How the rows of a repeated field are rendered. Every mode except view recycling counts as
 * double-buffered.
 */
package fr.pcsoft.wdjava.ui.champs;

/**
 * Mode de rendu des lignes d'un champ répété : des vues recyclées, ou un dessin en double tampon (avec ou sans cache
 * des lignes dessinées).
 */
public enum RenderingMode
{
	VIEWS_RECYCLING,
	DOUBLE_BUFFERING,
	DOUBLE_BUFFERING_WITH_CACHE;

	public final boolean isDoubleBufferedRendering()
	{
		return this != VIEWS_RECYCLING;
	}
}
