// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.platform

import com.intellij.openapi.util.Key
import java.nio.file.Path

/** File | Attach Directory: adds a folder to the workspace. */
class AttachProjectAction {
  companion object {
    /** The folder that the chooser of the action selects at first. */
    @JvmField
    val TO_SELECT_KEY: Key<Path> = Key.create("attach.project.to.select")
  }
}
