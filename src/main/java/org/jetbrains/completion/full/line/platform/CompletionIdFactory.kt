/*
 * Hands out sequential completion ids from 0; the atomic counter gives concurrent callers distinct
 * values.
 */
package org.jetbrains.completion.full.line.platform

import java.util.concurrent.atomic.AtomicLong

object CompletionIdFactory {

  private val lastId = AtomicLong(0)

  fun getNext(): CompletionId {
    return CompletionId(lastId.getAndIncrement())
  }
}
