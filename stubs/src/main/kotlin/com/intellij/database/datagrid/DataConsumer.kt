// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.datagrid

/** Takes the columns and rows of a result as a producer delivers them. */
interface DataConsumer {
  fun setColumns(context: GridDataRequest.Context, columns: Array<out GridColumn>): Unit = setColumns(context, 0, 0, columns, 0)
  /** The columns of result set [resultSetIndex] of statement [subQueryIndex]; a consumer overrides one of the two forms. */
  fun setColumns(context: GridDataRequest.Context, subQueryIndex: Int, resultSetIndex: Int, columns: Array<out GridColumn>, firstRowNum: Int): Unit =
    setColumns(context, columns)
  fun addRows(context: GridDataRequest.Context, rows: MutableList<out GridRow>)
  fun afterLastRowAdded(context: GridDataRequest.Context, total: Int)

  /** A column by its number, name and type. */
  open class Column(override val columnNumber: Int, override val name: String, override val type: Int = java.sql.Types.OTHER,
                    override val typeName: String? = null) : GridColumn {
    override fun toString() = name
  }

  /** A row by its number and values. */
  class Row private constructor(private val num: Int, private val values: Array<Any?>) : GridRow {
    override fun getValue(columnNum: Int): Any? = values.getOrNull(columnNum)
    override fun getSize(): Int = values.size
    override fun getRowNum(): Int = num
    override fun toString() = values.contentToString()

    companion object {
      @JvmStatic
      fun create(num: Int, values: Array<Any?>): Row = Row(num, values)
    }
  }
}
