/*
 * Replaces characters when text is displayed: the Android base class swaps each character found in
 * getOriginal for the one at the same index in getReplacement, so both arrays must be the same
 * length. The arrays are held by reference and can be swapped through the setters.
 */
package com.torvomex.itravel.tools;

import android.text.method.ReplacementTransformationMethod;

public class TextTransformationMethod extends ReplacementTransformationMethod {
	private char[] originals;
	private char[] replacements;
	
	
	
	public TextTransformationMethod(char[] originals, char[] replacements) {
		super();
		this.originals = originals;
		this.replacements = replacements;
	}

	public char[] getOriginals() {
		return originals;
	}

	public void setOriginals(char[] originals) {
		this.originals = originals;
	}

	public char[] getReplacements() {
		return replacements;
	}

	public void setReplacements(char[] replacements) {
		this.replacements = replacements;
	}

	@Override
	protected char[] getOriginal() {
		return originals;
	}

	@Override
	protected char[] getReplacement() {
		return replacements;
	}

}
