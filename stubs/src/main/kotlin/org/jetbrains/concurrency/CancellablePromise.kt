// Stand-in for the host IDE's API: holds only what this project calls.
package org.jetbrains.concurrency

import java.util.concurrent.Future

/** A promise whose work can be cancelled. */
interface CancellablePromise<T> : Promise<T>, Future<T>
