// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.concurrency.annotations

/** Marks what must run on the UI thread. */
annotation class RequiresEdt
