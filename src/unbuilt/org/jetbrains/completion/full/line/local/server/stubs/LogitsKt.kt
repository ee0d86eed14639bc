/*
 * Kotlin DSL helpers for OnnxNative.logits. logits fills a fresh builder. copy starts from
 * toBuilder(), so fields the block leaves unset keep the receiver's values.
 */
package org.jetbrains.completion.full.line.local.server.stubs

inline fun logits(block: logitsKt.Dsl.() -> Unit) = logitsKt.Dsl._create(OnnxNative.logits.newBuilder()).apply { block() }._build()

inline fun OnnxNative.logits.copy(block: logitsKt.Dsl.() -> Unit): OnnxNative.logits {
  return toBuilder().let { builder ->
    logitsKt.Dsl._create(builder as OnnxNative.logits.Builder)
  }.apply { block() }._build()
}
