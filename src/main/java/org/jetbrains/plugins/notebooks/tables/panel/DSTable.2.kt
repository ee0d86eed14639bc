package org.jetbrains.plugins.notebooks.tables.panel

import com.intellij.openapi.actionSystem.DataKey
import com.intellij.openapi.util.Key

/**
 * Key under which the [DSTable] instance is stored.
 */
val DS_TABLE_KEY = Key.create<DSTable>("DS_TABLE_KEY")

/**
 * Used to get the table instance from a data context.
 */
val DS_TABLE_DATA_KEY = DataKey.create<DSTable>("DS_TABLE_DATA_KEY")
