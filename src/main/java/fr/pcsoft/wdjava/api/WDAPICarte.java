/*
 * Exposes the map control's script functions as static entry points that check their arguments and
 * forward each call to a WDChampCarteV2. A typical entry point opens a WDContexte keyed by an
 * entry of the s table and MAP_CONTEXT_ID. It then resolves the map field through requireMapField,
 * validates any position, marker, image or shape with the matching require helper, calls one field
 * method, and releases the context in a finally block. Most entry points catch GeoException,
 * report it against the open context and return false or an empty string instead of throwing.
 * Shorter overloads fill in defaults and delegate to the fullest form.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.ui.utils.ChampUtils;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.error.MessageException;
import fr.pcsoft.wdjava.core.error.ObjectException;
import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.geo.WDGeoPosition;
import fr.pcsoft.wdjava.geo.GeoException;
import fr.pcsoft.wdjava.geo.map.WDCarteImage;
import fr.pcsoft.wdjava.geo.map.WDMarqueur;
import fr.pcsoft.wdjava.geo.map.StyledCarteElement;
import fr.pcsoft.wdjava.geo.GeoUtils;
import fr.pcsoft.wdjava.ui.champs.carte.WDChampCarteV2;

/**
 * Holds only static members and no mutable fields of its own, so calls share nothing here beyond
 * the read-only s table.
 */
public class WDAPICarte
{
	/**
	 * Context identifier that every entry point opening a map context passes to
	 * ContextManager.create; gglRecupereLicence uses createDefault instead, and carteLicenceGgl
	 * opens no context at all.
	 */
	private static final int	MAP_CONTEXT_ID	= 0xD;

	/**
	 * Forwards the statistics flag and the marker to suivreDeplacement and returns true when no
	 * GeoException is raised.
	 */
	public static WDBooleen carteSuitDeplacement(WDObjet p_wdVariableMap, boolean p_bStatistiques, Marker2 p_marker)
	{
		// Opened before any argument is resolved, so errors raised by the require helpers or by
		// the field are reported within this context.
		WDContexte wdc = ContextManager.create(s[4], MAP_CONTEXT_ID);

		try
		{
			final WDChampCarteV2 champCarte = requireMapField(p_wdVariableMap, 1);
			champCarte.suivreDeplacement(p_bStatistiques, p_marker);
			return new WDBooleen(true);
		}
		catch (GeoException e)
		{
			// Unlike most entry points, this one reports the exception object itself and returns
			// the exception's own result value rather than a fixed false.
			WDErreurManager.reportError(wdc, e);
			return new WDBooleen(e.getResult());
		}
		finally
		{
			// Released in finally, so the context is closed on a normal return, after a caught
			// GeoException, and when any other exception escapes.
			wdc.release();
		}
	}

	/**
	 * Defaults to statistics off and no marker.
	 */
	public static WDBooleen carteSuitDeplacement(WDObjet p_wdVariableMap)
	{
		return carteSuitDeplacement(p_wdVariableMap, false, null);
	}

	public static WDBooleen carteSuitDeplacement(WDObjet p_wdVariableMap, boolean p_bStatistiques)
	{
		return carteSuitDeplacement(p_wdVariableMap, p_bStatistiques, null);
	}

	/**
	 * Only context handling wraps this call, so any exception from stopperSuiviDeplacement
	 * propagates to the caller after the context is released.
	 */
	public static void carteFinDeplacement(WDObjet p_wdVariableMap)
	{
		WDContexte wdc = ContextManager.create(s[2], MAP_CONTEXT_ID);

		try
		{
			final WDChampCarteV2 champCarte = requireMapField(p_wdVariableMap, 1);
			champCarte.stopperSuiviDeplacement();
		}
		finally
		{
			wdc.release();
		}
	}

	/**
	 * Returns the WDGeoPosition from getPositionCentrale as is, without wrapping it.
	 */
	public static WDGeoPosition carteRecuperePosition(WDObjet p_wdVariableMap)
	{
		WDContexte wdc = ContextManager.create(s[19], MAP_CONTEXT_ID);

		try
		{
			final WDChampCarteV2 champCarte = requireMapField(p_wdVariableMap, 1);

			return champCarte.getPositionCentrale();
		}
		finally
		{
			wdc.release();
		}
	}

