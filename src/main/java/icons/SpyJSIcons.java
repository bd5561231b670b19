package icons;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Icons of the plug-in, loaded from the class path.
 */
public class SpyJSIcons {
  public static final Icon Spy_js = load("/icons/trace.png");
  public static final Icon Spy_js_run = load("/icons/trace_run.png");

  private static Icon load(String path) {
    return new ImageIcon(SpyJSIcons.class.getResource(path));
  }
}
