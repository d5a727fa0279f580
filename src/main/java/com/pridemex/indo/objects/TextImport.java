/*
 * Pairs a text value with a hint. Both start empty, and the one-argument constructor sets only the
 * hint, leaving Value as "".
 */
package com.pridemex.indo.objects;

import java.io.Serializable;

public class TextImport implements Serializable {

	public TextImport() {
	}

	public TextImport(String textHint) {
		this.TextHint = textHint;
	}

	private String Value = "";
	private String TextHint = "";

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}

	public String getTextHint() {
		return TextHint;
	}

	public void setTextHint(String textHint) {
		TextHint = textHint;
	}

}