	/**
	 * Wraps the field's integer style code in a WDEntier4 so it can be returned as a WDObjet.
	 */
	public static WDObjet carteRecupereStyle(WDObjet p_wdVariableMap)
	{
		WDContexte wdc = ContextManager.create(s[34], MAP_CONTEXT_ID);

		try
		{
			final WDChampCarteV2 champCarte = requireMapField(p_wdVariableMap, 1);

			return new WDEntier4(champCarte.getCurrentMapStyle());
		}
		finally
		{
			wdc.release();
		}
	}

	/**
	 * Passes the caller's marker to snapshot; this method returns nothing, and no snapshot result
	 * is handed back here.
	 */
	public static final void carteRecupereImage(WDObjet p_wdVariableMap, Marker2 p_marker)
	{
		WDContexte wdc = ContextManager.create(s[24], MAP_CONTEXT_ID);

		try
		{
			final WDChampCarteV2 champCarte = requireMapField(p_wdVariableMap, 1);
			champCarte.snapshot(p_marker);
		}
		finally
		{
			wdc.release();
		}
	}

	/**
	 * Validates the map as parameter 1, then the min corner as parameter 2 and the max corner as
	 * parameter 3, before calling moveTo with both corners, the statistics flag and the marker.
	 */
	public static WDBooleen carteAfficheZone(WDObjet p_wdVariableMap,
	                                         WDObjet p_wdVariableMin,
	                                         WDObjet p_wdVariableMax,
	                                         boolean p_bStatistiques,
	                                         Marker2 p_marker)
	{
		WDContexte wdc = ContextManager.create(s[33], MAP_CONTEXT_ID);

		try
		{
			final WDChampCarteV2 champCarte = requireMapField(p_wdVariableMap, 1);

			WDGeoPosition geoMin = requirePosition(p_wdVariableMin, 2);
			WDGeoPosition geoMax = requirePosition(p_wdVariableMax, 3);

			champCarte.moveTo(geoMin, geoMax, p_bStatistiques, p_marker);
			return new WDBooleen(true);
		}
		catch (GeoException e)
		{
			// Reports the exception's message and error code rather than the exception object,
			// then returns false; the other catching entry points below follow the same pattern.
			WDErreurManager.reportError(wdc, e.getMessage(), e.getErrorCode());
			return new WDBooleen(false);
		}
		finally
		{
			wdc.release();
		}
	}

	/**
	 * This one-argument form removes the bounds through clearBounds, while the three-argument
	 * overload sets them with two validated corners.
	 */
	public static WDBooleen carteLimiteZone(WDObjet p_wdVariableMap)
	{
		WDContexte wdc = ContextManager.create(s[17], MAP_CONTEXT_ID);

		try
		{
			final WDChampCarteV2 champCarte = requireMapField(p_wdVariableMap, 1);
			champCarte.clearBounds();
			return new WDBooleen(true);
		}
		catch (GeoException e)
		{
			WDErreurManager.reportError(wdc, e.getMessage(), e.getErrorCode());
			return new WDBooleen(false);
		}
		finally
		{
			wdc.release();
		}
	}

	public static WDBooleen carteLimiteZone(WDObjet p_wdVariableMap,
	                                        WDObjet p_wdVariableMin,
	                                        WDObjet p_wdVariableMax)
	{
		WDContexte wdc = ContextManager.create(s[17], MAP_CONTEXT_ID);

		try
		{
			final WDChampCarteV2 champCarte = requireMapField(p_wdVariableMap, 1);
			// The min corner is validated before the max corner because Java evaluates arguments
			// left to right, so parameter 2 is always checked first.
			champCarte.setBounds(requirePosition(p_wdVariableMin, 2), requirePosition(p_wdVariableMax, 3));
			return new WDBooleen(true);
		}
		catch (GeoException e)
		{
			WDErreurManager.reportError(wdc, e.getMessage(), e.getErrorCode());
			return new WDBooleen(false);
		}
		finally
		{
			wdc.release();
		}
	}

