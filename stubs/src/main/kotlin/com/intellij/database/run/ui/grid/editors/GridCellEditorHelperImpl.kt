// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.run.ui.grid.editors

/** The default cell editing. */
class GridCellEditorHelperImpl : GridCellEditorHelper
