/*
 * Maps each ReportCategory ordinal to a fixed number from 1 to 5, in a table sized to the enum.
 * Each assignment sits in its own try block, so a constant missing at run time (NoSuchFieldError)
 * is skipped. The slot of a skipped constant stays 0, like any slot not listed.
 */
package fr.pcsoft.wdjava.core.erreur.report;

class ReportCategoryOrdinals
{
    /**
     * Indexed by ordinal(), so the table follows the enum's declaration order rather than the
     * order listed below.
     */
    static final int[] ordinalMap=new int[ReportCategory.values().length];

    static
    {
        try
        {
            ordinalMap[ReportCategory.APPLICATION.ordinal()]=1;
        }
        catch(NoSuchFieldError e)
        {
        }
        try
        {
            ordinalMap[ReportCategory.ERROR.ordinal()]=2;
        }
        catch(NoSuchFieldError e)
        {
        }
        try
        {
            ordinalMap[ReportCategory.SYSTEM.ordinal()]=3;
        }
        catch(NoSuchFieldError e)
        {
        }
        try
        {
            ordinalMap[ReportCategory.DEVICE.ordinal()]=4;
        }
        catch(NoSuchFieldError e)
        {
        }
        try
        {
            ordinalMap[ReportCategory.SCREENSHOT.ordinal()]=5;
        }
        catch(NoSuchFieldError e)
        {
        }
    }

}
