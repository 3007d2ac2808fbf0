/*
 * Holds a hall's numeric id as a plain mutable field.
 */
package com.telvitra.battle;

public class HallInfo {
	public int hallId; // 大厅id
	
}
