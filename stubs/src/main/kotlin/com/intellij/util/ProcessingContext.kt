// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util

/** What patterns found while they matched, handed to a completion provider. */
class ProcessingContext
