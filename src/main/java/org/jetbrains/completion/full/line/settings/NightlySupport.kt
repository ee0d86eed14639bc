package org.jetbrains.completion.full.line.settings

import com.intellij.openapi.application.ApplicationInfo

/** Nightly builds of the IDE are the snapshot ones. */
object NightlySupport {
    /**
     * Read from the running IDE on each call; nothing is cached.
     */
    fun isNightly(): Boolean = ApplicationInfo.getInstance().build.isSnapshot
}
