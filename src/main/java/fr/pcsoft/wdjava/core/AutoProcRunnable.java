/*
 * Declares a single callback, runAutoProc, taking no arguments and returning nothing.
 */
package fr.pcsoft.wdjava.core;

public interface AutoProcRunnable
{
	void runAutoProc();
}
