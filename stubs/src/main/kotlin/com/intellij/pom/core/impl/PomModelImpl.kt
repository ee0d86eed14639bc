// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.pom.core.impl

object PomModelImpl {
  /** The host keeps PSI from reacting to the changes made inside; the stand-in has no PSI to keep in step. */
  @JvmStatic
  fun guardPsiModificationsIn(runnable: Runnable) = runnable.run()
}
