/*
 * Shared static screen pixel size; zero means not yet measured.
 */
package kr.co.dratezo.jkh.library;

public class Helper_Const {
	public static int device_width = 0;
	public static int device_height = 0;
}
