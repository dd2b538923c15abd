/*
 * Stand-in for the old macOS MRJ API (com.apple.mrj), used by velvoNia.SpecialMacHandler,
 * which PlatformClient loads only on a Mac. There is no Mac application menu to hook the
 * handlers into, so registering them does nothing.
 */
package com.apple.mrj;

public class MRJApplicationUtils {
	public static void registerAboutHandler(MRJAboutHandler handler) {
	}

	public static void registerPrefsHandler(MRJPrefsHandler handler) {
	}

	public static void registerQuitHandler(MRJQuitHandler handler) {
	}
}
