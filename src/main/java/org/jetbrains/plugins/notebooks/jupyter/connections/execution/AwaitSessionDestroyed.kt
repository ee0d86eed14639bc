/*
 * Suspends until the given deferred completes, rethrowing its failure if it completed
 * exceptionally.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution

import kotlinx.coroutines.Deferred

private suspend fun awaitSessionDestroyed(deferred: Deferred<Unit>) {
    deferred.await()
}
