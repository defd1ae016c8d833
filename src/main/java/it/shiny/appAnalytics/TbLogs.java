/*
 * Holds one table's column names: row id, timestamp and event.
 */
package it.shiny.appAnalytics;

/** Column names of the table, in the order DbHelper reads them. */
public class TbLogs {
	public static final String[] COLUMNS = { "_id", "ts", "event" };
}
