package fr.pcsoft.wdjava.geo;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.dialogue.DialogueManager;

import java.io.IOException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utilitaires de géolocalisation (recherche d'adresses, conversion de coordonnées, affichage de positions).
 */
public class GeoUtils {
    public final static int           MODE_MAP         = 1;
    public final static int           MODE_ROUTE       = 2;

    // Niveau de zoom maximum.
    public final static int           MAX_ZOOM         = 23;

    // Clé de lecture de la valeur par défaut dans l'application.
    private final static String       lookupKey        = decodeString(toCharArrayKey(""));

    private static final String[]     stringTable      = (new String[] { decodeString(toCharArrayKey("")), decodeString(toCharArrayKey("")),
                                                               decodeString(toCharArrayKey("")), decodeString(toCharArrayKey("")),
                                                               decodeString(toCharArrayKey("")), decodeString(toCharArrayKey("")),
                                                               decodeString(toCharArrayKey("")), decodeString(toCharArrayKey("")),
                                                               decodeString(toCharArrayKey("")), decodeString(toCharArrayKey("")),
                                                               decodeString(toCharArrayKey("")), decodeString(toCharArrayKey("")),
                                                               decodeString(toCharArrayKey("")), decodeString(toCharArrayKey("")),
                                                               decodeString(toCharArrayKey("")), decodeString(toCharArrayKey("")),
                                                               decodeString(toCharArrayKey("")), decodeString(toCharArrayKey("")),
                                                               decodeString(toCharArrayKey("")), decodeString(toCharArrayKey("")),
                                                               decodeString(toCharArrayKey("")), decodeString(toCharArrayKey("")),
                                                               decodeString(toCharArrayKey("")), decodeString(toCharArrayKey("")) });
    // Valeur fixée par l'utilisateur.
    private static String             cachedValue        = null;

    /**
     * Permet de retourner une adresse à partir d'une chaine de recherche. La chaine de recherche peut être un libellé d'adresse ou une position géographique.<br>
     * Si plusieurs adresses sont trouvées, l'utilisateur choisit l'une d'elles.
     * 
     * @param searchedText
     *            le texte recherché.
     * @return l'adresse trouvée.
     * @throws GeoException
     *             en cas de problème (aucune adresse, annulation ou autre).
     */
    public final static Address geocodeAddress(String searchedText) throws GeoException {
        List<Address> listeAdresses = queryAddressesOrThrow(searchedText, 10);
        if (listeAdresses.size() > 1) {
            String[] listeLibelles = new String[listeAdresses.size()];
            int index = 0;
            for (Address adresse : listeAdresses) {
                listeLibelles[index++] = formatAddress(adresse);
            }
            int noElement = DialogueManager.getInstance().showSelectionDialog(listeLibelles);
            if (noElement < 0) {
                throw new GeoException(Messages.getMessage(stringTable[0]));
            } else {
                return listeAdresses.get(noElement);
            }
        }
        return listeAdresses.get(0);
    }

    /**
     * Affiche une position dans une application externe.
     * 
     * @param _position
     *            la position à afficher.
     * @param _nNiveauZoom
     *            le niveau de zoom (borné entre 1 et MAX_ZOOM).
     * @param _nMode
     *            le mode d'affichage.
     * @throws GeoException
     *             en cas de problème.
     */
    public static final void showPositionInMap(WDGeoPosition _position, int _nNiveauZoom, int _nMode) throws GeoException {
        int nZoom = Math.max(1, Math.min(MAX_ZOOM, _nNiveauZoom));
        String szUrl = "";
        switch (_nMode) {
            case MODE_MAP:
                szUrl = StringUtils.format(stringTable[2], String.valueOf(_position.getLocation().getLatitude()), String.valueOf(_position.getLocation().getLongitude()),
                        String.valueOf(nZoom));
                break;
            case MODE_ROUTE:
                szUrl = StringUtils.format(stringTable[3], String.valueOf(_position.getLocation().getLatitude()), String.valueOf(_position.getLocation().getLongitude()),
                        String.valueOf(nZoom));
                break;
            default:
                WDErreurManager.report(Messages.getMessage(stringTable[6]));
                break;
        }
        try {
            ActivityHelper.start(new Intent(stringTable[5], Uri.parse(szUrl)), null);
        } catch (ActivityNotFoundException e) {
            WDErreurManager.report(Messages.getMessage(stringTable[4]));
        }
    }

    /**
     * Lance une recherche d'adresse à partir d'un texte.<br>
     * La recherche est asynchrone et un callback est appelé à la fin.
     * 
     * @param searchedText
     *            le texte de recherche à utiliser.
     * @param maxResultCount
     *            le nombre de résultat max à utiliser dans la recherche.
     * @param callback
     *            le callback à appeler à la fin de la recherche.
     */
    public static void searchAddressAsync(String searchedText, int maxResultCount, Marker2 callback) {
        WDCallback cb = (callback != null && !StringUtils.isEmpty(callback.toString())) ? WDCallback.getCallbackFor(callback, -1, true) : null;
        (new AddressLookupTask(searchedText, maxResultCount)).startWithCallback(cb);
    }

    /**
     * Permet d'afficher une position géographique associée à un libellé.
     * 
     * @param _position
     *            la position.
     * @param _szLibellé
     *            le libellé associé à la position.
     * @throws GeoException
     *             en cas de problème (annulation ou autre).
     */
    public static final void showPositionWithLabel(WDGeoPosition _position, String _szLibellé) throws GeoException {
        try {
            String szUrl = StringUtils.format(stringTable[23], String.valueOf(_position.getLocation().getLatitude()), String.valueOf(_position.getLocation().getLongitude()),
                    _szLibellé);
            Intent it = new Intent(stringTable[5], Uri.parse(szUrl));
            it.setComponent(new ComponentName(stringTable[20], stringTable[21]));
            ActivityHelper.start(it, null);
        } catch (ActivityNotFoundException e) {
            WDErreurManager.report(Messages.getMessage(stringTable[4]));
        }
    }

    @SuppressWarnings("deprecation")
    final static List<Address> queryAddresses(String addressString, int maxResult) throws GeoException {
        List<Address> listeAdresses = null;
        // À partir de Gingerbread, on vérifie par réflexion si on peut récupérer des adresses.
        if (AndroidVersion.GINGERBREAD.getNumero() <= DeviceUtils.getApiLevel()) {

            try {
                Method m = Geocoder.class.getMethod(stringTable[11]);
                Boolean rc = (Boolean) m.invoke(null);
                if (!rc) {
                    throw new GeoException(Messages.getMessage(stringTable[15]));
                }
            } catch (Exception _ex) {
                DebugAsserts.logError(stringTable[9], _ex);
            }
        }
        Geocoder g = new Geocoder(ApplicationManager.getInstance().getContext());
        try {
            String szAdresse = addressString.trim();
            Matcher m = Pattern.compile(stringTable[10]).matcher(szAdresse);

            if (m.matches() && m.groupCount() == 2) {
                double dLatitude = WDConversions.parseDecimal(m.group(1));
                double dLongitude = WDConversions.parseDecimal(m.group(2));
                listeAdresses = g.getFromLocation(dLatitude, dLongitude, maxResult);
            } else {
                maxResult = Math.max(1, maxResult);
                listeAdresses = g.getFromLocationName(addressString, maxResult);
            }
        } catch (IOException e) {
            // Spécialisation de l'erreur
            if (e.getMessage().indexOf(stringTable[14]) >= 0 || e.getMessage().indexOf(stringTable[12]) >= 0) {
                throw new GeoException(Messages.getMessage(stringTable[13]));
            }
            throw new GeoException(Messages.getMessage(stringTable[8]), e.getMessage());
        }
        return listeAdresses;
    }

    private final static String formatAddress(Address adresse) {
        StringBuilder sb = new StringBuilder();
        int maxIndex = adresse.getMaxAddressLineIndex();
        for (int i = 0; i <= maxIndex; i++) {
            if (i > 0) {
                sb.append(stringTable[7]);
            }
            sb.append(adresse.getAddressLine(i));
        }
        String szPays = adresse.getCountryName();
        if (szPays != null) {
            if (!sb.toString().endsWith(szPays)) {
                if (sb.length() > 0) {
                    sb.append(stringTable[7]);
                }
                sb.append(szPays);
            }
        }
        return sb.toString();
    }

    /**
     * Détermine le format WL d'une coordonnée (sous degrés minutes secondes).
     * 
     * @param _dCoord
     *            la coordonnée à formater.
     * @return la chaine de valeur de la coordonnée.
     */
    public final static String formatCoordinate(double _dCoord) {

        double dReste = 0;
        int part = (int) _dCoord;
        dReste = _dCoord - part;

        dReste = Math.abs(dReste);
        part = part % 360;
        if (dReste == 0) {
            return String.format(stringTable[16], _dCoord < 0 ? "" : "", Math.abs(part), 0, 0);
        } else {
            // Calcul minutes
            int nMinutes = 0;
            double dVal = dReste * 60;
            nMinutes = (int) dVal;
            dReste = dVal - nMinutes;

            int nSecondes = 0;
            // Calcul secondes
            if (dReste != 0) {
                dVal = dReste * 60;
                nSecondes = (int) (dVal + 0.5d);
                if (nSecondes >= 60) {
                    nMinutes++;
                    nSecondes -= 60;
                }
            }
            if (nMinutes >= 60) {
                part += (part > 0) ? 1 : -1;
                nMinutes -= 60;
            }
            if (part < 0) {
                part = -part;
            }
            return String.format(stringTable[16], _dCoord < 0 ? "" : "", part, nMinutes, nSecondes);
        }
    }

    /**
     * Parse une chaine de coordonnée géographique exprimée en degrés minutes et secondes.<br>
     * Le nombre de degrés est pris modulo 360.<br>
     * Le nombre de minutes et le nombre de secondes doivent être inférieurs à 60.
     * 
     * @param _szValeur
     *            la chaine contenant la valeur à parser.
     * @return la valeur de la coordonnée ou 0 si la chaine est vide.
     * @throws GeoException
     *             si la chaine n'a pas le bon format.
     */
    public final static double parseCoordinate(String _szValeur) throws GeoException {
        double dVal = 0;
        if (StringUtils.isEmpty(_szValeur)) {
            return dVal;
        }

        int nSigne = 1;
        if (_szValeur.charAt(0) == '-') {
            _szValeur = _szValeur.substring(1);
            nSigne = -1;
        }

        try {
            double[] tabVal = parseDms(_szValeur);

            int nReste = ((int) tabVal[0]) % 360;
            dVal += nReste + (tabVal[1] / 60f) + (tabVal[2] / 3600d);
        } catch (ParseException _ex) {
            throw new GeoException(_ex.getMessage()); // On renvoie l'erreur sous jacente.
        }
        return nSigne * dVal;
    }

    /**
     * Affiche un itinéraire entre deux positions.<br>
     * 
     * @param _positionDepart
     *            la position de départ.
     * @param _positionArrivee
     *            la position d'arrivée.
     * @throws GeoException
     */
    public final static void showRoute(WDGeoPosition _positionDepart, WDGeoPosition _positionArrivee) throws GeoException {
        try {
            String szUrl = StringUtils.format(stringTable[22], String.valueOf(_positionDepart.getLocation().getLatitude()), String.valueOf(_positionDepart.getLocation()
                    .getLongitude()), String.valueOf(_positionArrivee.getLocation().getLatitude()), String.valueOf(_positionArrivee.getLocation().getLongitude()));
            Intent it = new Intent(stringTable[5], Uri.parse(szUrl));
            it.setComponent(new ComponentName(stringTable[20], stringTable[21]));
            ActivityHelper.start(it, null);
        } catch (ActivityNotFoundException e) {
            WDErreurManager.report(Messages.getMessage(stringTable[4]));
        }
    }

    /**
     * Décompose une chaine degrés/minutes/secondes en un tableau de trois valeurs.
     */
    private final static double[] parseDms(String _szValeur) throws ParseException {
        double[] tabValeurs = new double[] { 0, 0, 0 };
        int[] tabIndices = new int[] { -1, -1, -1 };
        int nLg = _szValeur.length();

        char special = 0xB0; // 176dec/B0hex
        tabIndices[0] = _szValeur.indexOf(special);
        final char[] listeCaracteres = new char[] {};
        int nNum = 0;
        // Déterminaton position des secondes.
        while (tabIndices[2] == -1 && nNum < listeCaracteres.length) {
            special = listeCaracteres[nNum++];
            tabIndices[2] = _szValeur.indexOf(String.valueOf(special) + special);
        }
        if (tabIndices[2] == -1) {
            tabIndices[2] = _szValeur.indexOf('"');
        }
        // Détermination position prochain séparateur
        nNum = 0;
        while ((tabIndices[1] == -1 || tabIndices[1] == tabIndices[2]) && nNum < listeCaracteres.length) {
            special = listeCaracteres[nNum++];
            tabIndices[1] = _szValeur.indexOf(special);
        }
        if (tabIndices[1] == tabIndices[2]) {
            tabIndices[1] = -1;
        }
        // Détermination valeur degres
        if ((tabIndices[1] != -1 && tabIndices[0] > tabIndices[1]) || (tabIndices[2] != -1 && tabIndices[0] > tabIndices[2])) {
            tabIndices[0] = -1;
        }

        int nIndice = -1;
        for (int i = 0; i < tabIndices.length; i++) {
            tabValeurs[i] = 0;
            if (tabIndices[i] == 0) {
                continue;
            }
            if (tabIndices[i] <= nIndice) {
                continue;
            }
            nIndice++;
            if (nIndice < nLg) {
                String szPart = _szValeur.substring(nIndice);
                if (i < 2) {
                    tabValeurs[i] += WDConversions.parseInt(szPart);
                } else {
                    tabValeurs[i] += WDConversions.parseDecimal(szPart);
                }
                if (tabValeurs[i] < 0) {
                    throw new ParseException(Messages.getMessage(stringTable[18]), 0);
                }
                if (i == 1 && tabValeurs[1] >= 60) {
                    throw new ParseException(Messages.getMessage(stringTable[17]), 0);
                }
                if (i == 2 && tabValeurs[2] >= 60) {
                    throw new ParseException(Messages.getMessage(stringTable[19]), 0);
                }
            }
            nIndice = tabIndices[i];
        }
        if (nIndice == -1) {
            throw new ParseException(Messages.getMessage(stringTable[18]), 0);
        }
        return tabValeurs;
    }

    /**
     * Retourne la valeur fixée par l'utilisateur, sinon celle lue dans l'application.
     * 
     * @return la valeur trouvée ou une chaine vide si aucune valeur n'est disponible.
     */
    public static String getCachedValue() {
        if (StringUtils.isEmpty(cachedValue)) {
            String szClé = ApplicationManager.getInstance().getMetaString(lookupKey);
            if (!StringUtils.isEmpty(szClé)) {
                return szClé;
            }
            return "";
        }
        return cachedValue;
    }

    /**
     * Lance une recherche d'adresse à partir d'un texte.<br>
     * 
     * @param searchedText
     *            le texte de recherche à utiliser.
     * @param maxResultCount
     *            le nombre de résultat max à utiliser dans la recherche.
     * @return la liste non vide des adresses trouvées.
     * @throws GeoException
     *             si aucune adresse n'est trouvée ou en cas de problème.
     */
    public final static List<Address> queryAddressesOrThrow(String searchedText, int maxResultCount) throws GeoException {
        List<Address> listeAdresses = queryAddresses(searchedText, maxResultCount);
        if (listeAdresses == null || listeAdresses.isEmpty()) {
            throw new GeoException(Messages.getMessage(stringTable[1]));
        }
        return listeAdresses;
    }

    /**
     * Méthode de fixation de la valeur modifiable par l'utilisateur.
     * 
     * @param _szClé
     *            la valeur à mémoriser.
     */
    public static void setCachedValue(String _szClé) {
        cachedValue = _szClé;
    }

	private static String decodeString(char[] theArray) {
		int srcLen = theArray.length;
		for (int i = 0; srcLen > i; i++) {
			char t = theArray[i];
			theArray[i] = (char) (t ^ ((i % 5 != 0) ? ((i % 5 == 1) ? 72 : ((i % 5 == 2) ? 105 : ((i % 5 == 3) ? 24 : 81))) : 35));
		}
		return new String(theArray).intern();
	}

	private static char[] toCharArrayKey(String theKeyString) {
		char[] theKey = theKeyString.toCharArray();
		if (theKey.length == 1) {
			theKey[0] = (char)(theKey[0] ^ 81);
		}
		return theKey;
	}
}
