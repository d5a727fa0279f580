/*
 * A LinearLayout subclass whose protected constructor passes a null context to the parent.
 */
package com.pridemex.indo.layouts;

import android.widget.LinearLayout;

public class LayoutChangeAward extends LinearLayout
{

	protected LayoutChangeAward()
	{
		super(null);
	}

}
