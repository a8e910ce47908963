/*
 * Animation duration bounds in milliseconds, plus the contract for start value, duration and
 * finish.
 */
package fr.pcsoft.wdjava.ui.animation;

public interface AnimationSettings
{
	int MIN_DURATION = 20;
	int MAX_DURATION = 5000;

	int DEFAULT_DURATION = 300;

	int NO_DELAY = 0;
	int FRAME_INTERVAL_MS = 16;

	int LEGACY_DURATION = 21;

	int getStartValue();

	int getDuration();

	void finish();
}
