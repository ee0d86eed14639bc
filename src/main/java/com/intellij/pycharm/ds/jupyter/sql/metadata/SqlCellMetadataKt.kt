/*
 * Exposes a Jupyter cell's SQL metadata as a read-write property. Reading converts the JSON tree
 * under the SqlCellData key into SqlCellMetadata. Assigning null removes that key, and any other
 * value is stored as its JSON tree.
 */
@file:JvmName("SqlCellMetadataKt")

package com.intellij.pycharm.ds.jupyter.sql.metadata

import org.jetbrains.plugins.notebooks.jackson
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCell

var JupyterCell.sqlMetadata: SqlCellMetadata?
  get() = jackson.treeToValue(getMetadata(SqlCellMetadata.keySqlCellMetadata), SqlCellMetadata::class.java)
  set(value) {
    if (value == null) {
      removeMetadata(SqlCellMetadata.keySqlCellMetadata)
    }
    else {
      setMetadata(SqlCellMetadata.keySqlCellMetadata, jackson.valueToTree(value))
    }
  }
