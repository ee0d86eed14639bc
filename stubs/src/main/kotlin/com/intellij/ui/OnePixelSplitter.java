// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui;

import java.awt.GridLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/** Two components side by side (or one above the other when vertical), split at a proportion. */
public class OnePixelSplitter extends JPanel {
  private final float myProportion;
  private JComponent myFirst;
  private JComponent mySecond;

  public OnePixelSplitter(boolean vertical, float proportion) {
    // Equal grid cells ignore the proportion, which the IDE's splitter honours.
    super(vertical ? new GridLayout(2, 1) : new GridLayout(1, 2));
    myProportion = proportion;
  }

  public JComponent getFirstComponent() { return myFirst; }

  public void setFirstComponent(JComponent component) {
    if (myFirst != null) remove(myFirst);
    myFirst = component;
    add(component, 0);
  }

  public JComponent getSecondComponent() { return mySecond; }

  public void setSecondComponent(JComponent component) {
    if (mySecond != null) remove(mySecond);
    mySecond = component;
    add(component);
  }
}
