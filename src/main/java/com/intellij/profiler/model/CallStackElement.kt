package com.intellij.profiler.model

import com.intellij.util.containers.Interner

/**
 * Without an interner, the receiver string is returned as is.
 */
internal fun String.tryIntern(interner: Interner<String>?): String = interner?.intern(this) ?: this
