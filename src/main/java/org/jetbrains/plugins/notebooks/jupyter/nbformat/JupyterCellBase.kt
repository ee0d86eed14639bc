/*
 * Wraps one cell's Jackson ObjectNode and exposes its fields as properties, reading and writing
 * that node in place under field names taken from the notebook schema. Most setters compare the
 * new value with the stored one and return early when nothing changes. Real edits go through
 * runWithNotification, which applies the edit and then tells the owning notebook unless
 * notifyOnChange is off. Cells that are not code or SQL have their execution count and outputs
 * removed when the type changes, and markdown cells have them removed on construction. The nested
 * builder collects settings and then populates a fresh cell with notifications suppressed.
 */
package org.jetbrains.plugins.notebooks.jupyter.nbformat

import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCellType.CODE
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCellType.MARKDOWN
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCellType.RAW
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.BooleanNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.intellij.lang.Language
import com.intellij.openapi.util.text.StringUtil
import org.jetbrains.plugins.notebooks.jackson
import org.jetbrains.plugins.notebooks.jupyter.markdownLanguage
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCellType.SQL
import org.jetbrains.plugins.notebooks.jupyter.nbformat.metadata.ExecutionTimeMetadata
import java.time.ZonedDateTime

/**
 * Default "name" metadata per cell type. setMetadata does not store a name equal to the current
 * type's default, and removes it if that same value is already stored.
 */
internal val cellNames = mapOf(
  CODE to "#%%\n",
  MARKDOWN to "#%% md\n",
  RAW to "#%% raw\n"
)