	/**
	 * Adds a marker from raw coordinates; no range check is made here on the latitude or the
	 * longitude.
	 */
	public static WDBooleen carteAjouteMarqueur(WDObjet p_wdVariableMap, double p_dLatitude, double p_dLongitude)
	{
		WDContexte wdc = ContextManager.create(s[11], MAP_CONTEXT_ID);

		try
		{
			final WDChampCarteV2 champCarte = requireMapField(p_wdVariableMap, 1);
			champCarte.addMarker(p_dLatitude, p_dLongitude);
			return new WDBooleen(true);
		}
		catch (GeoException e)
		{
			WDErreurManager.reportError(wdc, e.getMessage(), e.getErrorCode());
			return new WDBooleen(false);
		}
		finally
		{
			wdc.release();
		}
	}
	
	public static WDBooleen carteAjouteMarqueur(WDObjet p_wdVariableMap, WDObjet p_wdVariableMarqueur)
	{
		WDContexte wdc = ContextManager.create(s[11], MAP_CONTEXT_ID);

		try
		{
			final WDChampCarteV2 champCarte = requireMapField(p_wdVariableMap, 1);
			// The second argument may be a bare position or a full marker: WDGeoPosition is tried
			// first, and only when checkType gives null is the value required to be a WDMarqueur.
			// A position variable therefore takes the first branch, while a marker variable fails
			// that check and reaches requireMarker.
			final WDGeoPosition position = p_wdVariableMarqueur.checkType(WDGeoPosition.class);
			if (position != null)
			{
				champCarte.addMarker(position);
			}
			else
			{
				WDMarqueur marker = requireMarker(p_wdVariableMarqueur, 2);
				champCarte.addMarker(marker);
			}

			return new WDBooleen(true);
		}
		catch (GeoException e)
		{
			WDErreurManager.reportError(wdc, e.getMessage(), e.getErrorCode());
			return new WDBooleen(false);
		}
		finally
		{
			wdc.release();
		}
	}
	
	/**
	 * Forwards null for both the map and the marker, so the full form takes its remove-all branch.
	 */
	public static WDBooleen carteSupprimeMarqueur()
	{
		return carteSupprimeMarqueur(null, null);
	}

	public static WDBooleen carteSupprimeMarqueur(WDObjet p_wdVariableMap)
	{
		return carteSupprimeMarqueur(p_wdVariableMap, null);
	}

	public static WDBooleen carteSupprimeMarqueur(WDObjet p_wdVariableMap, WDObjet p_wdVariableMarqueur)
	{
		WDContexte wdc = ContextManager.create(s[32], MAP_CONTEXT_ID);

		try
		{
			final WDChampCarteV2 champCarte = requireMapField(p_wdVariableMap, 1);
			// A null marker, as passed by the shorter overloads, removes every marker. Otherwise
			// the raw WDObjet goes to removeMarker without passing through requireMarker, so any
			// type check is left to the field.
			if (p_wdVariableMarqueur == null)
			{
				champCarte.removeAllMarkers();
			}
			else
			{
				champCarte.removeMarker(p_wdVariableMarqueur);
			}

			return new WDBooleen(true);
		}
		catch (GeoException e)
		{
			WDErreurManager.reportError(wdc, e.getMessage(), e.getErrorCode());
			return new WDBooleen(false);
		}
		finally
		{
			wdc.release();
		}
	}

	public static WDObjet carteAffichePopup(WDObjet p_wdVariableMap, WDObjet p_wdVariableMarqueur)
	{
		WDContexte wdc = ContextManager.create(s[30], MAP_CONTEXT_ID);

		try
		{
			final WDChampCarteV2 champCarte = requireMapField(p_wdVariableMap, 1);
			// The marker is validated as parameter 2 before the field is asked to show its popup.
			champCarte.showMarkerPopup(requireMarker(p_wdVariableMarqueur, 2));
			return new WDBooleen(true);
		}
		catch (GeoException e)
		{
			WDErreurManager.reportError(wdc, e.getMessage(), e.getErrorCode());
			return new WDBooleen(false);
		}
		finally
		{
			wdc.release();
		}
	}

	public static WDObjet carteFermePopup(WDObjet p_wdVariableMap, WDObjet p_wdVariableMarqueur)
	{
		WDContexte wdc = ContextManager.create(s[16], MAP_CONTEXT_ID);

		try
		{
			final WDChampCarteV2 champCarte = requireMapField(p_wdVariableMap, 1);
			champCarte.hideMarkerPopup(requireMarker(p_wdVariableMarqueur, 2));
			return new WDBooleen(true);
		}
		catch (GeoException e)
		{
			WDErreurManager.reportError(wdc, e.getMessage(), e.getErrorCode());
			return new WDBooleen(false);
		}
		finally
		{
			wdc.release();
		}
	}

