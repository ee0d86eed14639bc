/*
 * Declares the package-wide logger, named after the save-document action class.
 */
@file:JvmName("JupyterConsoleSaveDocumentActionKt")

package org.jetbrains.plugins.notebooks.jupyter.jupyterConsole.actions

import com.intellij.openapi.diagnostic.logger

internal val LOG = logger<JupyterConsoleSaveDocumentAction>()
