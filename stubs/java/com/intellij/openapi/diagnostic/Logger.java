// Stand-in for the IDE platform API: the logger.
package com.intellij.openapi.diagnostic;

import java.util.logging.Level;

/** Logs through java.util.logging; error logs at SEVERE and does not throw. */
public class Logger {
  private final java.util.logging.Logger myLogger;

  private Logger(java.util.logging.Logger logger) {
    myLogger = logger;
  }

  public static Logger getInstance(Class<?> cl) {
    return new Logger(java.util.logging.Logger.getLogger(cl.getName()));
  }

  public void info(String message) {
    myLogger.info(message);
  }

  public void warn(String message) {
    myLogger.warning(message);
  }

  public void warn(Throwable t) {
    myLogger.log(Level.WARNING, String.valueOf(t.getMessage()), t);
  }

  public void error(Throwable t) {
    myLogger.log(Level.SEVERE, String.valueOf(t.getMessage()), t);
  }
}
