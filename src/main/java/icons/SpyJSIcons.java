package icons;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Icons of the plug-in, loaded from the class path.
 */
public class SpyJSIcons {
  public static final Icon Spy_js = load("/icons/spy-js.png");
  public static final Icon Spy_js_run = load("/icons/spy-js_run.png");

  private static Icon load(String path) {
    return new ImageIcon(SpyJSIcons.class.getResource(path));
  }
}
