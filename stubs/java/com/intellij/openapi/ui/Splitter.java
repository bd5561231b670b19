// Stand-in for the IDE platform API: a panel split in two.
package com.intellij.openapi.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/** A panel holding a JSplitPane; the proportion is the first component's share, set when the panel is laid out. */
public class Splitter extends JPanel {
  private final JSplitPane mySplitPane;
  private float myProportion;
  private boolean myHonorMinimumSize = true;
  private boolean myProportionShown;

  public Splitter() {
    this(false, 0.5f);
  }

  /** vertical puts the first component above the second; otherwise it is on the left. */
  public Splitter(boolean vertical, float proportion) {
    super(new BorderLayout());
    mySplitPane = new JSplitPane(vertical ? JSplitPane.VERTICAL_SPLIT : JSplitPane.HORIZONTAL_SPLIT);
    mySplitPane.setBorder(null);
    mySplitPane.setContinuousLayout(true);
    add(mySplitPane, BorderLayout.CENTER);
    setProportion(proportion);
    mySplitPane.addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
        if (!myProportionShown && mySplitPane.getWidth() > 0 && mySplitPane.getHeight() > 0) {
          myProportionShown = true;
          mySplitPane.setDividerLocation(myProportion);
        }
      }
    });
  }

  public void setFirstComponent(JComponent component) {
    mySplitPane.setLeftComponent(component);
    applyMinimumSize(component);
  }

  public void setSecondComponent(JComponent component) {
    mySplitPane.setRightComponent(component);
    applyMinimumSize(component);
  }

  /** When false, the divider may be dragged past the components' minimum sizes. */
  public void setHonorComponentsMinimumSize(boolean honor) {
    myHonorMinimumSize = honor;
    applyMinimumSize(mySplitPane.getLeftComponent());
    applyMinimumSize(mySplitPane.getRightComponent());
  }

  public void setProportion(float proportion) {
    myProportion = proportion;
    mySplitPane.setResizeWeight(proportion);
    if (mySplitPane.getWidth() > 0 && mySplitPane.getHeight() > 0) {
      mySplitPane.setDividerLocation(proportion);
    }
  }

  /** Takes the two components out. */
  public void dispose() {
    mySplitPane.setLeftComponent(null);
    mySplitPane.setRightComponent(null);
  }

  private void applyMinimumSize(java.awt.Component component) {
    if (component != null && !myHonorMinimumSize) component.setMinimumSize(new Dimension(0, 0));
  }
}
