/*
 * An unchecked RuntimeException whose message may be null.
 */
package org.jetbrains.plugins.notebooks.tables

class DSTableDataException(message: String?) : RuntimeException(message)
