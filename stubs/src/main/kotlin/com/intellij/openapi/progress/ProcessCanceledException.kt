// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.progress

/** The user cancelled the running process. */
class ProcessCanceledException : RuntimeException()
