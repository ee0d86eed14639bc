package org.jetbrains.completion.full.line

import com.intellij.lang.Language

/** Which local model: the one for a language and a way of running it. */
data class LocalModelDescriptor(val language: Language, val inferenceType: LocalInferenceType)
