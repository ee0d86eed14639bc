// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide

import kotlinx.coroutines.CoroutineScope

/** Told once the application is up (extension point applicationInitializedListener); the start calls it first. */
interface ApplicationInitializedListener {
  suspend fun execute(asyncScope: CoroutineScope)
}
