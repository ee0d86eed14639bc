package com.intellij.pycharm.ds.jupyter.sql.run

/**
 * Position of a chunk; starting a new table resets the part count to zero.
 */
data class PartNumber(val tableNo: Int, val partNo: Int) {
  fun forNewTable() = copy(tableNo = tableNo + 1, partNo = 0)
  fun forNewPart() = copy(partNo = partNo + 1)
}
