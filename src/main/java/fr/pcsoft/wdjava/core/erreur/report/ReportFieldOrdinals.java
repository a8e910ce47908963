/*
 * Maps each ReportField ordinal to a fixed number from 1 to 25, in a table as long as the enum.
 * The numbers follow the order in which the constants are listed here, not their declaration
 * order. Each assignment has its own try block that swallows NoSuchFieldError, so a constant
 * missing at run time only leaves its own slot at 0. The other slots are still filled. A slot
 * whose constant is not listed here also reads 0, so 0 means "no entry" and never a real field.
 */
package fr.pcsoft.wdjava.core.erreur.report;

class ReportFieldOrdinals
{
    /**
     * Read as ordinalMap[field.ordinal()]. Its length is taken from the enum when the class loads,
     * so every ordinal is in range.
     */
    static final int[] ordinalMap=new int[ReportField.values().length];

    static
    {
        try
        {
            // The application fields by name prefix take 1 to 5, starting with APP_NAME at 1.
            ordinalMap[ReportField.APP_NAME.ordinal()]=1;
        }
        catch(NoSuchFieldError e)
        {
        }
        try
        {
            ordinalMap[ReportField.APP_VERSION.ordinal()]=2;
        }
        catch(NoSuchFieldError e)
        {
        }
        try
        {
            ordinalMap[ReportField.APP_PACKAGE_NAME.ordinal()]=3;
        }
        catch(NoSuchFieldError e)
        {
        }
        try
        {
            ordinalMap[ReportField.APP_START_DATETIME.ordinal()]=4;
        }
        catch(NoSuchFieldError e)
        {
        }
        try
        {
            ordinalMap[ReportField.APP_FRAMEWORK_VERSION.ordinal()]=5;
        }
        catch(NoSuchFieldError e)
        {
        }
        try
        {
            // The device, Android version, memory and display fields continue the sequence from 6
            // through 14 without gaps.
            ordinalMap[ReportField.DEVICE_MODEL.ordinal()]=6;
        }
        catch(NoSuchFieldError e)
        {
        }
        try
        {
            ordinalMap[ReportField.DEVICE_MANUFACTURER.ordinal()]=7;
        }
        catch(NoSuchFieldError e)
        {
        }
        try
        {
            ordinalMap[ReportField.DEVICE_BRAND.ordinal()]=8;
        }
        catch(NoSuchFieldError e)
        {
        }
        try
        {
            ordinalMap[ReportField.ANDROID_VERSION_NUM.ordinal()]=9;
        }
        catch(NoSuchFieldError e)
        {
        }
        try
        {
            ordinalMap[ReportField.ANDROID_API_LEVEL.ordinal()]=10;
        }
        catch(NoSuchFieldError e)
        {
        }
        try
        {
            ordinalMap[ReportField.TOTAL_MEMORY_SIZE.ordinal()]=11;
        }
        catch(NoSuchFieldError e)
        {
        }
        try
        {
            ordinalMap[ReportField.AVAILABLE_MEM_SIZE.ordinal()]=12;
        }
        catch(NoSuchFieldError e)
        {
        }
        try
        {
            ordinalMap[ReportField.DISPLAY_DENSITY.ordinal()]=13;
        }
        catch(NoSuchFieldError e)
        {
        }
        try
        {
            ordinalMap[ReportField.DISPLAY_RESOLUTION.ordinal()]=14;
        }
        catch(NoSuchFieldError e)
        {
        }
        try
        {
            // The error fields take 15 to 24, from ERROR_DATETIME to ERROR_WL_PROCESS.
            ordinalMap[ReportField.ERROR_DATETIME.ordinal()]=15;
        }
        catch(NoSuchFieldError e)
        {
        }
        try
        {
            ordinalMap[ReportField.ERROR_MESSAGE.ordinal()]=16;
        }
        catch(NoSuchFieldError e)
        {
        }
        try
        {
            ordinalMap[ReportField.ERROR_SYSTEM_MESSAGE.ordinal()]=17;
        }
        catch(NoSuchFieldError e)
        {
        }
        try
        {
            ordinalMap[ReportField.ERROR_DEBUG_MESSAGE.ordinal()]=18;
        }
        catch(NoSuchFieldError e)
        {
        }
        try
        {
            ordinalMap[ReportField.ERROR_CODE.ordinal()]=19;
        }
        catch(NoSuchFieldError e)
        {
        }
        try
        {
            ordinalMap[ReportField.ERROR_THREAD.ordinal()]=20;
        }
        catch(NoSuchFieldError e)
        {
        }
        try
        {
            ordinalMap[ReportField.ERROR_STACK_TRACE.ordinal()]=21;
        }
        catch(NoSuchFieldError e)
        {
        }
        try
        {
            ordinalMap[ReportField.ERROR_WL_STACK_TRACE.ordinal()]=22;
        }
        catch(NoSuchFieldError e)
        {
        }
        try
        {
            ordinalMap[ReportField.ERROR_WL_FUNCTION.ordinal()]=23;
        }
        catch(NoSuchFieldError e)
        {
        }
        try
        {
            ordinalMap[ReportField.ERROR_WL_PROCESS.ordinal()]=24;
        }
        catch(NoSuchFieldError e)
        {
        }
        try
        {
            // SCREENSHOT_PATH closes the table at 25, the highest number assigned.
            ordinalMap[ReportField.SCREENSHOT_PATH.ordinal()]=25;
        }
        catch(NoSuchFieldError e)
        {
        }
    }
}
