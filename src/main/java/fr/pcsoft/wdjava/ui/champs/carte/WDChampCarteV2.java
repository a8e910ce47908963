/*
 * Map field that keeps the markers, shapes, images and routes the program gives it in keyed maps
 * and mirrors them onto a Google map once getMapAsync delivers it. Until onMapReady runs, calls
 * only record state: the objects, style, bounds, tracking flag and queued camera moves. onMapReady
 * then replays that state onto the map. Markers are shown through ClusterSetup. Shapes and images
 * are kept as PendingObject records, and their on-map counterparts are held in displayed under the
 * same unique key. MapLifecycle forwards the window activity's lifecycle to the MapView from
 * terminerInitialisation until release, and release removes all objects, destroys the view and
 * drops the references.
 */
package fr.pcsoft.wdjava.ui.champs.carte;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.permission.PermissionException;
import fr.pcsoft.wdjava.core.application.permission.PermissionManager;
import fr.pcsoft.wdjava.ui.dessin.WDImage;
import fr.pcsoft.wdjava.geo.GeoException;
import fr.pcsoft.wdjava.geo.WDGeoPosition;
import fr.pcsoft.wdjava.geo.map.AbstractCarteElement;
import fr.pcsoft.wdjava.geo.map.MapObjectBase;
import fr.pcsoft.wdjava.geo.map.MarkerIconRenderer;
import fr.pcsoft.wdjava.geo.map.WDCarteImage;
import fr.pcsoft.wdjava.geo.map.WDMarqueur;
import fr.pcsoft.wdjava.geo.map.WDMarqueurImage;
import fr.pcsoft.wdjava.ui.activite.ActivityEventAdapter;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.cache2.BitmapLoader;
import fr.pcsoft.wdjava.ui.champs.BaseChamp;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Champ Carte : une carte Google (MapView) avec ses marqueurs, formes, images et itinéraires.
 * <p>
 * Le champ garde les objets que le programme lui donne ; ils sont affichés sur la carte dès qu'elle est prête (et
 * tant qu'elle ne l'est pas, seuls les objets sont gardés).
 */
public class WDChampCarteV2 extends BaseChamp implements OnMapReadyCallback, GoogleMap.OnMyLocationChangeListener
{
	/**
	 * Styles de carte (CarteChangeStyle) : ceux de Google, puis un style personnalisé (JSON).
	 */
	public static final int STYLE_NORMAL = 1;
	public static final int STYLE_SATELLITE = 2;
	public static final int STYLE_TERRAIN = 3;
	public static final int STYLE_HYBRIDE = 4;
	/**
	 * Must stay the highest style value, because setMapStyleConfig rejects anything outside
	 * STYLE_NORMAL to STYLE_PERSONNALISE.
	 */
	public static final int STYLE_PERSONNALISE = 5;

	/**
	 * The view returned by getCompPrincipal; it holds mapView filling its whole area.
	 */
	FrameLayout mapHost;
	TouchMapView mapView;
	/**
	 * Holds the saved-state bundle only while mapView.onCreate runs, and is null before and after
	 * that call.
	 */
	Bundle pendingState = null;
	/**
	 * Set once onCreate has been forwarded to mapView; the other lifecycle calls and onDestroy are
	 * forwarded only when it is true.
	 */
	boolean mapViewCreated = false;
	/**
	 * Set to true just before an animated camera move starts.
	 */
	boolean cameraAnimating = false;

	/**
	 * Null until onMapReady, and again after release; every map call checks it or is queued.
	 */
	private GoogleMap map = null;
	/**
	 * Created in onMapReady; while it is null, marker changes are stored in markerSources only.
	 */
	private ClusterSetup clusterSetup = null;
	private MarkerIconRenderer iconRenderer = null;

