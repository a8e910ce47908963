package fr.pcsoft.wdjava.ui.cache2;

import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.webkit.URLUtil;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.resources.ResourceManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.ui.cache2.drawable.CustomBitmapDrawable;
import fr.pcsoft.wdjava.ui.cache2.drawable.FrameAnimationDrawable;
import fr.pcsoft.wdjava.ui.drawable.PdfPageDrawable;
import fr.pcsoft.wdjava.ui.svg.SvgDocument;
import fr.pcsoft.wdjava.ui.dessin.Dessin;
import fr.pcsoft.wdjava.ui.dessin.peintre.Canvas2;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.CRC32;

public class BitmapLoader {

	static private final String[] strings = { decryptString(toXorChars("")), decryptString(toXorChars("")),
			decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")),
			decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")),
			decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")),
			decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")),
			decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")) };
	static private KeyedCache<Bitmap> cache = null;
	static private final DecodeOptions defaultOptions = new DecodeOptions();
	static private final BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
	static {
		boundsOptions.inJustDecodeBounds = true;
	}
	/**
	 * Recuperation de la taille de l'image.
	 *
	 * @param wBinaire
	 *            Le WDObjet dont il faut la taille de l'image.
	 * @param aSize
	 *            Objet qui recuperera la taille de l'image.
	 * @return <code>true</code> si la lecture de l'image a reussi,
	 *         <code>false</code> sinon.
	 */
	public static boolean readDimensions(Object wBinaire, ImageSize aSize) {
		aSize.reset();
		boolean lSuccess = false;

		BitmapFactory.Options lOption = boundsOptions;
		lOption.outMimeType = null;
		lOption.outWidth = 0;
		lOption.outHeight = 0;
		if (wBinaire instanceof byte[]) {
			byte[] lBytes = (byte[]) wBinaire;
			BitmapFactory.decodeByteArray(lBytes, 0, lBytes.length, lOption);
			aSize.setSize(lOption.outWidth, lOption.outHeight);
			lSuccess = true;
		} else {
			String lPath = wBinaire.toString();
			if (!StringUtils.isEmpty(lPath)) {
				int lResId = ResourceManager.findResourceId(lPath);
				if (lResId > 0) {
					BitmapFactory.decodeResource(ApplicationManager.getInstance().getResources(), lResId, lOption);
					aSize.setSize(lOption.outWidth, lOption.outHeight);
					lSuccess = true;
				} else {
					File lFile = findScaledFile(lPath, DisplayUtils.getDensityDpi());
					if (lFile == null) {
						lFile = FileUtils.getFile(lPath);
						if (!lFile.exists()) {
							aSize.reset();
							return false;
						}

						if (lOption.inDensity == 0) {
							lOption.inDensity = DisplayMetrics.DENSITY_DEFAULT;
						}
					}

					if (lFile != null) {
						BitmapFactory.decodeFile(lFile.getPath(), lOption);
						aSize.setSize(lOption.outWidth, lOption.outHeight);
						lSuccess = true;
					}
				}
			}
		}
		return lSuccess;
	}

	static public Drawable loadDrawable(String aPath) {
		return loadDrawable(aPath, getDefaultOptions());
	}

	/**
	 * Transforme le fichier contenant l'image en Drawable.
	 *
	 * @param aPath
	 *            chemin sur l'image
	 * @param aOption
	 *            options
	 * @return le <code>Drawable</code>.
	 */
	static public Drawable loadDrawable(final String aPath, DecodeOptions aOption) {

		if (StringUtils.isEmpty(aPath))
			return null;

		if (aOption == null)
			aOption = getDefaultOptions();

		String lKey = null;
		if (aOption.useCache) {
			if (DecodeOptions.isSampleKeyed(aOption))
				lKey = aPath + "" + aOption.getSampleSuffix();
			else
				lKey = aPath;
			KeyedCache<Bitmap> lCache = getCache();
			Bitmap lBmp = lCache.get(lKey, aOption.cacheGroup, aOption.cacheMode);
			if (lBmp != null) {
				if (!lBmp.isRecycled()) {
					return toDrawable(lBmp, aOption);
				}
				lCache.remove(lKey, aOption.cacheGroup, aOption.cacheMode);
			}
		}
		if (aOption.computeKey)
			aOption.imageKey = ImageKeyGenerator.generateFromPath(aPath);
		try {
			String aMTypeMime = FileUtils.getFilePart(aPath, 8);
			boolean isVector = aMTypeMime.equalsIgnoreCase(strings[13]);

			if (isVector) {
				Drawable lDrawable = loadVectorDrawable(aPath, aOption);
				if (lDrawable != null)
					return lDrawable;
			}

			Bitmap lBmp = null;
			int lResId = ResourceManager.findResourceId(aPath);
			if (lResId > 0) {
				Resources aRsc = ApplicationManager.getInstance().getResources();

				if (aPath.indexOf('?') >= 0) {
					Drawable d = aRsc.getDrawable(lResId);
					if (d != null) {
						if (!aOption.hasFlag(1) || !(d instanceof AnimationDrawable))
							return d;
						return FrameAnimationDrawable.fromAnimation((AnimationDrawable) d, aOption.frameDuration,
								aOption.hasFlag(8), aOption.hasFlag(2), aOption.hasFlag(4));
					}
				} else
					lBmp = decodeResource(aRsc, lResId, aOption);

				if (lBmp == null) {
					if (aMTypeMime.equalsIgnoreCase(strings[16])) {
						Drawable d = PdfPageDrawable.openResource(lResId);
						if (d != null)
							return d;
					}
					Drawable d = SvgDocument.loadResourcePicture(lResId);
					if (d != null)
						return d;

					return PdfPageDrawable.openResource(lResId);
				}
			}
			if (lBmp == null) {
				lBmp = loadBitmap(aPath, aOption, null);
			}

			if (lBmp != null) {
				Drawable lResult = toDrawable(lBmp, aOption);
				if (aOption.useCache)
					getCache().put(lKey, lBmp, aOption.cacheGroup, aOption.cacheMode);
				return lResult;
			}
			Drawable lDrawable = loadVectorDrawable(aPath, aOption);
			if (null != lDrawable)
				return lDrawable;

			return PdfPageDrawable.open(aPath);
		} catch (final Exception e) {
			DebugAsserts.logError(strings[12] + aPath, e);
			return null;
		}
	}

	/**
	 * Construit le drawable associe a un dessin, un binaire ou un chemin.
	 *
	 * @param dessin
	 *            l'objet contenant l'image
	 * @param aOption
	 *            options
	 * @return le drawable associé à l'image
	 */
	static public Drawable loadDrawableFromObject(final WDObjet dessin, final DecodeOptions aOption) {
		Drawable drawable = null;

		// Si c'est un objet dessin
		final Dessin dessinCible = dessin.checkType(Dessin.class);
		if (dessinCible != null) {
			final String wCheminImage = dessinCible.getCheminImage();
			if (StringUtils.isEmpty(wCheminImage)) {
				final Canvas2 peintre = dessinCible.getImagePeintre(4, false);
				if (peintre != null)
					drawable = toDrawable((Bitmap) peintre.getNativeImage(), aOption);
			} else
				drawable = loadDrawable(wCheminImage, aOption);
		} else if (dessin.isMemoBinaire())
			drawable = loadDrawableFromBytes(dessin.getDonneeBinaire(), aOption);
		else
			drawable = loadDrawable(dessin.getString(), aOption);

		return drawable;
	}

	/**
	 * Retour le cache que gere cette classe
	 *
	 * @return l'objet cache
	 */
	static public final KeyedCache<Bitmap> getCache() {
		if (cache == null)
			cache = new BitmapCache();
		return cache;
	}

	/**
	 * Renvoie une copie des options par defaut a utiliser dans le decodage d'une image.
	 *
	 * @return les options par defaut.
	 */
	static public final DecodeOptions getDefaultOptions() {
		return defaultOptions.copy();
	}

	/**
	 * Decode une image en utilisant des options.
	 *
	 * @param aIs
	 *            le stream de lecture de l'image
	 * @param aOpt
	 *            Les options à prendre en compte pour le décodage
	 * @return le bitmap associé au flux
	 */
	static public final Bitmap decodeStream(final InputStream aIs, DecodeOptions aOpt) {
		if (aOpt == null)
			aOpt = getDefaultOptions();
		aOpt.inInputShareable = true;
		aOpt.inPurgeable = true;
		if (aOpt.inDensity == 0)
			aOpt.inDensity = DisplayMetrics.DENSITY_DEFAULT;

		Bitmap lBitmap;
		if (DecodeOptions.needsSampling(aOpt)) {
			final InputStream is = aIs.markSupported() ? aIs : new BufferedInputStream(aIs);
			is.mark(128 * 1024);
			aOpt.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, aOpt);
			aOpt.applySampleSize();
			aOpt.inJustDecodeBounds = false;
			try {
				is.reset();
				lBitmap = BitmapFactory.decodeStream(is, null, aOpt);
			} catch (final IOException e) {
				lBitmap = null;
			}
		} else
			lBitmap = BitmapFactory.decodeStream(aIs, null, aOpt);

		return aOpt.applyEffects(lBitmap);
	}

