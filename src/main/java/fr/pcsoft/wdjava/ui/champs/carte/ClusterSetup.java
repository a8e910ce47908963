/*
 * Shows a map field's markers through a ClusterManager whose renderer is a MarkerClusterRenderer.
 * The manager is set as the map's camera-idle and marker-click listener, so it regroups markers
 * when the camera stops and handles marker taps. add, remove and refresh change the manager's
 * items at once but only schedule reclustering. scheduleCluster posts a single deferred task to
 * the main handler, and no further task is posted while deferredTask is non-null. In this way a
 * series of changes, such as 100 markers added in one pass, leads to one cluster() call.
 */
package fr.pcsoft.wdjava.ui.champs.carte;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterManager;

import fr.pcsoft.wdjava.geo.map.WDMarqueur;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;

/**
 * Affichage des marqueurs d'un champ Carte par un gestionnaire de regroupement (ClusterManager) : les marqueurs
 * ajoutés, retirés ou modifiés sont regroupés à nouveau une seule fois, après la série de changements.
 */
final class ClusterSetup
{
	final WDChampCarteV2 carte;
	private final ClusterManager<WDMarqueur> manager;
	private final MarkerClusterRenderer renderer;
	private Runnable deferredTask = null;

	ClusterSetup(WDChampCarteV2 carte, GoogleMap map)
	{
		this.carte = carte;
		// Manager and renderer use the context from ActivityHelper; the renderer also receives
		// this setup and the field.
		manager = new ClusterManager<WDMarqueur>(ActivityHelper.getContext(), map);
		renderer = new MarkerClusterRenderer(this, ActivityHelper.getContext(), map, manager, carte);
		// The custom renderer is installed before the listeners are attached, so the first
		// camera-idle event is handled with this renderer.
		manager.setRenderer(renderer);
		// These calls replace any camera-idle or marker-click listener that was set on the map
		// before.
		map.setOnCameraIdleListener(manager);
		map.setOnMarkerClickListener(manager);
	}

	final void add(WDMarqueur marqueur)
	{
		manager.addItem(marqueur);
		// The item is already held by the manager; only the regrouping on the map waits for the
		// deferred task.
		scheduleCluster();
	}

	final void remove(WDMarqueur marqueur)
	{
		manager.removeItem(marqueur);
		scheduleCluster();
	}

	final void refresh(WDMarqueur marqueur)
	{
		manager.updateItem(marqueur);
		scheduleCluster();
	}

	final Marker getMarker(WDMarqueur marqueur)
	{
		// Returns the map Marker that the renderer holds for this item.
		return renderer.getMarker(marqueur);
	}

	private void scheduleCluster()
	{
		// Only one task is pending at a time; later changes made before it runs are covered by the
		// same cluster() call.
		if (deferredTask == null)
		{
			deferredTask = new DeferredTask(this);
			ThreadUtils.getHandler().post(deferredTask);
		}
	}

	static void executeDeferred(ClusterSetup setup)
	{
		// Regroups every item the manager holds, so one call covers all changes made since the
		// task was posted.
		setup.manager.cluster();
	}

	/**
	 * Lets the pending-task slot be replaced or cleared; until it is reset to null,
	 * scheduleCluster posts nothing new.
	 */
	static void setDeferredTask(ClusterSetup setup, Runnable task)
	{
		setup.deferredTask = task;
	}
}
