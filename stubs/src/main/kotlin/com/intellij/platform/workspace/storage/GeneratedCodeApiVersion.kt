// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.platform.workspace.storage

/** The version of the entity API that an entity's code was made for. */
annotation class GeneratedCodeApiVersion(val version: Int)
