// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.run.ui.grid;

import java.awt.BorderLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/** The panel that holds a grid. */
public class GridMainPanel extends JPanel {
  public GridMainPanel() {
    super(new BorderLayout());
  }

  public JComponent getComponent() {
    return this;
  }
}