	/**
	 * Decode une image en utilisant des options.
	 *
	 * @param aBuffer
	 *            le buffer contenant l'image
	 * @param aOpt
	 *            Les options à prendre en compte pour le décodage
	 * @return le bitmap associé au buffer
	 */
	static public final Bitmap decodeBytes(final byte[] aBuffer, DecodeOptions aOpt) {
		if (aOpt == null)
			aOpt = getDefaultOptions();
		aOpt.inInputShareable = true;
		aOpt.inPurgeable = true;
		if (aOpt.inDensity == 0)
			aOpt.inDensity = DisplayMetrics.DENSITY_DEFAULT;

		Bitmap lBitmap;
		if (DecodeOptions.needsSampling(aOpt)) {
			aOpt.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(aBuffer, 0, aBuffer.length, aOpt);
			aOpt.applySampleSize();
			aOpt.inJustDecodeBounds = false;
			lBitmap = BitmapFactory.decodeByteArray(aBuffer, 0, aBuffer.length, aOpt);
		} else
			lBitmap = BitmapFactory.decodeByteArray(aBuffer, 0, aBuffer.length, aOpt);

		return aOpt.applyEffects(lBitmap);
	}

	/**
	 * Construit un drawable a partir d'un buffer, en passant par le cache si
	 * les options le demandent.
	 *
	 * @param aBuffer
	 *            le buffer contenant l'image
	 * @param aOpt
	 *            options
	 * @return le drawable construit
	 */
	static public final Drawable loadDrawableFromBytes(final byte[] aBuffer, DecodeOptions aOpt) {
		if (aOpt.computeKey) {
			aOpt.imageKey = ImageKeyGenerator.generateFromBytes(aBuffer);
		}
		String lKey = null;
		Bitmap lBmp = null;

		if (aOpt.useCache) {
			final CRC32 crc = new CRC32();
			crc.update(aBuffer);
			final long lCs = crc.getValue();
			StringBuilder sb = new StringBuilder(aBuffer.length);
			sb.append('|');
			sb.append(lCs);
			if (DecodeOptions.isSampleKeyed(aOpt)) {
				sb.append('|');
				sb.append(aOpt.inSampleSize);
			}
			lKey = sb.toString();
			final KeyedCache<Bitmap> lCache = getCache();
			lBmp = lCache.get(lKey, aOpt.cacheGroup, aOpt.cacheMode);
			if (lBmp != null && lBmp.isRecycled()) {
				lCache.remove(lKey, aOpt.cacheGroup, aOpt.cacheMode);
				lBmp = null;
			}
		}

		if (lBmp == null) {
			lBmp = decodeBytes(aBuffer, aOpt);
			if ((lBmp != null) && aOpt.useCache && (lKey != null))
				getCache().put(lKey, lBmp, aOpt.cacheGroup, aOpt.cacheMode);
		}

		if (lBmp != null)
			return toDrawable(lBmp, aOpt);

		Drawable drawable = SvgDocument.parseBytesToPicture(aBuffer);
		if (drawable == null)
			drawable = PdfPageDrawable.openBytes(aBuffer);
		return drawable;
	}

