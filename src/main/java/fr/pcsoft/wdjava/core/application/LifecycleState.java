/*
 * Lifecycle states, from not launched through foreground and background to termination or crash.
 */
package fr.pcsoft.wdjava.core.application;

/**
 * États successifs de l'application (l'ordre compte : WDApplication les compare).
 */
public enum LifecycleState
{
	NOT_LAUNCHED,
	STARTING,
	FOREGROUND,
	BACKGROUND,
	TERMINATING,
	CRASHED
}
