/*
 * Models a ground image as a position, an image value with its decoded Bitmap, a size in metres, a
 * rotation, an anchor alignment and an opacity. init sets the defaults: no image, size 0 and
 * opacity 100. setProp decodes the image as soon as it is assigned, so the drawing code reads a
 * ready Bitmap. createShape passes this element to a GroundImageOverlay, and getClone goes through
 * copyFrom.
 */
package fr.pcsoft.wdjava.geo.map;

import android.graphics.Bitmap;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.core.StringComparator;
import fr.pcsoft.wdjava.geo.WDGeoPosition;
import fr.pcsoft.wdjava.ui.cache2.BitmapLoader;
import fr.pcsoft.wdjava.ui.champs.carte.WDChampCarteV2;

/**
 * Type carteImage : une image posée au sol sur un champ Carte, par sa position, sa largeur et sa hauteur en mètres
 * (hauteur 0 : proportionnelle), son angle, son point d'ancrage et son opacité.
 */
public class WDCarteImage extends AbstractCarteElement
{
	public static final EWDPropriete[] PROPRIETES = {EWDPropriete.PROP_NOM, EWDPropriete.PROP_LIBELLE,
		EWDPropriete.PROP_POSITION, EWDPropriete.PROP_IMAGE, EWDPropriete.PROP_LARGEUR, EWDPropriete.PROP_HAUTEUR,
		EWDPropriete.PROP_ANGLEROTATION, EWDPropriete.PROP_ALIGNEMENT, EWDPropriete.PROP_OPACITE,
		EWDPropriete.PROP_ACTIF, EWDPropriete.PROP_PROCEDURE, EWDPropriete.PROP_ETATAVANCEMENT};

	public static final ObjetSupplier<WDCarteImage> CREATOR = new WDCarteImageAllocator();

	WDGeoPosition positions;
	WDObjet image;
	/**
	 * Decoded from image when ..Image is set; setProp and copyFrom always set the two together.
	 */
	Bitmap bitmap;
	float width;
	float height;
	float bearing;
	int anchor;
	/**
	 * A percentage that setProp keeps within 0..100; it is 100 after init.
	 */
	int opacity;

	@Override
	protected void init()
	{
		super.init();
		positions = new WDGeoPosition();
		image = null;
		bitmap = null;
		width = 0;
		height = 0;
		bearing = 0;
		anchor = 0;
		opacity = 100;
	}

	@Override
	protected int getTypeCode()
	{
		return 2085;
	}

	@Override
	public String getNomType()
	{
		return "carteImage";
	}

	@Override
	public EWDPropriete[] getProprietes()
	{
		return PROPRIETES;
	}

	@Override
	public String getUniqueKey()
	{
		// Adds the class name to the element name, so an image and an element of another kind with
		// the same name get different keys.
		return name + StringComparator.SEPARATEUR + WDCarteImage.class.getName();
	}

	final WDGeoPosition getCenter()
	{
		return positions;
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		switch (propriete)
		{
			case PROP_POSITION:
				return positions;
			case PROP_IMAGE:
				// With no image assigned, ..Image reads as the real 0 rather than null.
				return image != null ? image : new WDReel(0);
			case PROP_LARGEUR:
				return new WDReel(width);
			case PROP_HAUTEUR:
				return new WDReel(height);
			case PROP_ANGLEROTATION:
				return new WDReel(bearing);
			case PROP_ALIGNEMENT:
				return new WDEntier4(anchor);
			case PROP_OPACITE:
				return new WDEntier4(opacity);
			default:
				return super.getProp(propriete);
		}
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		switch (propriete)
		{
			case PROP_POSITION:
				positions.setValeur(valeur);
				break;
			case PROP_IMAGE:
				// Keeps a clone of the WL value for reading back, and decodes the Bitmap from the
				// value that was passed in.
				image = valeur.getClone();
				bitmap = BitmapLoader.loadBitmapFromObject(valeur, null);
				break;
			case PROP_LARGEUR:
				width = (float) valeur.getDouble();
				break;
			case PROP_HAUTEUR:
				height = (float) valeur.getDouble();
				break;
			case PROP_ANGLEROTATION:
				bearing = (float) valeur.getDouble();
				break;
			case PROP_ALIGNEMENT:
				anchor = valeur.getInt();
				break;
			case PROP_OPACITE:
				// Clamped to 0..100: 150 becomes 100 and -5 becomes 0.
				opacity = Math.max(0, Math.min(100, valeur.getInt()));
				break;
			default:
				super.setProp(propriete, valeur);
		}
	}

	@Override
	protected <T extends AbstractCarteElement> void copyFrom(T autre)
	{
		super.copyFrom(autre);
		WDCarteImage objet = autre.checkType(WDCarteImage.class);
		if (objet != null)
		{
			// The position is cloned, but image and bitmap are shared by reference with the
			// source.
			positions = (WDGeoPosition) objet.positions.getClone();
			image = objet.image;
			bitmap = objet.bitmap;
			width = objet.width;
			height = objet.height;
			bearing = objet.bearing;
			anchor = objet.anchor;
			opacity = objet.opacity;
		}
	}

	@Override
	public WDObjet getClone()
	{
		WDCarteImage clone = new WDCarteImage();
		clone.copyFrom(this);
		return clone;
	}

	@Override
	public MapObjectBase createShape(WDChampCarteV2 champCarte)
	{
		return new GroundImageOverlay(champCarte.getMap(), this);
	}
}
