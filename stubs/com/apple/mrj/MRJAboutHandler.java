/*
 * Stand-in for the old macOS MRJ API (com.apple.mrj), used by velvoNia.SpecialMacHandler,
 * which PlatformClient loads only on a Mac.
 */
package com.apple.mrj;

public interface MRJAboutHandler {
	public void handleAbout();
}