	/**
	 * Has no GeoException handler, unlike the show and hide popup calls; the boolean from
	 * isMarkerPopupShown is wrapped directly in a WDBooleen.
	 */
	public static WDObjet cartePopupAffichee(WDObjet p_wdVariableMap, WDObjet p_wdVariableMarqueur)
	{
		WDContexte wdc = ContextManager.create(s[5], MAP_CONTEXT_ID);

		try
		{
			final WDChampCarteV2 champCarte = requireMapField(p_wdVariableMap, 1);
			return new WDBooleen(champCarte.isMarkerPopupShown(requireMarker(p_wdVariableMarqueur, 2)));
		}
		finally
		{
			wdc.release();
		}
	}

	/**
	 * Markers, shapes and images are all updated through the same modifyMapObject call; only the
	 * require helper that validates the argument differs.
	 */
	public static WDBooleen carteModifieMarqueur(WDObjet p_wdVariableMap, WDObjet p_wdVariableMarqueur)
	{
		WDContexte wdc = ContextManager.create(s[31], MAP_CONTEXT_ID);

		try
		{
			final WDChampCarteV2 champCarte = requireMapField(p_wdVariableMap, 1);
			champCarte.modifyMapObject(requireMarker(p_wdVariableMarqueur, 2));
			return new WDBooleen(true);
		}
		catch (GeoException e)
		{
			WDErreurManager.reportError(wdc, e.getMessage(), e.getErrorCode());
			return new WDBooleen(false);
		}
		finally
		{
			wdc.release();
		}
	}

	/**
	 * Accepts any StyledCarteElement as a shape, as checked by requireMapShape.
	 */
	public static WDObjet carteAjouteForme(WDObjet p_wdVariableMap, WDObjet p_wdVariableForme)
	{
		WDContexte wdc = ContextManager.create(s[15], MAP_CONTEXT_ID);

		try
		{
			final WDChampCarteV2 champCarte = requireMapField(p_wdVariableMap, 1);
			champCarte.addMapObject(requireMapShape(p_wdVariableForme, 2));
			return new WDBooleen(true);
		}
		catch (GeoException e)
		{
			WDErreurManager.reportError(wdc, e.getMessage(), e.getErrorCode());
			return new WDBooleen(false);
		}
		finally
		{
			wdc.release();
		}
	}

	public static WDObjet carteAjouteImage(WDObjet p_wdVariableMap, WDObjet p_wdVariableImage)
	{
		WDContexte wdc = ContextManager.create(s[27], MAP_CONTEXT_ID);

		try
		{
			final WDChampCarteV2 champCarte = requireMapField(p_wdVariableMap, 1);
			champCarte.addMapObject(requireMapImage(p_wdVariableImage, 2));
			return new WDBooleen(true);
		}
		catch (GeoException e)
		{
			WDErreurManager.reportError(wdc, e.getMessage(), e.getErrorCode());
			return new WDBooleen(false);
		}
		finally
		{
			wdc.release();
		}
	}

	public static WDObjet carteSupprimeForme(WDObjet p_wdVariableMap)
	{
		return carteSupprimeForme(p_wdVariableMap, null);
	}

	public static WDObjet carteSupprimeForme(WDObjet p_wdVariableMap, WDObjet p_wdVariableForme)
	{
		WDContexte wdc = ContextManager.create(s[21], MAP_CONTEXT_ID);

		try
		{
			final WDChampCarteV2 champCarte = requireMapField(p_wdVariableMap, 1);
			// As with markers, a null shape removes all shapes, and a non-null one is passed
			// unchecked to removeShape.
			if (p_wdVariableForme == null)
			{
				champCarte.removeAllShapes();
			}
			else
			{
				champCarte.removeShape(p_wdVariableForme);
			}
			return new WDBooleen(true);
		}
		catch (GeoException e)
		{
			WDErreurManager.reportError(wdc, e.getMessage(), e.getErrorCode());
			return new WDBooleen(false);
		}
		finally
		{
			wdc.release();
		}
	}

	public static WDObjet carteSupprimeImage(WDObjet p_wdVariableMap)
	{
		return carteSupprimeImage(p_wdVariableMap, null);
	}

