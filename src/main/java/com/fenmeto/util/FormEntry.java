/*
 * Describes one form row: miType holds one of the TYPE_ constants, which decide how Form draws and
 * edits it. Each constructor sets only the fields it takes, leaving the rest null or 0.
 */
package com.fenmeto.util;

import java.io.Serializable;
import java.util.ArrayList;

public class FormEntry implements Serializable
{
	private static final long serialVersionUID = -2362325709079213681L;
	
	public static final int TYPE_SECTION = 0;
	public static final int TYPE_LIST = 1;
	public static final int TYPE_SWITCH = 2;
	public static final int TYPE_TEXT = 3;
	public static final int TYPE_PASSWORD = 4;
	public static final int TYPE_LABEL = 5;
	public static final int TYPE_NUMBER = 6;
	public static final int TYPE_PHONE = 7;
	
	int miIconID;
	String msTitle;
	int miType;
	String msPrompt;
	/**
	 * An option id in decimal for list rows, an int read as on when non-zero for switches, and raw
	 * text for text-like rows.
	 */
	public String msValue;
	ArrayList<OptionEntry> mpOptions;
	
	// for TYPE_LIST
	public FormEntry(String aTitle, int aType, String aValue, ArrayList<OptionEntry> aOptions)
	{
		msTitle = aTitle;
		miType = aType;
		msValue = aValue;
		mpOptions = aOptions;
	}
	
	public FormEntry(String aTitle, int aType, String aValue, String aPrompt)
	{
		msTitle = aTitle;
		miType = aType;
		msValue = aValue;
		msPrompt = aPrompt;
	}
	
	public FormEntry(String aTitle, int aType, String aValue)
	{
		msTitle = aTitle;
		miType = aType;
		msValue = aValue;
	}
	
	public FormEntry(String aTitle, int aType)
	{
		msTitle = aTitle;
		miType = aType;
	}
}
