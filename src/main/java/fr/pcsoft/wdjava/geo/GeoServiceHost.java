/*
 * Lets a location service give a Context and stop itself on request.
 */
package fr.pcsoft.wdjava.geo;

import android.content.Context;

interface GeoServiceHost
{
	void stop();
	Context getContext();
}
