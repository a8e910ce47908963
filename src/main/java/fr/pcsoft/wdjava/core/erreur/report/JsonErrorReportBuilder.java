/*
 * Builds a report by putting one string per ReportField into a JsonErrorReport. Application and
 * display fields are filled only when ApplicationManager has an instance; device, system, memory,
 * time and thread fields are always filled. Message, code, detail and Java stack trace are filled
 * only when an error was set. The setters return the builder so calls can be chained.
 */
package fr.pcsoft.wdjava.core.erreur.report;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.Date;

import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.erreur.WDException;

/**
 * Construit le rapport d'une erreur : l'application, le système, l'appareil et l'erreur.
 */
public class JsonErrorReportBuilder
{
	/**
	 * Defaults to the builder's creation time, so a caller that skips setDate still gets a usable
	 * error time.
	 */
	private long date = System.currentTimeMillis();
	private WDException erreur = null;

	public JsonErrorReportBuilder setDate(long date)
	{
		this.date = date;
		return this;
	}

	public JsonErrorReportBuilder setErreur(WDException erreur)
	{
		this.erreur = erreur;
		return this;
	}

	public JsonErrorReport build()
	{
		final JsonErrorReport rapport = new JsonErrorReport();
		final ApplicationManager app = ApplicationManager.getInstance();
		// A single locale-dependent format is used for both the start time and the error time, so
		// the two read alike.
		final DateFormat format = DateFormat.getDateTimeInstance();
		if (app != null) {
			rapport.put(ReportField.APP_NAME, app.getAppName());
			// Package info may be null; the version field is then absent rather than empty.
			final PackageInfo info = app.getPackageInfo2();
			if (info != null) {
				rapport.put(ReportField.APP_VERSION, info.versionName);
			}
			rapport.put(ReportField.APP_PACKAGE_NAME, app.getPackageName());
			rapport.put(ReportField.APP_START_DATETIME, format.format(new Date(app.getStartTime())));
			final DisplayMetrics metrics = app.getResources().getDisplayMetrics();
			rapport.put(ReportField.DISPLAY_DENSITY, String.valueOf(metrics.densityDpi));
			rapport.put(ReportField.DISPLAY_RESOLUTION, metrics.widthPixels + "x" + metrics.heightPixels);
		}
		rapport.put(ReportField.DEVICE_MODEL, Build.MODEL);
		rapport.put(ReportField.DEVICE_MANUFACTURER, Build.MANUFACTURER);
		rapport.put(ReportField.DEVICE_BRAND, Build.BRAND);
		rapport.put(ReportField.ANDROID_VERSION_NUM, Build.VERSION.RELEASE);
		rapport.put(ReportField.ANDROID_API_LEVEL, String.valueOf(Build.VERSION.SDK_INT));
		// These runtime values give the Java heap currently reserved and its free part, in bytes,
		// not the device memory.
		rapport.put(ReportField.TOTAL_MEMORY_SIZE, String.valueOf(Runtime.getRuntime().totalMemory()));
		rapport.put(ReportField.AVAILABLE_MEM_SIZE, String.valueOf(Runtime.getRuntime().freeMemory()));
		rapport.put(ReportField.ERROR_DATETIME, format.format(new Date(date)));
		// This is the name of the thread calling build, which is not necessarily the thread passed
		// to WDErrorHandler.handleError.
		rapport.put(ReportField.ERROR_THREAD, Thread.currentThread().getName());
		if (erreur != null) {
			rapport.put(ReportField.ERROR_MESSAGE, erreur.getMessage());
			rapport.put(ReportField.ERROR_CODE, String.valueOf(erreur.getCode()));
			rapport.put(ReportField.ERROR_DEBUG_MESSAGE, erreur.getDetail());
			final StringWriter pile = new StringWriter();
			erreur.printStackTrace(new PrintWriter(pile));
			rapport.put(ReportField.ERROR_STACK_TRACE, pile.toString());
		}
		return rapport;
	}
}
