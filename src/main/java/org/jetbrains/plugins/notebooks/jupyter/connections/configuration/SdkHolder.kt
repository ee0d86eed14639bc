/*
 * Wraps a possibly null SDK as a list item with value-based equality.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.configuration

import com.intellij.openapi.projectRoots.Sdk

internal data class SdkHolder(val sdk: Sdk?)
