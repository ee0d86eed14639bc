// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.datagrid.mutating

/** What a column is, as the grid shows it. */
interface ColumnDescriptor {
  enum class Attribute { HIGHLIGHTED }
}