	/**
	 * Marqueurs du champ, par clé unique : leur représentation sur la carte.
	 */
	public final Map<String, MapObjectBase> markerSources = new LinkedHashMap<String, MapObjectBase>();
	/**
	 * Shapes and images keyed by unique key hold PendingObject records with the element's values;
	 * WDCarteImage elements go to images, all others to shapes.
	 */
	private final Map<String, MapObjectBase> shapes = new LinkedHashMap<String, MapObjectBase>();
	private final Map<String, MapObjectBase> images = new LinkedHashMap<String, MapObjectBase>();
	/**
	 * On-map shapes for the entries of shapes and images, under the same keys; it has entries only
	 * for objects shown while the map existed. Markers are never stored here.
	 */
	private final Map<String, MapObjectBase> displayed = new LinkedHashMap<String, MapObjectBase>();
	private final Map<String, RoutePolyline> routes = new LinkedHashMap<String, RoutePolyline>();
	/**
	 * Camera moves requested before the map is ready; onMapReady runs them in request order and
	 * then empties the list.
	 */
	private final List<Runnable> pendingCamera = new ArrayList<Runnable>();

	private int mapStyle = STYLE_NORMAL;
	private String customStyle = "";
	/**
	 * Kept so that onMapReady can apply camera bounds set before the map existed.
	 */
	private LatLngBounds bounds = null;
	/**
	 * Kept so that onMapReady turns on the location layer when tracking started before the map
	 * existed.
	 */
	private boolean tracking = false;
	private WDCallback trackingCallback = null;

	private final ActivityEventAdapter lifecycle = new MapLifecycle();

