/*
 * Holds the lesson resource bundle name as a private file-level constant.
 */
@file:JvmName("DsLessonsBundleKt")

package com.intellij.jupyter.python.ift

import org.jetbrains.annotations.NonNls

@NonNls
private const val BUNDLE: String = "messages.DsLessonsBundle"
