/*
 * User-data key under which a file's resolved notebook language is cached.
 */
@file:JvmName("NotebookMetadataLanguageProviderKt")

package org.jetbrains.plugins.notebooks.jupyter

import com.intellij.lang.Language
import com.intellij.openapi.util.Key

val NOTEBOOK_LANGUAGE: Key<Language> = Key("NOTEBOOK_LANGUAGE")
