package org.jetbrains.plugins.notebooks.tables

import com.intellij.openapi.extensions.ExtensionPointName
import org.jetbrains.plugins.notebooks.tables.api.DSTableDataProvider

/**
 * Extension point for table formats of other plug-ins: a factory answers the provider that can
 * parse the given text output, or null.
 */
interface ExternalTableDataProviderFactory {
  fun getDataProviderCapableToParseDataOrNull(text: String): DSTableDataProvider?

  companion object {
    // Plug-ins register factories under this name, so renaming it drops every registration made
    // under the old one.
    val EP_NAME: ExtensionPointName<ExternalTableDataProviderFactory> =
      ExtensionPointName("org.jetbrains.plugins.notebooks.tables.externalTableDataProviderFactory")
  }
}