	public WDChampCarteV2()
	{
		super();
		mapHost = new FrameLayout(ActivityHelper.getContext());
		// The map view fills the host frame, and the host is added to the field's container before
		// the map is requested.
		mapView = new TouchMapView(this, ActivityHelper.getContext(), new GoogleMapOptions());
		mapHost.addView(mapView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		((ViewGroup) getCompConteneur()).addView(mapHost);
		// Asynchronous request; the map arrives later through onMapReady.
		mapView.getMapAsync(this);
	}

	@Override
	public View getCompPrincipal()
	{
		return mapHost;
	}

	@Override
	public void terminerInitialisation()
	{
		super.terminerInitialisation();
		WDFenetre fenetre = (WDFenetre) getFenetreMere();
		if (fenetre != null)
		{
			// The lifecycle listener is attached only when the field has a parent window; release
			// removes it.
			fenetre.ajouterEcouteurActivite(lifecycle);
		}
	}

	@Override
	public String getNomType()
	{
		return "Carte";
	}

	@Override
	public boolean isChampFocusable()
	{
		return false;
	}

	/**
	 * Carte Google affichée, null tant qu'elle n'est pas prête.
	 */
	public final GoogleMap getMap()
	{
		return map;
	}

	@Override
	public void onMapReady(GoogleMap googleMap)
	{
		// The map can arrive after the field was released; in that case it is ignored and nothing
		// is attached to it.
		if (isReleased())
		{
			return;
		}
		map = googleMap;
		map.setOnCameraChangeListener(new CameraChangeListener(this));
		map.setOnMapLongClickListener(new LongClickListener(this));
		map.setOnMyLocationChangeListener(this);
		// Style and bounds recorded before the map existed are applied first.
		applyMapStyle();
		if (bounds != null)
		{
			map.setLatLngBoundsForCameraTarget(bounds);
		}
		// ClusterSetup must exist before the replay, because showMarker does nothing while
		// clusterSetup is null.
		clusterSetup = new ClusterSetup(this, map);
		for (MapObjectBase objet : markerSources.values())
		{
			showMarker(objet);
		}
		for (MapObjectBase objet : shapes.values())
		{
			// Creates the on-map shape from the kept element and stores it in displayed.
			showMapObject(objet.getItem());
		}
		for (MapObjectBase objet : images.values())
		{
			showMapObject(objet.getItem());
		}
		if (tracking)
		{
			map.setMyLocationEnabled(true);
		}
		// Queued camera moves run last, after the bounds and style are in place.
		for (Runnable r : pendingCamera)
		{
			r.run();
		}
		pendingCamera.clear();
	}

	public final MarkerIconRenderer getMarkerIconGenerator()
	{
		// A single instance is created lazily and then reused.
		if (iconRenderer == null)
		{
			iconRenderer = new MarkerIconRenderer(ActivityHelper.getContext());
		}
		return iconRenderer;
	}

	/**
	 * Image d'un marqueur ou d'un groupe de marqueurs donnée par le programme : une image de marqueur générée, sinon
	 * une image (fichier, buffer...).
	 */
	final Bitmap generateMarkerIconBitmap(WDObjet image)
	{
		// A generated marker image builds its own icon from this field; any other object is loaded
		// as an ordinary image by BitmapLoader.
		WDMarqueurImage marqueurImage = image.checkType(WDMarqueurImage.class);
		if (marqueurImage != null)
		{
			return marqueurImage.createIcon(this);
		}
		return BitmapLoader.loadBitmapFromObject(image, null);
	}

	final void dispatchChangementPosition()
	{
		appelPCode(287);
	}

	@Override
	public final boolean onLongClick(View vue)
	{
		appelPCode(19);
		return true;
	}

	// Marqueurs

	public final void addMarker(double latitude, double longitude) throws GeoException
	{
		addMarker(new WDGeoPosition(latitude, longitude));
	}

	public final void addMarker(WDGeoPosition position) throws GeoException
	{
		WDMarqueur marqueur = new WDMarqueur();
		marqueur.setProp(fr.pcsoft.wdjava.core.EWDPropriete.PROP_POSITION, position);
		addMarker(marqueur);
	}

	public final void addMarker(WDMarqueur marqueur) throws GeoException
	{
		String cle = marqueur.getUniqueKey();
		// A duplicate key throws before anything is created or stored, so the field is left
		// unchanged.
		if (markerSources.containsKey(cle))
		{
			throw new GeoException(marqueur.getName2());
		}
		MapObjectBase objet = marqueur.createShape(this);
		// The marker is stored even while the map is not ready; onMapReady replays it.
		markerSources.put(cle, objet);
		showMarker(objet);
	}

	private void showMarker(MapObjectBase objet)
	{
		if (clusterSetup != null)
		{
			clusterSetup.add((WDMarqueur) objet.getItem());
		}
	}

	public final void removeMarker(WDObjet objet) throws GeoException
	{
		WDMarqueur marqueur = objet.checkType(WDMarqueur.class);
		// A WDMarqueur is found by its unique key; any other object is matched by its string
		// against the marker names, and the first match in insertion order wins.
		String cle = marqueur != null ? marqueur.getUniqueKey() : findKey(markerSources, objet.getString());
		MapObjectBase source = cle != null ? markerSources.remove(cle) : null;
		// Unknown markers throw with the object's string; the marker map is left unchanged.
		if (source == null)
		{
			throw new GeoException(objet.getString());
		}
		hideMarker(source);
	}

	public final void removeAllMarkers() throws GeoException
	{
		// Every marker is taken off the map first; the map of sources is emptied only after the
		// loop.
		for (MapObjectBase source : markerSources.values())
		{
			hideMarker(source);
		}
		markerSources.clear();
	}

	private void hideMarker(MapObjectBase source)
	{
		if (clusterSetup != null)
		{
			// The marker leaves the cluster before its source is removed from the map and cleared.
			clusterSetup.remove((WDMarqueur) source.getItem());
		}
		source.removeFromMap(this);
		source.clear();
	}

	private Marker findMarker(WDMarqueur marqueur) throws GeoException
	{
		MapObjectBase source = markerSources.get(marqueur.getUniqueKey());
		if (source == null)
		{
			// Unknown markers throw, so the popup methods report them as errors.
			throw new GeoException(marqueur.getName2());
		}
		// Null while the map is not ready; otherwise it is the renderer's marker for the item.
		return clusterSetup != null ? clusterSetup.getMarker((WDMarqueur) source.getItem()) : null;
	}

	public final void showMarkerPopup(WDMarqueur marqueur) throws GeoException
	{
		Marker m = findMarker(marqueur);
		if (m != null)
		{
			m.showInfoWindow();
		}
	}

	public final void hideMarkerPopup(WDMarqueur marqueur) throws GeoException
	{
		Marker m = findMarker(marqueur);
		if (m != null)
		{
			m.hideInfoWindow();
		}
	}

	public final boolean isMarkerPopupShown(WDMarqueur marqueur)
	{
		try
		{
			Marker m = findMarker(marqueur);
			return m != null && m.isInfoWindowShown();
		}
		catch (GeoException e)
		{
			// An unknown marker reads as "popup not shown" instead of throwing.
			return false;
		}
	}

	// Formes et images

	public final void addMapObject(AbstractCarteElement element) throws GeoException
	{
		Map<String, MapObjectBase> objets = element instanceof WDCarteImage ? images : shapes;
		String cle = element.getUniqueKey();
		// Duplicates are checked only within the image map or the shape map, so an image and a
		// shape may share a key.
		if (objets.containsKey(cle))
		{
			throw new GeoException(element.getName2());
		}
		// The record keeps the element's values so that onMapReady can show it later.
		objets.put(cle, new PendingObject(element));
		// The on-map shape is created now only if the map exists.
		showMapObject(element);
	}

	private void showMapObject(AbstractCarteElement element)
	{
		if (map != null)
		{
			displayed.put(element.getUniqueKey(), element.createShape(this));
		}
	}

	public final void modifyMapObject(AbstractCarteElement element) throws GeoException
	{
		String cle = element.getUniqueKey();
		// Markers are looked up first; updating one also schedules reclustering.
		MapObjectBase source = markerSources.get(cle);
		if (source != null)
		{
			source.update(element, this);
			if (clusterSetup != null)
			{
				clusterSetup.refresh((WDMarqueur) source.getItem());
			}
			return;
		}
		Map<String, MapObjectBase> objets = element instanceof WDCarteImage ? images : shapes;
		source = objets.get(cle);
		if (source == null)
		{
			throw new GeoException(element.getName2());
		}
		// Both records are updated: the kept record, which onMapReady replays, and the shape on
		// the map, if it has been shown.
		source.update(element, this);
		MapObjectBase affiche = displayed.get(cle);
		if (affiche != null)
		{
			affiche.update(element, this);
		}
	}

	public final void removeShape(WDObjet objet) throws GeoException
	{
		removeMapObject(shapes, objet);
	}

	public final void removeImage(WDObjet objet) throws GeoException
	{
		removeMapObject(images, objet);
	}

	public final void removeAllShapes() throws GeoException
	{
		removeAll(shapes);
	}

	public final void removeAllImages() throws GeoException
	{
		removeAll(images);
	}

	private void removeMapObject(Map<String, MapObjectBase> objets, WDObjet objet) throws GeoException
	{
		AbstractCarteElement element = objet.checkType(AbstractCarteElement.class);
		// The key comes from the element itself, or else from a name match in the given map.
		String cle = element != null ? element.getUniqueKey() : findKey(objets, objet.getString());
		// An unknown key or name throws before displayed is touched.
		if (cle == null || objets.remove(cle) == null)
		{
			throw new GeoException(objet.getString());
		}
		MapObjectBase affiche = displayed.remove(cle);
		if (affiche != null)
		{
			affiche.removeFromMap(this);
			affiche.clear();
		}
	}

	private void removeAll(Map<String, MapObjectBase> objets)
	{
		// Each displayed shape is removed and cleared before the keys are dropped.
		for (String cle : objets.keySet())
		{
			MapObjectBase affiche = displayed.remove(cle);
			if (affiche != null)
			{
				affiche.removeFromMap(this);
				affiche.clear();
			}
		}
		objets.clear();
	}

	/**
	 * Clé de l'objet de ce nom, null si le champ n'en a pas.
	 */
	private static String findKey(Map<String, MapObjectBase> objets, String nom)
	{
		// Linear search in insertion order that compares each item's getName2 with the name; the
		// first match is returned.
		for (Map.Entry<String, MapObjectBase> entree : objets.entrySet())
		{
			if (entree.getValue().getItem().getName2().equals(nom))
			{
				return entree.getKey();
			}
		}
		return null;
	}

	// Itinéraires

	public final String ajouterItineraire(WDObjet itineraire, int optionHeure, int heure, int minute, int secondes) throws GeoException
	{
		List<LatLng> points = new ArrayList<LatLng>();
		fr.pcsoft.wdjava.core.types.collection.IWDCollection collection = itineraire.checkType(fr.pcsoft.wdjava.core.types.collection.IWDCollection.class);
		if (collection == null)
		{
			throw new GeoException(itineraire.getString());
		}
		// Every element must be a WDGeoPosition; one element of another kind throws with the whole
		// route's string, and no route is stored.
		for (int i = 0, n = (int) collection.getNbElementTotal(); i < n; i++)
		{
			WDGeoPosition position = collection.getElementByIndice(i).checkType(WDGeoPosition.class);
			if (position == null)
			{
				throw new GeoException(itineraire.getString());
			}
			points.add(position.toLatLng());
		}
		// The polyline is created with the current map, which may still be null at this point.
		RoutePolyline route = new RoutePolyline(points, map, -1, -1, -1);
		routes.put(route.getUuid(), route);
		// The returned identifier is the key that supprimerItineraire expects.
		return route.getUuid();
	}

	public final void supprimerItineraire(String identifiant) throws GeoException
	{
		RoutePolyline route = routes.remove(identifiant);
		if (route == null)
		{
			throw new GeoException(identifiant);
		}
		route.removePolyline();
	}

	/**
	 * Removes markers, shapes, images and route polylines; release calls it before the map view is
	 * destroyed.
	 */
	public final void supprimerTout()
	{
		try
		{
			removeAllMarkers();
		}
		catch (GeoException e)
		{
			// rien à supprimer
		}
		removeAll(shapes);
		removeAll(images);
		for (RoutePolyline route : routes.values())
		{
			route.removePolyline();
		}
		routes.clear();
	}

	// Caméra, zone et style

	public final WDGeoPosition getPositionCentrale()
	{
		if (map == null)
		{
			// Before the map exists, the answer is a default WDGeoPosition rather than a camera
			// position.
			return new WDGeoPosition();
		}
		LatLng centre = map.getCameraPosition().target;
		return new WDGeoPosition(centre.latitude, centre.longitude);
	}

	public final void moveTo(WDObjet position, boolean animation, Marker2 procedure) throws GeoException
	{
		WDGeoPosition geoPosition = position.checkType(WDGeoPosition.class);
		if (geoPosition == null)
		{
			throw new GeoException(position.getString());
		}
		moveCamera(CameraUpdateFactory.newLatLng(geoPosition.toLatLng()), animation, procedure);
	}

	public final void moveTo(WDGeoPosition min, WDGeoPosition max, boolean animation, Marker2 procedure) throws GeoException
	{
		// The zone is built from two corners given in either order and shown with zero padding.
		LatLngBounds zone = LatLngBounds.builder().include(min.toLatLng()).include(max.toLatLng()).build();
		moveCamera(CameraUpdateFactory.newLatLngBounds(zone, 0), animation, procedure);
	}

	private void moveCamera(final CameraUpdate deplacement, final boolean animation, Marker2 procedure)
	{
		// The callback is resolved when the call is made, even when the move itself is queued.
		final WDCallback callback = procedure != null ? WDCallback.getCallbackFor(procedure, -1, true) : null;
		Runnable r = new Runnable()
		{
			@Override
			public void run()
			{
				if (animation)
				{
					// The animating flag is set before the animation starts.
					cameraAnimating = true;
					map.animateCamera(deplacement, new CameraAnimationListener(WDChampCarteV2.this, callback));
				}
				else
				{
					map.moveCamera(deplacement);
					if (callback != null)
					{
						// An instant move still goes through the same listener's onFinish, so the
						// procedure runs as it would after an animation.
						new CameraAnimationListener(WDChampCarteV2.this, callback).onFinish();
					}
				}
			}
		};
		if (map != null)
		{
			r.run();
		}
		else
		{
			// Queued moves run in onMapReady in the order they were requested.
			pendingCamera.add(r);
		}
	}

	public final void setBounds(WDGeoPosition min, WDGeoPosition max) throws GeoException
	{
		bounds = LatLngBounds.builder().include(min.toLatLng()).include(max.toLatLng()).build();
		if (map != null)
		{
			// The bounds are also stored, so onMapReady applies them if the map is replaced or not
			// yet ready.
			map.setLatLngBoundsForCameraTarget(bounds);
		}
	}

	public final void clearBounds() throws GeoException
	{
		bounds = null;
		if (map != null)
		{
			map.setLatLngBoundsForCameraTarget(null);
		}
	}

	public final int getCurrentMapStyle()
	{
		return mapStyle;
	}

	public final void setMapStyleConfig(int style, String stylePersonnalise) throws GeoException
	{
		// Out-of-range styles throw, and the previous style is kept.
		if (style < STYLE_NORMAL || style > STYLE_PERSONNALISE)
		{
			throw new GeoException(String.valueOf(style));
		}
		mapStyle = style;
		// A null custom style is stored as an empty string, so applyMapStyle can call length() on
		// it.
		customStyle = stylePersonnalise != null ? stylePersonnalise : "";
		applyMapStyle();
	}

	private void applyMapStyle()
	{
		if (map == null)
		{
			return;
		}
		switch (mapStyle)
		{
			case STYLE_SATELLITE:
				map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
				break;
			case STYLE_TERRAIN:
				map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
				break;
			case STYLE_HYBRIDE:
				map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				break;
			// STYLE_NORMAL and STYLE_PERSONNALISE both use the normal map type; the custom style
			// changes only the styling JSON.
			default:
				map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				break;
		}
		// The JSON is applied only for the custom style with non-empty text; any other case passes
		// null and removes a custom style set earlier.
		map.setMapStyle(mapStyle == STYLE_PERSONNALISE && customStyle.length() > 0 ? new MapStyleOptions(customStyle) : null);
	}

	public final void snapshot(Marker2 procedure)
	{
		final WDCallback callback = WDCallback.getCallbackFor(procedure, -1, true);
		// With no map, no snapshot is taken and the procedure is never called.
		if (map != null)
		{
			map.snapshot(new GoogleMap.SnapshotReadyCallback()
			{
				@Override
				public void onSnapshotReady(Bitmap image)
				{
					callback.execute(new WDObjet[] {new WDImage(image)});
				}
			});
		}
	}

	public final String getInfoPosition(WDGeoPosition position)
	{
		if (map == null)
		{
			return "";
		}
		Point point = map.getProjection().toScreenLocation(position.toLatLng());
		// Screen pixels as "x<TAB>y", for example "120\t48".
		return point.x + "\t" + point.y;
	}

	public final WDGeoPosition getInfoXY(int x, int y)
	{
		if (map == null)
		{
			return new WDGeoPosition();
		}
		// Inverse of getInfoPosition: screen pixels are turned back into latitude and longitude.
		LatLng ll = map.getProjection().fromScreenLocation(new Point(x, y));
		return new WDGeoPosition(ll.latitude, ll.longitude);
	}

	// Suivi de la position de l'appareil

	public final void suivreDeplacement(boolean statistiques, Marker2 procedure) throws GeoException
	{
		try
		{
			// Permissions are requested first; on failure a GeoException is thrown and the
			// tracking state stays unchanged.
			PermissionManager.requestStandardPermissions(false);
		}
		catch (PermissionException e)
		{
			throw new GeoException(690010, e.getMessage());
		}
		tracking = true;
		// Any earlier callback is replaced without being released here.
		trackingCallback = procedure != null ? WDCallback.getCallbackFor(procedure, -1, true) : null;
		if (map != null)
		{
			map.setMyLocationEnabled(true);
		}
	}

	/**
	 * Nouvelle position de l'appareil (couche de position de la carte) : donnée à la procédure du suivi en cours.
	 */
	@Override
	public void onMyLocationChange(Location location)
	{
		// Location changes that arrive while no procedure is registered are ignored.
		if (trackingCallback != null)
		{
			trackingCallback.execute(new WDGeoPosition(location));
		}
	}

	public final void stopperSuiviDeplacement()
	{
		tracking = false;
		if (trackingCallback != null)
		{
			// The callback is released before its reference is dropped.
			trackingCallback.release();
			trackingCallback = null;
		}
		if (map != null)
		{
			map.setMyLocationEnabled(false);
		}
	}

	public final boolean isSuiviDeplacement()
	{
		return tracking;
	}

	@Override
	public void release()
	{
		WDFenetre fenetre = (WDFenetre) getFenetreMere();
		if (fenetre != null)
		{
			fenetre.supprimerEcouteurActivite(lifecycle);
		}
		// Objects are removed while map and clusterSetup are still set, so they are taken off the
		// map.
		supprimerTout();
		// onDestroy is forwarded only if onCreate was.
		if (mapView != null && mapViewCreated)
		{
			mapView.onDestroy();
		}
		super.release();
		// References are cleared after super.release, and onMapReady checks isReleased for maps
		// that arrive late.
		map = null;
		clusterSetup = null;
		mapView = null;
		mapHost = null;
	}

	/**
	 * Objet du champ gardé (avant ou pendant son affichage) : ses valeurs seulement.
	 */
	private static final class PendingObject extends MapObjectBase<AbstractCarteElement>
	{
		PendingObject(AbstractCarteElement element)
		{
			// No map shape is passed in: the record only carries the element, so taking it off the
			// map does nothing.
			super(null, element);
		}

		@Override
		public void validate(AbstractCarteElement element)
		{
		}

		@Override
		public void removeFromMap(WDChampCarteV2 champCarte)
		{
		}
	}

	/**
	 * Transmet à la vue carte le cycle de vie de l'activité de la fenêtre.
	 */
	private final class MapLifecycle extends ActivityEventAdapter
	{
		@Override
		public void onCreate(Activity activity, Bundle savedInstanceState)
		{
			// onCreate is forwarded only once, with the activity's saved state.
			if (mapView != null && !mapViewCreated)
			{
				pendingState = savedInstanceState;
				mapView.onCreate(savedInstanceState);
				mapViewCreated = true;
				pendingState = null;
			}
		}

		@Override
		public void onStart(Activity activity)
		{
			// Forwarded only after onCreate has reached the map view, and not after release has
			// cleared mapView.
			if (mapView != null && mapViewCreated)
			{
				mapView.onStart();
			}
		}

		@Override
		public void onResume(Activity activity)
		{
			if (mapView != null && mapViewCreated)
			{
				mapView.onResume();
			}
		}

		@Override
		public void onPause(Activity activity)
		{
			if (mapView != null && mapViewCreated)
			{
				mapView.onPause();
			}
		}

		@Override
		public void onStop(Activity activity)
		{
			if (mapView != null && mapViewCreated)
			{
				mapView.onStop();
			}
		}

		@Override
		public void onLowMemory(Activity activity)
		{
			if (mapView != null && mapViewCreated)
			{
				mapView.onLowMemory();
			}
		}
	}
}
