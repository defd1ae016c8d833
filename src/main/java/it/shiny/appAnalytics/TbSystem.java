/*
 * Holds one table's column names: row id, key and value.
 */
package it.shiny.appAnalytics;

/** Column names of the table, in the order DbHelper reads them. */
public class TbSystem {
	public static final String[] COLUMNS = { "_id", "key", "value" };
}
