// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.run.ui.grid;

import javax.swing.JComponent;

/** The panel that holds a grid. */
public interface GridMainPanel {
  JComponent getComponent();
}
