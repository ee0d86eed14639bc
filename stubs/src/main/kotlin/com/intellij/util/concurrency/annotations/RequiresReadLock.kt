// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.concurrency.annotations

/** Marks what must run under the read lock. */
annotation class RequiresReadLock