	/**
	 * Charge un bitmap depuis une ressource, une URL ou un fichier. Pour un
	 * fichier, une version adaptee a la densite de l'ecran est cherchee d'abord.
	 *
	 * @param aPath
	 *            le chemin de l'image
	 * @param aOpt
	 *            options
	 * @param aRes
	 *            ressouce (android)
	 * @return le bitmap charge
	 */
	static public final Bitmap loadBitmap(String aPath, DecodeOptions aOpt, Resources aRes) {
		if (StringUtils.isEmpty(aPath))
			return null;
		Bitmap lBmp = null;
		try {
			if (aOpt == null) {
				aOpt = new DecodeOptions();
			}
			if (aOpt.computeKey)
				aOpt.imageKey = ImageKeyGenerator.generateFromPath(aPath);
			boolean isVector = FileUtils.getFilePart(aPath, 8).equalsIgnoreCase(strings[13]);

			if (aRes != null) {
				int lResId = ResourceManager.findResourceId(aPath);
				if (lResId > 0) {
					if (isVector) {
						lBmp = SvgDocument.renderResource(lResId, DecodeOptions.getTargetWidth(aOpt),
								DecodeOptions.getTargetHeight(aOpt));
						if (lBmp != null) {
							return lBmp;
						}
					}
					return decodeResource(aRes, lResId, aOpt);
				}
			}

			if (URLUtil.isNetworkUrl(aPath)) {
				return loadBitmapFromUrl(aPath, aOpt);
			}

			if (isVector) {
				lBmp = SvgDocument.renderFile(aPath, DecodeOptions.getTargetWidth(aOpt),
						DecodeOptions.getTargetHeight(aOpt));
				if (lBmp != null) {
					return lBmp;
				}
			}

			File lFs = findScaledFile(aPath, DisplayUtils.getDensityDpi());
			if (lFs == null) {
				lFs = FileUtils.getFile(aPath);
				if (!lFs.exists()) {
					return null;
				}

				if (aOpt.inDensity == 0) {
					aOpt.inDensity = DisplayMetrics.DENSITY_DEFAULT;
				}
			}

			aPath = lFs.getPath();
			if (DecodeOptions.needsSampling(aOpt)) {
				aOpt.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(aPath, aOpt);
				aOpt.applySampleSize();
				aOpt.inJustDecodeBounds = false;
				lBmp = BitmapFactory.decodeFile(aPath, aOpt);
			} else
				lBmp = BitmapFactory.decodeFile(aPath, aOpt);
		} catch (final Exception e) {
			DebugAsserts.logError(strings[12] + aPath, e);
		}
		return aOpt.applyEffects(lBmp);
	}

