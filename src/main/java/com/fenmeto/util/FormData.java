/*
 * Serializable description of a whole form passed to Form: title, button labels, a tag and its
 * ordered entries. Optional buttons appear only for non-null labels.
 */
package com.fenmeto.util;

import java.io.Serializable;
import java.util.ArrayList;

public class FormData implements Serializable
{
	private static final long serialVersionUID = 5279842241542028537L;
	public String msFormTitle;
	public String msBackLabel;
	public String msActionLabel;
	public String msExtraLabel;
	public String msCancelLabel;
	public String msAuxiliaryLabel;
	public int miTag;
	public ArrayList<FormEntry> mFormEntries;
}
