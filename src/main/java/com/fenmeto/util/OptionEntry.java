/*
 * Serializable choice for a list row: the id written to msValue when picked, and the title shown.
 */
package com.fenmeto.util;

import java.io.Serializable;

public class OptionEntry implements Serializable
{
	private static final long serialVersionUID = -7914920450644607549L;

	int id = 0;
	String msTitle;
	
	public OptionEntry(int aID, String aTitle) {
		id = aID;
		msTitle = aTitle;
	}
}
