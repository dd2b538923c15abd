/*
 * Hooks the program into the Mac OS application menu by putting menus in the screen menu bar,
 * naming the About item, and routing About, Preferences and Quit to the PlatformClient.
 */
package velvoNia;

import com.apple.mrj.MRJAboutHandler;
import com.apple.mrj.MRJApplicationUtils;
import com.apple.mrj.MRJPrefsHandler;
import com.apple.mrj.MRJQuitHandler;

import javax.swing.SwingUtilities;

class SpecialMacHandler implements MRJQuitHandler, MRJPrefsHandler, MRJAboutHandler
{
  PlatformClient us;

  public SpecialMacHandler(PlatformClient theProgram)
  {
    us = theProgram;
    System.setProperty("com.apple.macos.useScreenMenubar", "true");
    System.setProperty("com.apple.mrj.application.apple.menu.about.name", "MRI Platform Client" );

    MRJApplicationUtils.registerAboutHandler( this );
    MRJApplicationUtils.registerPrefsHandler( this );
    MRJApplicationUtils.registerQuitHandler( this );
  }

  void HandleAbout()
  {
    us.About();
  }

  void HandlePrefs()
  {
    us.Prefs();
  }

  /**
   * Defers Quit to the Swing event thread, then throws IllegalStateException back to the MRJ
   * caller so that the program's own Quit, not the runtime, ends the application.
   */
  void HandleQuit()
  {
    SwingUtilities.invokeLater(new Runnable() {
      public void run()
      {
        us.Quit();
      }
    });

    throw new IllegalStateException("Let the quit handler do it");
  }

  public void handleQuit()
  {
    HandleQuit();
  }

  public void handlePrefs() throws IllegalStateException
  {
    HandlePrefs();
  }

  public void handleAbout()
  {
    HandleAbout();
  }

}