	/**
	 * Charge un bitmap depuis une URL reseau.
	 * 
	 * @param aPath
	 *            l'URL de l'image
	 * @param aOpt
	 *            options
	 * @return bitmap associe a l'URL
	 * @throws IOException
	 *             si la permission est absente ou si la lecture echoue
	 */
	static public final Bitmap loadBitmapFromUrl(final String aPath, DecodeOptions aOpt) throws IOException {
		if (ApplicationManager.getInstance().getContext()
				.checkCallingOrSelfPermission(strings[14]) != PackageManager.PERMISSION_GRANTED) {
			throw new IOException(Messages.getMessage(strings[15], strings[14]));
		}
		Bitmap lBmp = null;
		HttpURLConnection lConnection = null;
		aOpt.inPurgeable = true;
		if (aOpt.inDensity == 0)
			aOpt.inDensity = DisplayMetrics.DENSITY_DEFAULT;
		try {
			final URL lUrl = new URL(aPath);
			lConnection = (HttpURLConnection) lUrl.openConnection();
			lConnection.setDoInput(true);
			lConnection.connect();

			// Decodage de l'image
			if (DecodeOptions.needsSampling(aOpt)) {
				final BufferedInputStream is;
				if (!DeviceUtils.isVersionSupported(AndroidVersion.KIT_KAT)) {
					is = new MarkLimitInputStream(lConnection.getInputStream());
				} else {
					is = new BufferedInputStream(lConnection.getInputStream());
				}
				if (is.markSupported()) {
					is.mark(128 * 1024);
				}
				aOpt.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(is, null, aOpt);
				aOpt.applySampleSize();
				aOpt.inJustDecodeBounds = false;
				if (is.markSupported()) {
					is.reset();
				}
				lBmp = BitmapFactory.decodeStream(is, null, aOpt);

			} else {
				final BufferedInputStream is = new BufferedInputStream(lConnection.getInputStream());

				// Convert the InputStream into a bitmap
				lBmp = BitmapFactory.decodeStream(is, null, aOpt);
			}

			return aOpt.applyEffects(lBmp);
		} finally {
			if (lConnection != null) {

				lConnection.disconnect();
			}
		}
	}

