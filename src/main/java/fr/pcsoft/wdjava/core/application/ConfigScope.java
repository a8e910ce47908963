/*
 * Lists the configuration scopes, each tied to the properties file name that getFileName returns.
 */
package fr.pcsoft.wdjava.core.application;

/**
 * Portée d'un paramètre de configuration : chaque portée a son fichier de propriétés, lu par AppConfig
 * dans les ressources de l'application (SYSTEM : les propriétés système).
 */
public enum ConfigScope
{
	/**
	 * SYSTEM has no file name, so getFileName returns null for it and callers must handle that
	 * case.
	 */
	SYSTEM(null),
	APP("app.properties"),
	BUILD("build.properties"),
	DEBUG("debug.properties"),
	GPW("gpw.properties"),
	LIVE_UPDATE("liveupdate.properties"),
	TLM("tlm.properties");

	private final String fileName;

	ConfigScope(String fileName)
	{
		this.fileName = fileName;
	}

	public final String getFileName()
	{
		return fileName;
	}
}
