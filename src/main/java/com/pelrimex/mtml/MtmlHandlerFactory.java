/*
 * Builds a new list of BoldHandler, NormalHandler and ItalicHandler on every call.
 */
package com.pelrimex.mtml;

import java.util.ArrayList;

public class MtmlHandlerFactory {
	public static ArrayList<MtmlHandler> getTagHandlerList() {
		ArrayList<MtmlHandler> list = new ArrayList<MtmlHandler>();
		list.add(new BoldHandler());
		list.add(new NormalHandler());
		list.add(new ItalicHandler());
		return list;
	}
}
