/*
 * Holds one user's score, win, loss, draw and run counts, with percentages stored as strings.
 */
package com.telvitra.battle;

public class MyScoreInfo {	
	public int score;
	public String userName;
	public int win;
	public int loss;
	public int draw;
	public int run;
	public String winPercent;
	public String runPercent;
}