	/**
	 * Decode une ressource en incluant les options de decodage.
	 *
	 * @param aResource
	 *            les ressources
	 * @param aResId
	 *            l'id de l'image
	 * @param aOpt
	 *            les options
	 * @return le bitmap associe
	 */
	static public final Bitmap decodeResource(Resources aResource, final int aResId, DecodeOptions aOpt) {
		aOpt.inInputShareable = true;
		aOpt.inPurgeable = true;

		Bitmap lBitmap;
		if (DecodeOptions.needsSampling(aOpt)) {
			aOpt.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(aResource, aResId, aOpt);
			aOpt.applySampleSize();
			aOpt.inJustDecodeBounds = false;
			lBitmap = BitmapFactory.decodeResource(aResource, aResId, aOpt);
		} else
			lBitmap = BitmapFactory.decodeResource(aResource, aResId, aOpt);

		return aOpt.applyEffects(lBitmap);
	}

	/**
	 * Construit un drawable associe au vecteur en fonction de la taille de
	 * l'ecran.
	 *
	 * @param aPath
	 *            le path du fichier
	 * @param aOption
	 *            les options
	 * @return le drawable construit
	 */
	private static Drawable loadVectorDrawable(final String aPath, final DecodeOptions aOption) {
		Drawable drawable = null;

		final SvgDocument vectorImage = SvgDocument.loadDocument(aPath);
		if (vectorImage != null) {
			if ((aOption.rowCount > 1) || (aOption.columnCount > 1)) {
				final RectF size = vectorImage.computeBounds((float) DisplayUtils.getDensityDpi());
				int width, height;

				if ((DecodeOptions.getTargetWidth(aOption) > 0) && (DecodeOptions.getTargetHeight(aOption) > 0)) {
					final double scale = Math.min(
							(double) DecodeOptions.getTargetWidth(aOption) / (size.width() / aOption.columnCount),
							(double) DecodeOptions.getTargetHeight(aOption) / (size.height() / aOption.rowCount));
					width = (int) Math.round(size.width() * scale);
					height = (int) Math.round(size.height() * scale);
				} else {
					width = (int) size.width();
					height = (int) size.height();
				}

				drawable = toAnimationDrawable(SvgDocument.renderDocument(vectorImage, width, height), aOption);
			} else {
				if (aOption.hasFlag(16))
					drawable = SvgDocument.toPicture(vectorImage, DecodeOptions.getTargetWidth(aOption),
							DecodeOptions.getTargetHeight(aOption));
				else
					drawable = SvgDocument.toPictureDefault(vectorImage);
			}
		}

		return drawable;
	}

