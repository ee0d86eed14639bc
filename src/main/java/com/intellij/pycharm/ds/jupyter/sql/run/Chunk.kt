/*
 * Pairs an extracted data frame part with how many leading queued rows it covers.
 */
package com.intellij.pycharm.ds.jupyter.sql.run

internal class Chunk(val dataFramePart: PandasDataFrame, val consumedRows: Int)
