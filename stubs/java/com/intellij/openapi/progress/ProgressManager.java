// Stand-in for the IDE platform API: runs tasks with a progress indicator.
package com.intellij.openapi.progress;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Runs a task on a new thread with its own indicator. While tasks run, the status bar shows the title of the last
 * one started and the fraction that its indicator is given; it is hidden when no task runs.
 */
public class ProgressManager {
  private static final ProgressManager ourInstance = new ProgressManager();
  private final JPanel myStatusBar = new JPanel(new BorderLayout(8, 0));
  private final JLabel myTitle = new JLabel();
  private final JProgressBar myBar = new JProgressBar(0, 100);
  /** Tasks started and not yet ended; read and written on the Swing thread only. */
  private int myRunning;

  private ProgressManager() {
    myStatusBar.add(myTitle, BorderLayout.WEST);
    myStatusBar.add(myBar, BorderLayout.CENTER);
    myStatusBar.setVisible(false);
  }

  public static ProgressManager getInstance() {
    return ourInstance;
  }

  /** The bar that the host window shows at its bottom. */
  public JComponent getStatusBar() {
    return myStatusBar;
  }

  public void run(final Task task) {
    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        update(task.getTitle(), 1);
        try {
          task.run(new ProgressIndicator() {
            @Override
            public void setFraction(final double fraction) {
              SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                  myBar.setValue((int)Math.round(fraction * 100));
                }
              });
            }
          });
        }
        finally {
          update(null, -1);
        }
      }
    }, task.getTitle());
    thread.setDaemon(true);
    thread.start();
  }

  /** Counts a task in (with its title, the bar back at 0) or out, and shows the bar while any runs. */
  private void update(final String title, final int change) {
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        myRunning += change;
        if (title != null) {
          myTitle.setText(title);
          myBar.setValue(0);
        }
        myStatusBar.setVisible(myRunning > 0);
      }
    });
  }
}