	/**
	 * Trouve le fichier duplique a la resolution cible ou, a defaut, a une
	 * resolution inferieure.
	 *
	 * @param aPath
	 *            Chemin du fichier.
	 * @param aTargetDensity
	 *            densite de l'ecran
	 * @return FileSystem place a la bonne resolution ou null si le fichier
	 *         n'est pas trouve.
	 */
	private static File findScaledFile(final String aPath, int aTargetDensity) {
		int idx = aPath.indexOf(strings[4]);
		if (idx > 0) {
			int leastIdx = aPath.indexOf('.', idx);
			if (leastIdx > 0) {
				String tailleString = aPath.substring(idx, leastIdx).toLowerCase();
				boolean isAndroid = tailleString.equals(strings[2]) || tailleString.equals(strings[7])
						|| tailleString.equals(strings[5]) || tailleString.equals(strings[10])
						|| tailleString.equals(strings[9]);
				boolean isIos = tailleString.equals(strings[8]) || tailleString.equals(strings[6])
						|| tailleString.equals(strings[11]) || tailleString.equals(strings[1])
						|| tailleString.equals(strings[0]);
				if (isAndroid || isIos) {
					StringBuilder sb = new StringBuilder(aPath);
					sb.delete(idx, leastIdx);
					File scalledFile;
					String lSuffix;
					// Pas de break : si le fichier n'existe pas, on essaie la densite inferieure
					switch (aTargetDensity) {
						case 560:
						case DisplayMetrics.DENSITY_XXXHIGH:
							lSuffix = isAndroid ? strings[9] : strings[0];
							sb.insert(idx, lSuffix);
							scalledFile = FileUtils.getFile(sb.toString());
							if (scalledFile.exists())
								return scalledFile;
							sb.delete(idx, idx + lSuffix.length());
						case 400:
						case DisplayMetrics.DENSITY_420:
						case DisplayMetrics.DENSITY_XXHIGH:
							lSuffix = isAndroid ? strings[10] : strings[1];
							sb.insert(idx, lSuffix);
							scalledFile = FileUtils.getFile(sb.toString());
							if (scalledFile.exists())
								return scalledFile;
							sb.delete(idx, idx + lSuffix.length());
						case 280:
						case DisplayMetrics.DENSITY_XHIGH:
							lSuffix = isAndroid ? strings[5] : strings[11];
							sb.insert(idx, lSuffix);
							scalledFile = FileUtils.getFile(sb.toString());
							if (scalledFile.exists())
								return scalledFile;
							sb.delete(idx, idx + lSuffix.length());
						case DisplayMetrics.DENSITY_TV:
						case DisplayMetrics.DENSITY_HIGH:
							lSuffix = isAndroid ? strings[7] : strings[6];
							sb.insert(idx, lSuffix);
							scalledFile = FileUtils.getFile(sb.toString());
							if (scalledFile.exists())
								return scalledFile;
							sb.delete(idx, idx + lSuffix.length());
						case DisplayMetrics.DENSITY_MEDIUM:
							sb.insert(idx, isAndroid ? strings[2] : strings[8]);
							scalledFile = FileUtils.getFile(sb.toString());
							if (scalledFile.exists())
								return scalledFile;
							break;
						default:
							DebugAsserts.fail(strings[3]);
							return null;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Construit le drawable d'un bitmap, anime s'il est decoupe en plusieurs
	 * cellules.
	 *
	 * @param aBitmap
	 *            le bitmap
	 * @param aOpt
	 *            options
	 * @return le drawable construit
	 */
	private static Drawable toDrawable(final Bitmap aBitmap, final DecodeOptions aOpt) {
		if (aOpt.rowCount <= 1 && aOpt.columnCount <= 1) {
			return aOpt.useCustomDrawable ? new CustomBitmapDrawable(aBitmap)
					: new BitmapDrawable(ApplicationManager.getInstance().getResources(), aBitmap);
		}
		return toAnimationDrawable(aBitmap, aOpt);
	}

	/**
	 * Decoupe le bitmap en cellules (lignes x colonnes) et en fait une
	 * animation.
	 *
	 * @param aSrc
	 *            le bitmap source
	 * @param aOpt
	 *            options
	 * @return l'animation construite
	 */
	private static AnimationDrawable toAnimationDrawable(final Bitmap aSrc, final DecodeOptions aOpt) {
		final Drawable[] frames = new Drawable[aOpt.rowCount * aOpt.columnCount];
		final int l = aSrc.getWidth() / aOpt.columnCount;
		final int h = aSrc.getHeight() / aOpt.rowCount;

		for (int j = 0; j < aOpt.rowCount; j++) {
			for (int i = 0; i < aOpt.columnCount; i++) {
				final Bitmap bmp = Bitmap.createBitmap(aSrc, i * l, j * h, l, h);

				frames[aOpt.columnCount * j + i] = new BitmapDrawable(ApplicationManager.getInstance().getResources(), bmp);
			}
		}

		return new FrameAnimationDrawable(frames, aOpt.frameDuration,
				aOpt.hasFlag(8), aOpt.hasFlag(2), aOpt.hasFlag(4));
	}

	/**
	 * Charger l'image associee au dessin cible ou a la valeur.
	 * 
	 * @param aDessinCible
	 *            l'objet contenant l'image
	 * @param aOpt
	 *            options
	 * @return le bitmap associé
	 */
	public static Bitmap loadBitmapFromObject(final WDObjet aDessinCible, final DecodeOptions aOpt) {
		Bitmap lBmp = null;
		final Dessin lDessinCible = aDessinCible.checkType(Dessin.class);
		if (lDessinCible != null) {
			final String lCheminImage = lDessinCible.getCheminImage();
			if (!StringUtils.isEmpty(lCheminImage))
				lBmp = loadBitmap(lCheminImage, aOpt, ApplicationManager.getInstance().getResources());
			else {
				// c'est un dessin
				final Canvas2 lBmpGrapheur = lDessinCible.getImagePeintre(4, false);
				if (lBmpGrapheur != null)
					lBmp = (Bitmap) lBmpGrapheur.getNativeImage();
			}
		} else {
			if (aDessinCible.isMemoBinaire())// chargement du binaire
				lBmp = decodeBytes(aDessinCible.getDonneeBinaire(), aOpt);

			else
				lBmp = loadBitmap(aDessinCible.getString(), aOpt, ApplicationManager.getInstance().getResources());
		}

		return lBmp;
	}

	private static String decryptString(char[] s) {
		int str_len = s.length;
		for (int i = 0; str_len > i; ++i) {
			int xor;
			switch (i % 5) {
				case 0: {
					xor = 2;
					break;
				}
				case 1: {
					xor = 39;
					break;
				}
				case 2: {
					xor = 18;
					break;
				}
				case 3: {
					xor = 84;
					break;
				}
				default: {
					xor = 2;
					break;
				}
			}
			s[i] = (char) (s[i] ^ xor);
		}
		return new String(s).intern();
	}

	private static char[] toXorChars(String str) {
		char[] charArray = str.toCharArray();
		if (charArray.length == 1) {
			charArray[0] = (char) (2 ^ charArray[0]);
		}
		return charArray;
	}
}
