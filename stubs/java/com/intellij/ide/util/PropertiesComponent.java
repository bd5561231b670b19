// Stand-in for the IDE platform API: application-wide named values, kept in a file of the user's.
package com.intellij.ide.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * One instance shared by every project. The values live in properties.properties in the folder named by the
 * system property trace.host.home (default ~/.trace-host) and are saved on each change.
 */
public class PropertiesComponent {
  private static PropertiesComponent ourInstance;

  private final File myFile;
  private final Properties myProperties = new Properties();

  private PropertiesComponent(File file) {
    myFile = file;
    if (file.isFile()) {
      try (InputStream in = new FileInputStream(file)) {
        myProperties.load(in);
      }
      catch (IOException e) {
        throw new IllegalStateException("Cannot read " + file, e);
      }
    }
  }

  public static synchronized PropertiesComponent getInstance() {
    String home = System.getProperty("trace.host.home", new File(System.getProperty("user.home"), ".trace-host").getPath());
    File file = new File(home, "properties.properties");
    // a changed home folder (tests) gives a fresh instance over that folder
    if (ourInstance == null || !ourInstance.myFile.equals(file)) {
      ourInstance = new PropertiesComponent(file);
    }
    return ourInstance;
  }

  public synchronized String getValue(String name) {
    return myProperties.getProperty(name);
  }

  /** A null value removes the name. */
  public synchronized void setValue(String name, String value) {
    if (value == null) {
      myProperties.remove(name);
    }
    else {
      myProperties.setProperty(name, value);
    }
    save();
  }

  private void save() {
    myFile.getParentFile().mkdirs();
    try (OutputStream out = new FileOutputStream(myFile)) {
      myProperties.store(out, null);
    }
    catch (IOException e) {
      throw new IllegalStateException("Cannot write " + myFile, e);
    }
  }
}
