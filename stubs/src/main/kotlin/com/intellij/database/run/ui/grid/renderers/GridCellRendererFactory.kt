// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.run.ui.grid.renderers

/** Makes the renderers of some cells. */
interface GridCellRendererFactory
