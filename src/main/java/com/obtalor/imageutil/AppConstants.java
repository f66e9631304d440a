/*
 * Holds three mutable static integers that any code in the process can read or change.
 */
package com.obtalor.imageutil;

public class AppConstants {
	public static int baseCode = 2004;
	public static int counter = 0;
	public static int firstFlag = 1;
}
