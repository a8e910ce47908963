/*
 * Report keys, each tied at declaration to one ReportCategory; getName gives the constant name.
 * JsonErrorReportBuilder never sets the framework version, the system message, the WL stack,
 * function and process fields, or the screenshot path.
 */
package fr.pcsoft.wdjava.core.erreur.report;

/**
 * Informations d'un rapport d'erreur, dans l'ordre du rapport, chacune dans sa rubrique.
 */
public enum ReportField
{
	APP_NAME(ReportCategory.APPLICATION),
	APP_VERSION(ReportCategory.APPLICATION),
	APP_PACKAGE_NAME(ReportCategory.APPLICATION),
	APP_START_DATETIME(ReportCategory.APPLICATION),
	APP_FRAMEWORK_VERSION(ReportCategory.APPLICATION),
	DEVICE_MODEL(ReportCategory.DEVICE),
	DEVICE_MANUFACTURER(ReportCategory.DEVICE),
	DEVICE_BRAND(ReportCategory.DEVICE),
	ANDROID_VERSION_NUM(ReportCategory.SYSTEM),
	ANDROID_API_LEVEL(ReportCategory.SYSTEM),
	TOTAL_MEMORY_SIZE(ReportCategory.SYSTEM),
	AVAILABLE_MEM_SIZE(ReportCategory.SYSTEM),
	DISPLAY_DENSITY(ReportCategory.SYSTEM),
	DISPLAY_RESOLUTION(ReportCategory.SYSTEM),
	ERROR_DATETIME(ReportCategory.ERROR),
	ERROR_MESSAGE(ReportCategory.ERROR),
	ERROR_SYSTEM_MESSAGE(ReportCategory.ERROR),
	ERROR_DEBUG_MESSAGE(ReportCategory.ERROR),
	ERROR_CODE(ReportCategory.ERROR),
	ERROR_THREAD(ReportCategory.ERROR),
	ERROR_STACK_TRACE(ReportCategory.ERROR),
	ERROR_WL_STACK_TRACE(ReportCategory.ERROR),
	ERROR_WL_FUNCTION(ReportCategory.ERROR),
	ERROR_WL_PROCESS(ReportCategory.ERROR),
	SCREENSHOT_PATH(ReportCategory.SCREENSHOT);

	/**
	 * Final and set once per constant, so the section of a field cannot change at run time.
	 */
	private final ReportCategory category;

	ReportField(ReportCategory category)
	{
		this.category = category;
	}

	public final ReportCategory getCategory()
	{
		return category;
	}

	public final String getName()
	{
		return name();
	}
}
