// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.datagrid

/** Where a request to load data comes from. */
class GridRequestSource(val place: RequestPlace?) {
  interface RequestPlace
}
