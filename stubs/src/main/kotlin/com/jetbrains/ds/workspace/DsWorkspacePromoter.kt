// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.ds.workspace

import com.intellij.openapi.project.Project
import javax.swing.JPanel

/** A panel that the workspace view of the data-science IDE shows: a `com.jetbrains.ds.workspacePromoter` extension. */
interface DsWorkspacePromoter {
  fun getPromotionPanel(project: Project): JPanel?
}