	public static WDObjet carteSupprimeImage(WDObjet p_wdVariableMap, WDObjet p_wdVariableImage)
	{
		WDContexte wdc = ContextManager.create(s[0], MAP_CONTEXT_ID);

		try
		{
			final WDChampCarteV2 champCarte = requireMapField(p_wdVariableMap, 1);
			// A null image removes all images, and a non-null one is passed unchecked to
			// removeImage.
			if (p_wdVariableImage == null)
			{
				champCarte.removeAllImages();
			}
			else
			{
				champCarte.removeImage(p_wdVariableImage);
			}
			return new WDBooleen(true);
		}
		catch (GeoException e)
		{
			WDErreurManager.reportError(wdc, e.getMessage(), e.getErrorCode());
			return new WDBooleen(false);
		}
		finally
		{
			wdc.release();
		}
	}

	public static WDObjet carteModifieForme(WDObjet p_wdVariableMap, WDObjet p_wdVariableForme)
	{
		WDContexte wdc = ContextManager.create(s[1], MAP_CONTEXT_ID);

		try
		{
			final WDChampCarteV2 champCarte = requireMapField(p_wdVariableMap, 1);
			champCarte.modifyMapObject(requireMapShape(p_wdVariableForme, 2));
			return new WDBooleen(true);
		}
		catch (GeoException e)
		{
			WDErreurManager.reportError(wdc, e.getMessage(), e.getErrorCode());
			return new WDBooleen(false);
		}
		finally
		{
			wdc.release();
		}
	}

	public static WDObjet carteModifieImage(WDObjet p_wdVariableMap, WDObjet p_wdVariableImage)
	{
		WDContexte wdc = ContextManager.create(s[29], MAP_CONTEXT_ID);

		try
		{
			final WDChampCarteV2 champCarte = requireMapField(p_wdVariableMap, 1);
			champCarte.modifyMapObject(requireMapImage(p_wdVariableImage, 2));
			return new WDBooleen(true);
		}
		catch (GeoException e)
		{
			WDErreurManager.reportError(wdc, e.getMessage(), e.getErrorCode());
			return new WDBooleen(false);
		}
		finally
		{
			wdc.release();
		}
	}

	/**
	 * Uses an empty custom style string when none is given.
	 */
	public static WDObjet carteChangeStyle(WDObjet p_wdVariableMap, int p_style)
	{
		return carteChangeStyle(p_wdVariableMap, p_style, "");
	}

	public static WDObjet carteChangeStyle(WDObjet p_wdVariableMap, int p_style, String p_stylePersonnalise)
	{
		WDContexte wdc = ContextManager.create(s[3], MAP_CONTEXT_ID);

		try
		{
			final WDChampCarteV2 champCarte = requireMapField(p_wdVariableMap, 1);
			// The style code and the custom style string are passed together; any validation of
			// the code is left to setMapStyleConfig.
			champCarte.setMapStyleConfig(p_style, p_stylePersonnalise);
			return new WDBooleen(true);
		}
		catch (GeoException e)
		{
			WDErreurManager.reportError(wdc, e.getMessage(), e.getErrorCode());
			return new WDBooleen(false);
		}
		finally
		{
			wdc.release();
		}
	}

	public static WDChaine carteAjouteItineraire(WDObjet p_wdVariableMap, WDObjet p_wdVariableItineraire)
	{
		// Defaults are time option 4 and -1 for hour, minute and seconds; each longer overload
		// fixes one more of these and leaves the rest at -1.
		return carteAjouteItineraire(p_wdVariableMap, p_wdVariableItineraire, 4, -1, -1, -1);
	}

	public static WDChaine carteAjouteItineraire(WDObjet p_wdVariableMap,
	                                             WDObjet p_wdVariableItineraire,
	                                             int p_optionHeure)
	{
		return carteAjouteItineraire(p_wdVariableMap, p_wdVariableItineraire, p_optionHeure, -1, -1, -1);
	}

	public static WDChaine carteAjouteItineraire(WDObjet p_wdVariableMap,
	                                             WDObjet p_wdVariableItineraire,
	                                             int p_optionHeure,
	                                             int p_heure)
	{
		return carteAjouteItineraire(p_wdVariableMap, p_wdVariableItineraire, p_optionHeure, p_heure, -1, -1);
	}

