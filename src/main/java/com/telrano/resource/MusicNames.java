/*
 * Music file names, each kept at a fixed array position.
 */
package com.telrano.resource;

public class MusicNames {

	public final static String[] names = new String[] { 
			"menu.mp3",
			"mission1.mp3",
			"mission2.mp3",
			"mission3.mp3",
			"mission4.mp3",
			};
	
}
