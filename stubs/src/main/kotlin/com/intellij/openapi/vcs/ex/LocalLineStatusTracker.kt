// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.vcs.ex

/** Follows the changed lines of a file against its version-control base, for the gutter's change markers. */
interface LocalLineStatusTracker<R>