	public static WDChaine carteAjouteItineraire(WDObjet p_wdVariableMap,
	                                             WDObjet p_wdVariableItineraire,
	                                             int p_optionHeure,
	                                             int p_heure,
	                                             int p_minute)
	{
		return carteAjouteItineraire(p_wdVariableMap, p_wdVariableItineraire, p_optionHeure, p_heure, p_minute, -1);
	}

	public static WDChaine carteAjouteItineraire(WDObjet p_wdVariableMap,
	                                             WDObjet p_wdVariableItineraire,
	                                             int p_optionHeure,
	                                             int p_heure,
	                                             int p_minute,
	                                             int p_secondes)
	{
		WDContexte wdc = ContextManager.create(s[23], MAP_CONTEXT_ID);

		try
		{
			final WDChampCarteV2 champCarte = requireMapField(p_wdVariableMap, 1);
			// Wraps the identifier string that ajouterItineraire returns; on GeoException the
			// catch below returns an empty WDChaine instead.
			return new WDChaine(champCarte.ajouterItineraire(p_wdVariableItineraire,
			                                                 p_optionHeure,
			                                                 p_heure,
			                                                 p_minute,
			                                                 p_secondes));
		}
		catch (GeoException e)
		{
			WDErreurManager.reportError(wdc, e.getMessage(), e.getErrorCode());
			return new WDChaine();
		}
		finally
		{
			wdc.release();
		}
	}

	public static WDBooleen carteSupprimeItineraire(WDObjet p_wdVariableMap, String p_wdVariableIdentifiantItineraire)
	{
		WDContexte wdc = ContextManager.create(s[24], MAP_CONTEXT_ID);

		try
		{
			final WDChampCarteV2 champCarte = requireMapField(p_wdVariableMap, 1);
			// The route identifier is a plain Java String, handed unchanged to
			// supprimerItineraire.
			champCarte.supprimerItineraire(p_wdVariableIdentifiantItineraire);
			return new WDBooleen(true);
		}
		catch (GeoException e)
		{
			WDErreurManager.reportError(wdc, e.getMessage(), e.getErrorCode());
			return new WDBooleen(false);
		}
		finally
		{
			wdc.release();
		}
	}

	public static void carteSupprimeTout()
	{
		// Forwards null as the map argument.
		carteSupprimeTout(null);
	}

	public static void carteSupprimeTout(WDObjet p_wdVariableMap)
	{
		WDContexte wdc = ContextManager.create(s[25], MAP_CONTEXT_ID);

		try
		{
			final WDChampCarteV2 champCarte = requireMapField(p_wdVariableMap, 1);
			// Has no GeoException handler, so an exception from supprimerTout propagates once the
			// context is released.
			champCarte.supprimerTout();
		}
		finally
		{
			wdc.release();
		}
	}

	public static WDChaine carteInfoPosition(WDObjet p_wdVariableMap, WDObjet p_wdVariablePosition)
	{
		WDContexte wdc = ContextManager.create(s[22], MAP_CONTEXT_ID);

		try
		{
			final WDChampCarteV2 champCarte = requireMapField(p_wdVariableMap, 1);
			// The position is validated as parameter 2 after the map field, and the field's
			// information string is then wrapped in a WDChaine.
			final WDGeoPosition geoPosition = requirePosition(p_wdVariablePosition, 2);

			return new WDChaine(champCarte.getInfoPosition(geoPosition));
		}
		finally
		{
			wdc.release();
		}
	}

	public static WDGeoPosition carteInfoXY(WDObjet p_wdVariableMap, int p_x, int p_y)
	{
		WDContexte wdc = ContextManager.create(s[28], MAP_CONTEXT_ID);

		try
		{
			final WDChampCarteV2 champCarte = requireMapField(p_wdVariableMap, 1);

			// The x and y values are forwarded unchanged, and the WDGeoPosition that getInfoXY
			// computes from them is returned directly.
			return champCarte.getInfoXY(p_x, p_y);
		}
		finally
		{
			wdc.release();
		}
	}

	public static void carteLicenceGgl(String p_sCleAPI)
	{
		// Stores the API key through GeoUtils.setCachedValue, without opening a context and
		// without any check on the key.
		GeoUtils.setCachedValue(p_sCleAPI);
	}

