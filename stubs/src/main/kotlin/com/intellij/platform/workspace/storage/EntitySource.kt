// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.platform.workspace.storage

/** Where entities come from; entities of one source are replaced together. */
interface EntitySource
