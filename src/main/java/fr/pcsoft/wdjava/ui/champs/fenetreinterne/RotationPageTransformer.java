/*
 * Tilts pages in 3D as they scroll, about the Y axis for horizontal swiping or the X axis for
 * vertical. Each page within one position of the centre turns around its middle and is shifted by
 * the distance a Camera rotation moves its far corner.
 */
package fr.pcsoft.wdjava.ui.champs.fenetreinterne;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Un pageTransformer spécifique utilisé pour la mise en place de l'effet de rotation.
 */
public class RotationPageTransformer implements ViewPager.PageTransformer {

	final WDChampFenetreInterneExt ext;
	private final Matrix matrix;
	private final Camera camera;
	private final float[] points;

	protected final float computeRotationOffset(float anim, int width,int height)
	{
		matrix.reset();
		camera.save();
		if (ext.isBalayageVertical())
		{
			camera.rotateX(Math.abs(anim));
		}
		else
		{
			camera.rotateY(Math.abs(anim));
		}
		camera.getMatrix(matrix);
		camera.restore();
		// Half-size pre- and post-translations move the rotation centre to the page's middle.
		this.matrix.preTranslate(-width * 0.5f, -height * 0.5f);
		this.matrix.postTranslate(width * 0.5f, height * 0.5f);
		this.points[0] = width;
		this.points[1] = height;
		this.matrix.mapPoints(this.points);
		// The sign follows the angle: a 300-wide page whose corner maps to x=280 yields 20 for a
		// positive angle and -20 otherwise.
		return ext.isBalayageVertical()?((height-this.points[1]) * (anim > 0.0f ? 1.0f : -1.0f)):((width-this.points[0]) * (anim > 0.0f ? 1.0f : -1.0f));
	}
	
	@Override
	public void transformPage(View view, float anim)
	{
		// Pages more than one position from the centre are not touched here.
		if (anim>=-1.0f && anim<=1.0f)
		{
			// The angle grows with distance: offset -0.5 gives 15 degrees and offset 1 gives -30.
			float rotAngle = (anim<0?30.0f:-30.0f)*Math.abs(anim);
			float decal = computeRotationOffset(rotAngle,view.getWidth(),view.getHeight());
			if (ext.isBalayageVertical())
			{
				view.setTranslationY(decal);
			}
			else
			{
				view.setTranslationX(decal);
			}
			view.setPivotX(view.getWidth()*0.5f);
			view.setPivotY(view.getHeight()*0.5f);
			if (ext.isBalayageVertical())
			{
				view.setRotationX(rotAngle);
			}
			else
			{
				view.setRotationY(rotAngle);
			}			
		}
	}
	
	public RotationPageTransformer(final WDChampFenetreInterneExt panelExt)
	{
		this.ext = panelExt;
		this.matrix = new Matrix();
		this.camera = new Camera();
		this.points = new float[2];
	}
}