	public static final WDChaine gglRecupereLicence(int p_iLicence)
	{
		// Opens a default context rather than a map context. Every path, namely the case 1 branch,
		// the fall-through and the exception handler, ends with a new empty WDChaine.
		WDContexte wdc = ContextManager.createDefault(s[10]);
		try
		{
			switch (p_iLicence)
			{
				case 1:
					return new WDChaine();
			}
			return new WDChaine();
		}
		catch (Exception e)
		{
			// Logs the exception instead of reporting it, and execution then reaches the return
			// after the finally block.
			DebugAsserts.logError(s[9], e);
		}

		finally
		{
			wdc.release();
		}

		return new WDChaine();
	}

	public static WDBooleen carteAffichePosition(WDObjet p_wdVariableMap,
	                                             WDObjet p_wdVariablePosition)
	{
		// Passes no marker.
		return carteAffichePosition(p_wdVariableMap, p_wdVariablePosition, null);
	}

	public static WDBooleen carteAffichePosition(WDObjet p_wdVariableMap,
	                                             WDObjet p_wdVariablePosition,
	                                             Marker2 p_f)
	{
		WDContexte wdc = ContextManager.create(s[26], MAP_CONTEXT_ID);

		try
		{
			final WDChampCarteV2 champCarte = requireMapField(p_wdVariableMap, 1);
			// Unlike carteAfficheZone, the position is not run through requirePosition: the raw
			// WDObjet goes to moveTo with the statistics flag fixed at true.
			champCarte.moveTo(p_wdVariablePosition, true, p_f);
			return new WDBooleen(true);
		}
		catch (GeoException e)
		{
			WDErreurManager.reportError(wdc, e.getMessage(), e.getErrorCode());
			return new WDBooleen(false);
		}
		finally
		{
			wdc.release();
		}
	}

	public static WDBooleen carteAfficheZone(WDObjet p_wdVariableMap,
	                                         WDObjet p_wdVariableMin,
	                                         WDObjet p_wdVariableMax,
	                                         boolean p_bStatistiques)
	{
		// Passes no marker.
		return carteAfficheZone(p_wdVariableMap, p_wdVariableMin, p_wdVariableMax, p_bStatistiques, null);
	}

	public static WDBooleen carteAfficheZone(WDObjet p_wdVariableMap,
	                                         WDObjet p_wdVariableMin,
	                                         WDObjet p_wdVariableMax)
	{
		// Defaults statistics to true, whereas the short form of carteSuitDeplacement defaults it
		// to false.
		return carteAfficheZone(p_wdVariableMap, p_wdVariableMin, p_wdVariableMax, true, null);
	}

	public static WDGeoPosition carteRecuperePosition()
	{
		// Forwards null as the map argument.
		return carteRecuperePosition(null);
	}

	public static void carteFinDéplacement()
	{
		// Alias that forwards null to carteFinDeplacement.
		carteFinDeplacement(null);
	}

	/**
	 * Returns the argument as a WDGeoPosition, or null when the argument is null or of another
	 * type. On failure it reports a two-part error and then returns null. The first part is built
	 * from s[14] and the parameter number; the second is built from s[12], the received type name
	 * (empty for a null argument) and the text from s[18].
	 */
	private static final WDGeoPosition requirePosition(WDObjet p_position, int p_iParamNumber)
	{
		WDGeoPosition position = p_position != null ? p_position.checkType(WDGeoPosition.class) : null;

		if (position == null)
		{
			WDErreurManager.reportError(new String[] {
			    Messages.getMessage(s[14], String.valueOf(p_iParamNumber)),
			    Messages.getMessage(s[12], p_position != null ? p_position.getNomType() : "",
			                        Messages.getFormattedText(s[18]))});
		}

		return position;
	}

	/**
	 * Resolves the map field through ChampUtils.getChamp. A MessageException is reported with its
	 * own message, and an ObjectException with the message it builds; in both cases wdMap stays
	 * null and null is returned. Being protected, it is also reachable from subclasses and from
	 * code in the same package.
	 */
	protected static final WDChampCarteV2 requireMapField(WDObjet p_wdVariableMap, int p_iParamNumber)
	{
		WDChampCarteV2 wdMap = null;

		try
		{
			wdMap = ChampUtils.getChamp(p_wdVariableMap, WDChampCarteV2.class);
		}
		catch (MessageException e)
		{
			WDErreurManager.reportError(new String[] {
			    Messages.getMessage(s[14], String.valueOf(p_iParamNumber)), e.getMessage()});
		}
		catch (ObjectException e)
		{
			WDErreurManager.reportError(new String[] {
			    Messages.getMessage(s[14], String.valueOf(p_iParamNumber)),
			    e.buildErrorMessage(1025)});
		}

		return wdMap;
	}

