/*
 * Builds a map image request URL by adding query parameters to one Uri.Builder that starts from
 * BASE_URL. Each append method adds its parameters and returns the same instance, so calls can be
 * chained. buildUri produces a Uri from everything appended so far. appendParametres is the broad
 * entry point: it reads a WDGglParametreCarte, emits one markers parameter per group of markers
 * that share a code, and then delegates to appendPath. Parameter names and fixed values are
 * computed once in the static initializer.
 */
package fr.pcsoft.wdjava.geo.map;

import android.net.Uri;

import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.core.utils.MultiMap;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

final class MapUrlBuilder {

	/**
	 * Query parameter names, each assigned once in the static initializer below.
	 */
	public static final String PARAM_ZOOM;

	public static final String PARAM_MARKERS;

	public static final String PARAM_PATH;

	public static final String PARAM_CLIENT;

	public static final String PARAM_VISIBLE;

	public static final String PARAM_KEY;

	public static final String PARAM_CENTER;

	public static final String PARAM_SENSOR;

	public static final String PARAM_SIZE;

	public static final String PARAM_SCALE;

	public static final String PARAM_VIEWPORT;

	public static final String PARAM_LANGUAGE;

	private static final String BASE_URL;

	/**
	 * Fixed values: index 0 is the value sent by appendSensor, and index 1 is the format pattern
	 * for the path style prefix.
	 */
	private static final String[] STRINGS;



    static {
        // Each literal passes through toCharArray and then fromCharArray. The uriBuilder field
        // initializer parses BASE_URL, which has been set here before any instance exists.
        PARAM_ZOOM=fromCharArray(toCharArray(""));
        PARAM_MARKERS=fromCharArray(toCharArray(""));
        PARAM_PATH=fromCharArray(toCharArray(""));
        PARAM_CLIENT=fromCharArray(toCharArray(""));
        PARAM_VISIBLE=fromCharArray(toCharArray(""));
        PARAM_KEY=fromCharArray(toCharArray(""));
        PARAM_CENTER=fromCharArray(toCharArray(""));
        BASE_URL=fromCharArray(toCharArray(""));
        PARAM_SENSOR=fromCharArray(toCharArray(""));
        PARAM_SIZE=fromCharArray(toCharArray(""));
        PARAM_SCALE=fromCharArray(toCharArray(""));
        PARAM_VIEWPORT=fromCharArray(toCharArray(""));
        PARAM_LANGUAGE=fromCharArray(toCharArray(""));
        STRINGS = new String[]{fromCharArray(toCharArray("")),fromCharArray(toCharArray(""))};
        
    }
    /**
     * Flips the bits of a one-character input with a fixed mask. Inputs of any other length come
     * back unchanged as a new array.
     */
    private static char[] toCharArray(String value){
        char[] data=value.toCharArray();
        if(data.length==1){
            data[0] ^=0x5b;
        }
        return data;
    }
    /**
     * XORs each character in place with a key picked by its index modulo 5, so the key repeats
     * every five characters, then returns the interned string.
     */
    private static String fromCharArray(char[] value){
        for(int i=0,length=value.length;length>i;i++){
            int key;
            switch(i%5){
                case 0: key=61; break;
                case 1: key=45; break;
                case 2: key=97; break;
                case 3: key=13; break;
                default: key=91;
            }
            value[i] ^=key;
        }
        return new String(value).intern();
    }

	/**
	 * Each instance has one builder, and every append call mutates it. appendQueryParameter adds
	 * rather than replaces, so appending the same name twice yields two occurrences.
	 */
	private Uri.Builder uriBuilder = Uri.parse(BASE_URL).buildUpon();

	public MapUrlBuilder() {
		super();
	}

	/**
	 * Adds one path parameter: a style prefix made from colour, opacity and thickness, followed by
	 * "|lat,lng" for each point.
	 */
	public MapUrlBuilder appendPath(final WDGglChemin chChemin) {
		final StringBuilder builder = new StringBuilder();

		int opacite;
		int pByte;
		int opac;

		// Converts a percentage to a byte with integer division: 50 gives 50*255/100 = 127.
		// Results outside 0..255 are clamped below.
		opac = chChemin.getOpacite() * 0xff / 100;
		if (opac > 0xFF) {
			opac = 0xFF;

		} else if (opac < 0) {
			opac = 0;
		}

		// Swaps the red and blue bytes, with `opacite` briefly holding the green byte: 0x112233
		// becomes 0x332211. The masks drop any top byte.
		int rgb = chChemin.getCouleur();
		int nCouleur;
		// Convertit le format RGB en BGR
		pByte = rgb & 0xFF0000;
		opacite = rgb & 0x00FF00;
		nCouleur = pByte >> 16;
		nCouleur |= opacite;
		nCouleur |= (rgb & 0x0000FF) << 16;

		// The STRINGS[1] pattern receives the swapped colour, the 0..255 opacity and the
		// thickness, in that order.
		builder.append(String.format(STRINGS[1],nCouleur, opac, chChemin.getEpaisseur()));

		// A path without points sends only the style prefix.
		if (chChemin.hasPoints()) {
			int i;
			int max;
			WDGglCoordonnee element;

			IWDCollection points = chChemin.getPoint();
			max = (int) points.getNbElementTotal();

			for (i = 0; i < max; i++) {
				element = (WDGglCoordonnee) points.getElementByIndice(i);

				builder.append('|').append(element.getLatitude()).append(',').append(element.getLongitude());
			}
		}
		uriBuilder.appendQueryParameter(PARAM_PATH, builder.toString());

		return this;
	}

