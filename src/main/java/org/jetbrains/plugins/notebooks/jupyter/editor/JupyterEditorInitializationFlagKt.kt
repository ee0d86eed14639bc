/*
 * Stores the initialization flag as editor user data; an editor without the flag counts as not
 * initialized.
 */
@file:JvmName("JupyterEditorInitializationFlagKt")

package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Key

internal val key = Key.create<Boolean>(JupyterEditorInitializationFlag::class.java.name)

val Editor.isJupyterInitialized get() = getUserData(key) == true