	/**
	 * Same pattern as requirePosition, but it checks for WDMarqueur and takes its expected-type
	 * text from s[13].
	 */
	private static final WDMarqueur requireMarker(WDObjet p_marqueur, int p_iParamNumber)
	{
		WDMarqueur marqueur = p_marqueur != null ? p_marqueur.checkType(WDMarqueur.class) : null;

		if (marqueur == null)
		{
			WDErreurManager.reportError(new String[] {
			    Messages.getMessage(s[14], String.valueOf(p_iParamNumber)),
			    Messages.getMessage(s[12], p_marqueur != null ? p_marqueur.getNomType() : "",
			                        Messages.getFormattedText(s[13]))});
		}

		return marqueur;
	}

	/**
	 * Same pattern with WDCarteImage, but its messages are built from s[8], s[7] and s[6] rather
	 * than the s[14] and s[12] pair used by the position and marker helpers.
	 */
	private static WDCarteImage requireMapImage(WDObjet p_wdVariableImage, int p_iParamNumber)
	{
		WDCarteImage image = p_wdVariableImage != null ? p_wdVariableImage.checkType(WDCarteImage.class) : null;

		if (image == null)
		{
			WDErreurManager.reportError(new String[] {
			    Messages.getMessage(s[8], String.valueOf(p_iParamNumber)),
			    Messages.getMessage(s[7], p_wdVariableImage != null ? p_wdVariableImage.getNomType() : "",
			                        Messages.getFormattedText(s[6]))});
		}

		return image;
	}

	/**
	 * Checks for StyledCarteElement, shares s[8] and s[7] with requireMapImage, and takes its
	 * expected-type text from s[20].
	 */
	private static final StyledCarteElement requireMapShape(WDObjet p_wdVariableForme, int p_iParamNumber)
	{
		StyledCarteElement forme = p_wdVariableForme != null ? p_wdVariableForme.checkType(StyledCarteElement.class)
		    : null;

		if (forme == null)
		{
			WDErreurManager.reportError(new String[] {
			    Messages.getMessage(s[8], String.valueOf(p_iParamNumber)),
			    Messages.getMessage(s[7], p_wdVariableForme != null ? p_wdVariableForme.getNomType() : "",
			                        Messages.getFormattedText(s[20]))});
		}

		return forme;
	}

	/**
	 * Keys for messages and contexts, indexed by position throughout the class; each index is tied
	 * to the calls that use it, so entries must not be reordered. Java fills this static field
	 * when the class is initialised, so its place at the end of the class does not affect the
	 * methods that read it.
	 */
	private static final String[] s = new String[] { decode(toCharBuffer("")),
	    decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer("")),
	    decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer("")),
	    decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer("")),
	    decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer("")),
	    decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer("")),
	    decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer("")),
	    decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer("")),
	    decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer("")),
	    decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer("")),
	    decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer("")),
	    decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer("")),
	    decode(toCharBuffer(""))
	};

	// XORs each character with a key cycling over five values
	private static String decode(char[] chars)
	{
		// Works in place on the array from toCharBuffer. The key is chosen by i % 5, so the sixth
		// character (i = 5) uses the same key as the first (i = 0).
		for (int i = 0, n = chars.length; i < n; i++)
		{
			char c = chars[i];

			switch (i % 5)
			{
				case 0:
					c ^= 0x2a;
					break;
				case 1:
					c ^= 0x14;
					break;
				case 2:
					c ^= 0x29;
					break;
				case 3:
					c ^= 0x68;
					break;
				default:
					c ^= 0x1d;
					break;
			}

			chars[i] = c;
		}
		// Interning makes equal entries share one String instance.
		return new String(chars).intern();
	}

	private static char[] toCharBuffer(String p_s)
	{
		// Only a one-character string is changed here; longer strings are returned as their raw
		// character array for decode to transform.
		char[] chars = p_s.toCharArray();
		if (chars.length == 1)
		{
			chars[0] = (char) (chars[0] ^ 0x1d);
		}
		return chars;
	}
}