class JupyterCellBase(
  private val jupyterNotebook: JupyterNotebookBase,
  internal val json: ObjectNode,
  internal val schema: JupyterNotebookSchema,
  private val notebookLanguage: Language?,
) : JupyterMetadataAwareBase(), JupyterCell {

  // When false, edits still apply but the notebook is not told. build() turns this off while it
  // fills a new cell.
  private var notifyOnChange: Boolean = true

  init {
    // Runs during construction with notifications on, so cleaning a loaded markdown cell that has
    // a count or outputs also notifies the notebook.
    revalidateCell()
  }

  override val language: Language?
    get() = when (cellType) {
      MARKDOWN -> markdownLanguage
      CODE -> notebookLanguage
      else -> null
    }

  override var cellType: JupyterCellType
    get() {
      // Any failure gives UNDEFINED: a missing field makes asText run on null and throw, and
      // unknown text fails valueOf. For example "code" becomes CODE, while "heading" becomes
      // UNDEFINED.
      return try {
        val cellTypeJSON = json[schema.cellTypeFieldName].asText()
          .uppercase()
        JupyterCellType.valueOf(cellTypeJSON)
      }
      catch (e: Exception) {
        JupyterCellType.UNDEFINED
      }
    }
    set(value) {
      // Re-setting the current type returns early, so no notification is sent.
      if (value == cellType) return

      runWithNotification {
        // Stored in lowercase, so CODE_OR_MAGIC is written as "code_or_magic". The getter
        // uppercases it back before parsing.
        json.put(schema.cellTypeFieldName, value.name.lowercase())

        when(value) {
          // Code and SQL cells need an outputs array and an execution count (null until run); existing
          // ones are kept. Every other type loses its execution count and outputs.
          CODE, SQL -> {
            json.putIfAbsent(schema.cellOutputsFieldName, json.arrayNode())
            json.putIfAbsent(schema.cellExecutionCountFieldName, json.nullNode())
          }
          else -> revalidateJsonForMarkdownCell()
        }
      }
    }

  override var executionStartTime: ZonedDateTime?
    get() {
      // Returns null when the ExecuteTime record has no start text; otherwise the stored text is
      // parsed back into a ZonedDateTime.
      val obj = getMetadata("ExecuteTime")
      val startTime =
        ExecutionTimeMetadata.createExecutionMetadata(obj)
          .startTime
      return if (startTime == null) null
      else ExecutionTimeMetadata.parseExecutionMetadata(startTime)
    }
    set(value) {
      // Builds a new record from the formatted value instead of editing the stored one, then
      // storeExecutionTime decides whether to keep it.
      storeExecutionTime(ExecutionTimeMetadata(ExecutionTimeMetadata.formattingExecutionTime(value)))
    }

  override var executionEndTime: ZonedDateTime?
    get() {
      // Reads the end time from the same ExecuteTime record as the start getter.
      val obj = getMetadata("ExecuteTime")
      val startTime =
        ExecutionTimeMetadata.createExecutionMetadata(obj)
          .endTime
      return if (startTime == null) null
      else ExecutionTimeMetadata.parseExecutionMetadata(startTime)
    }
    set(value) {
      val executionTimeEnd = ExecutionTimeMetadata.formattingExecutionTime(value)
      // With no ExecuteTime record the end time is dropped without error, so the start time has to
      // be set first.
      val rawMetadata =
        getMetadata("ExecuteTime")
          ?: return
      val executionTimeMetadata =
        ExecutionTimeMetadata.createExecutionMetadata(rawMetadata as ObjectNode)
      executionTimeMetadata.endTime = executionTimeEnd
      storeExecutionTime(executionTimeMetadata)
    }

  override var executionCount: Int?
    get() = json[schema.cellExecutionCountFieldName]?.takeUnless { it.isNull }?.asInt()
    set(value) {
      val oldJson = json[schema.cellExecutionCountFieldName]
      // The guards skip the write when both old and new are absent, when the stored value is an
      // object or array (left untouched), or when the number is equal. For example, a stored 3 set
      // to 3 returns here, while 3 set to 4 is written and notifies.
      if (oldJson == null && value == null) return
      else if (oldJson != null && !oldJson.isValueNode) return
      else if (oldJson != null && value != null && oldJson.asInt() == value) return

      runWithNotification {
        // Jackson's put with a null Integer stores JSON null instead of removing the field.
        json.put(schema.cellExecutionCountFieldName, value)
      }
    }

  override var isExecuting: Boolean
    get() {
      // A missing flag reads as not executing.
      return getMetadata(schema.cellIsExecutingMetadataFieldName)?.asBoolean() ?: false
    }
    set(value) {
      // True is stored as a metadata flag through the overridden setMetadata, which notifies only
      // on change. False removes the key, leaving the getter's default to report it.
      if (value) {
        setMetadata(schema.cellIsExecutingMetadataFieldName, BooleanNode.valueOf(value))
      }
      else {
        removeMetadata(schema.cellIsExecutingMetadataFieldName)
      }
    }

  override var collapsed: Boolean
    get() = json[schema.cellMetadataFieldName]?.get(schema.cellCollapsedFieldName)?.asBoolean() ?: false
    set(value) {
      // Compared as a nullable value, so an absent flag set to false still writes an explicit
      // false and notifies.
      val collapsed = json[schema.cellMetadataFieldName]
        ?.get(schema.cellCollapsedFieldName)
        ?.asBoolean()

      if (collapsed == value) return

      runWithNotification {

        // Creates the metadata object on demand. The cast below assumes an existing metadata entry
        // is an object.
        if (!json.has(schema.cellMetadataFieldName)) {
          json.putObject(schema.cellMetadataFieldName)
        }

        with(json[schema.cellMetadataFieldName] as ObjectNode) {
          put(schema.cellCollapsedFieldName, value)
        }
      }
    }

  override var source: CharSequence
    get() {
      val source = json[schema.cellSourceFieldName]
      // A missing source field throws. Source may be stored as an array of line strings or as one
      // string.
      return retrieveSource(source!!)
    }
    set(value) {
      // Build the stored line array form first so unchanged sources skip the update
      val prevSource: ArrayNode =
        mutableListOf<String>()
          .apply {
            // Lines keep their terminators and empty pieces are dropped, so "a\nb" becomes
            // ["a\n","b"] and "" becomes [].
            StringUtil.splitByLinesKeepSeparators(value.toString())
              .filterNot(String::isEmpty)
              .forEach(::add)
          }
          .let {
            val list = it
            jackson.createArrayNode()
              .apply { list.forEach(::add) }
          }

      // Jackson node equality is structural, so a source stored as one string never equals this
      // array and is always rewritten into array form.
      if (prevSource == json[schema.cellSourceFieldName])
        return

      runWithNotification {
        // adaptSource repeats the same split to build the array that is stored.
        json.set<ObjectNode>(schema.cellSourceFieldName, adaptSource(value))
      }
    }

  // Joins array elements with no separator, relying on each line keeping its own terminator as
  // adaptSource writes them. A non-array value is read as plain text.
  private fun retrieveSource(source: JsonNode) =
    if (source.isArray)
      (source as ArrayNode).joinToString("", transform = JupyterCellBaseRetrieveSourceClosure)
    else source.asText()

  private fun adaptSource(source: CharSequence): ArrayNode {
    return source.toString()
      .let { cleanedSource ->
        StringUtil.splitByLinesKeepSeparators(cleanedSource)
      }
      .let { sourceList ->
        jackson.createArrayNode()
          .apply {
            sourceList.filterNot(String::isEmpty).forEach(this::add)
          }
      }
  }

  override var outputs: JupyterOutputs?
    get() {
      // Wraps the stored array in a new JupyterOutputsBase on each read. An absent field gives
      // null, for example after a markdown cleanup.
      return json[schema.cellOutputsFieldName]?.let { JupyterOutputsBase(it as ArrayNode) }
    }
    set(value) {
      // Always replaces the outputs and notifies, even when they are equal. A null value stores an
      // empty array rather than removing the field.
      runWithNotification(JupyterCellBaseOutputsClosure2(value, this))
    }

  override var id: String?
      get() = json[schema.cellIdFieldName]?.asText()
      set(value) {
        // Writes the id directly without notifying the notebook; null deletes the field.
        if (value == null) {
          json.remove(schema.cellIdFieldName)
        } else {
          json.put(schema.cellIdFieldName, value)
        }
      }

  override val content: ObjectNode
      get() = json

  // The jupyter metadata entry when it is an object, otherwise null.
  private val metadataJupyter get() = super.getMetadata(schema.cellMetadataJupyterFieldName) as? ObjectNode

  private val orCreateMetadataJupyter: ObjectNode
    get() {
      // Returns the existing entry if there is one. Otherwise it creates one with both hidden
      // flags false and stores it through super.setMetadata, which skips this class's change check
      // and notification.
      metadataJupyter?.also { return it }

      return jackson.createObjectNode().also { newMetadataJupyter ->

        newMetadataJupyter.put(schema.cellSourceHiddenFieldName, false)
        newMetadataJupyter.put(schema.cellOutputsHiddenFieldName, false)

        super.setMetadata(schema.cellMetadataJupyterFieldName, newMetadataJupyter)
      }
    }

  // A missing flag reads as false. So setting false on a fresh cell creates the jupyter entry
  // silently and then returns without notifying.
  private fun updateMetadataJupyterFiled (fieldName: String, value: Boolean) {
    val metadataJupyter = orCreateMetadataJupyter
    val prevValue = metadataJupyter
                                  .get(fieldName)
                                  ?.asBoolean()
                                    ?: false
    if (value == prevValue) return

    runWithNotification(JupyterCellBaseUpdateMetadataJupyterFiledClosure(metadataJupyter, fieldName, value))
  }


  override var sourceHidden: Boolean
    get() = metadataJupyter?.get(schema.cellSourceHiddenFieldName)?.asBoolean() ?: false
    set(value) { updateMetadataJupyterFiled(schema.cellSourceHiddenFieldName, value) }

  override var outputsHidden: Boolean
    get() = metadataJupyter?.get(schema.cellOutputsHiddenFieldName)?.asBoolean() ?: false
    set(value) { updateMetadataJupyterFiled(schema.cellOutputsHiddenFieldName, value) }

  override fun asJson(): CharSequence = jackson.writeValueAsString(json)

  override fun setMetadata(key: String, value: JsonNode) {
    when {
      // For example, a code cell given the name "#%%\n" stores no name key, and an identical
      // stored name is removed.
      key.isTrivialNameToFilter(value) -> {
        key.cleanUpNameField(value)
      }

      // Other keys are written, with a notification, only when the value differs from the stored
      // one.
      getMetadata(key) != value -> {
        runWithNotification {
          super.setMetadata(key, value)
        }
      }
    }
  }

  // Replacing all metadata always notifies, with no comparison.
  override fun setAllMetadataFrom(value: ObjectNode) = runWithNotification {
    super.setAllMetadataFrom(value)
  }

  private fun String.isTrivialNameToFilter(value: JsonNode) =
    this == "name" && cellNames[cellType] == value.asText()

  private fun String.cleanUpNameField(value: JsonNode) {
    if (getMetadata(this) != value) return

    // Removing through super avoids the override's notification path.
    super.removeMetadata(this)
  }

  private fun storeExecutionTime(executionTimeMetadata: ExecutionTimeMetadata) {
    // A record without a start time is removed instead of stored.
    if (executionTimeMetadata.startTime == null)
      removeMetadata("ExecuteTime")
    else
      setMetadata("ExecuteTime", jackson.valueToTree(executionTimeMetadata))
  }

  private fun runWithNotification(runnable: () -> Unit) {
    // The edit runs before the notification, so listeners observe the new state.
    runnable()
    if (notifyOnChange) {
      jupyterNotebook.notifyNotebookChanged()
    }
  }

  // Markdown cells carry neither an execution count nor outputs
  private fun revalidateCell() {
    // Only markdown is cleaned on load. Raw and undefined cells keep their count and outputs here,
    // unlike the type setter, which strips them.
    if (cellType != MARKDOWN) return
    if (json.has(schema.cellExecutionCountFieldName) || json.has(schema.cellOutputsFieldName)) {
      runWithNotification {
        revalidateJsonForMarkdownCell()
      }
    }
  }

  // Shared by the type setter and construction-time cleanup.
  private fun revalidateJsonForMarkdownCell() {
    json.remove(schema.cellExecutionCountFieldName)
    json.remove(schema.cellOutputsFieldName)
  }

  // Collects cell settings and metadata apart from any notebook node; build() turns them into a
  // JupyterCellBase.
  class JupyterCellBuilderBase(
    val notebook: JupyterNotebookBase,
    override var cellType: JupyterCellType = RAW,
    override var language: Language? = null,
    override var executionCount: Int? = null,
    override var collapsed: Boolean = false,
    override var source: CharSequence = "",
    override var id: String? = null,
    private var notebookLanguage: Language? = null,
    private val schema: JupyterNotebookSchema,
  ) : JupyterMetadataAwareBase(), JupyterCellBuilder {

    override val content: ObjectNode = jackson.createObjectNode()

    /**
     * Accepts every schema.
     */
    override fun isCompatible(notebookSchema: JupyterNotebookSchema) = true

    override fun build(): JupyterCell {
      // Starts from an empty node, so the type reads UNDEFINED until it is set and init has
      // nothing to clean.
      val cell = JupyterCellBase(notebook, jackson.createObjectNode(), schema, notebookLanguage)
      // Notifications stay off while the new cell is populated and are switched back on before it
      // is returned.
      cell.notifyOnChange = false
      // The type is set first: for code or SQL it adds the outputs and count fields, and the
      // metadata loop below checks it to drop default names.
      cell.cellType = cellType
      cell.source = source
      cell.collapsed = collapsed
      // A missing id gets a random hex id.
      cell.id = id ?: JupyterCellIdGenerator.makeRandom()
      for (key in keys) {
        getMetadata(key)?.let { cell.setMetadata(key, it) }
      }
      cell.notifyOnChange = true
      return cell
    }
  }
}