	public MapUrlBuilder appendCenter(double pLatitude, double pLongitude) {
		uriBuilder.appendQueryParameter(PARAM_CENTER, pLatitude + "" + pLongitude);

		return this;
	}

	public MapUrlBuilder appendViewport(final double pLatitudeCoverage, final double pLongitudeCoverage,
	                                    final double pLatitudeDelta, final double pLongitudeDelta) {
		uriBuilder.appendQueryParameter(PARAM_VIEWPORT, String
				.valueOf	(pLatitudeCoverage - pLatitudeDelta)
				+ (pLongitudeCoverage - pLongitudeDelta) + (pLatitudeCoverage + pLatitudeDelta) + (pLongitudeCoverage + pLongitudeDelta));

		return this;
	}


	/**
	 * Adds a non-empty getFormat value under PARAM_KEY and a non-empty getLangue value under
	 * PARAM_CLIENT. The sensor parameter is added only for a mobile device. Scale is sent only
	 * when it differs from 1, so a scale of 1 adds nothing.
	 */
	public MapUrlBuilder appendParametres(final WDGglParametreCarte parametres) {
		String csTmp;

		csTmp = parametres.getFormat();
		if (!StringUtils.isEmpty(csTmp)) {
			uriBuilder.appendQueryParameter(PARAM_KEY, csTmp);
		}

		csTmp = parametres.getLangue();
		if (!StringUtils.isEmpty(csTmp)) {
			uriBuilder.appendQueryParameter(PARAM_CLIENT, csTmp);
		}

		if (parametres.isPeripheriqueMobile()) {
			appendSensor();
		}

		int echelle = parametres.getEchelle();
		if (echelle != 1) {
			appendScale(echelle);
		}

		if (parametres.hasMarqueurs()) {
			int i;
			int max;

			Set<String> keys;
			Iterator<String> iterator;

			WDGglMarqueur marqueur;

			// Markers with the same buildCode go into one list. Each distinct code then becomes
			// one markers parameter prefixed by that code: codes A, A, B give two parameters, the
			// first holding two positions.
			MultiMap marqueurMultiplesCapacity	= new MultiMap<>();

			IWDCollection markers = parametres.getMarqueurs();

			max = (int) markers.getNbElementTotal();
			// crée une liste de marqueurs synonymes
			for (i = 0; i < max; i++) {
				marqueur = (WDGglMarqueur) markers.getElementByIndice(i);
				marqueurMultiplesCapacity.put(marqueur.buildCode(), marqueur);
			}

			// Classe les marqueurs synonymes ensemble
			keys = (Set<String>) marqueurMultiplesCapacity.keySet();
			iterator = keys.iterator();

			while (iterator.hasNext()) {
				String keystr = iterator.next();
				appendMarkers(marqueurMultiplesCapacity.get(keystr), keystr);
			}
		}

		// The path is appended after all marker parameters.
		if (parametres.hasChemin()) {
			appendPath(parametres.getChemin());
		}

		return this;
	}

	public MapUrlBuilder appendVisible(final String pLatitude) {
		uriBuilder.appendQueryParameter(PARAM_VISIBLE, pLatitude);

		return this;
	}

	/**
	 * Builds from the current state. The builder stays usable, so later appends appear in the next
	 * build.
	 */
	public final Uri buildUri() {
		return uriBuilder.build();
	}

	/**
	 * The value starts with pCapacite, then adds "|lat,lng" for each marker in list order. An
	 * empty list yields only the prefix.
	 */
	public MapUrlBuilder appendMarkers(final List<WDGglMarqueur> markers, final String pCapacite) {
		StringBuilder builder = new StringBuilder(pCapacite);
		WDGglMarqueur marqueur;

		for (Iterator<WDGglMarqueur> iterator = markers.iterator(); iterator.hasNext();) {
			marqueur = iterator.next();

			builder.append('|').append(marqueur.getLatitude()).append(',').append(marqueur.getLongitude());
		}

		uriBuilder.appendQueryParameter(PARAM_MARKERS, builder.toString());

		return this;
	}

	public MapUrlBuilder appendZoom(final int pZoom) {
		uriBuilder.appendQueryParameter(PARAM_ZOOM, Integer.toString(pZoom));

		return this;
	}

	public MapUrlBuilder appendScale(final int pScale) {
		uriBuilder.appendQueryParameter(PARAM_SCALE, Integer.toString(pScale));

		return this;
	}

	public MapUrlBuilder appendLanguage(final String pLanguage) {
		uriBuilder.appendQueryParameter(PARAM_LANGUAGE, pLanguage);

		return this;
	}

	public MapUrlBuilder appendSize(final int pWidth, final int pHeight) {
		uriBuilder.appendQueryParameter(PARAM_SIZE, String.valueOf(pWidth) + pHeight);

		return this;
	}

	/**
	 * Always sends the fixed value STRINGS[0].
	 */
	public MapUrlBuilder appendSensor() {
		uriBuilder.appendQueryParameter(PARAM_SENSOR, STRINGS[0]);

		return this;
	}
}
