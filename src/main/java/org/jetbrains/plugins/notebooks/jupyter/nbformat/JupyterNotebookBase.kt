/*
 * Wraps a parsed Jupyter notebook JSON tree and reads and edits that tree in place: cells, kernel
 * spec, metadata and the notebook language. Reads and writes of the cells array go through a
 * read-write lock. Each change notifies listeners after the lock is released. Loading goes through
 * createJupyterNotebook, which parses, picks a schema, converts the tree and checks it. Saving
 * deep-copies the tree, converts the copy through a listener-free instance and prints it with
 * JupyterPrettyPrinter.
 */
package org.jetbrains.plugins.notebooks.jupyter.nbformat

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParseException
import com.fasterxml.jackson.core.PrettyPrinter
import com.fasterxml.jackson.core.util.DefaultIndenter
import com.fasterxml.jackson.core.util.DefaultPrettyPrinter
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.intellij.lang.Language
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.fileTypes.FileTypeRegistry
import com.intellij.openapi.fileTypes.LanguageFileType
import com.intellij.openapi.fileTypes.PlainTextLanguage
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.util.text.Strings
import com.intellij.util.LineSeparator
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.containers.ContainerUtil
import com.jetbrains.python.PythonLanguage
import org.jetbrains.plugins.notebooks.jackson
import org.jetbrains.plugins.notebooks.jupyter.python.JupyterPyDialect
import java.io.Reader
import java.io.Writer
import java.lang.invoke.MethodHandles
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

class JupyterNotebookBase private constructor(
  override val json: ObjectNode,
  override val schema: JupyterNotebookSchema)
  : JupyterMetadataAwareBase(), JupyterNotebook {
  /**
   * Volatile so that a replaced listener set is seen by other threads without locking.
   */
  @Volatile
  override var listeners: JupyterListeners = JupyterListeners()

  private val cellsLock = ReentrantReadWriteLock()

  /**
   * Builds new cell objects from the array nodes under the read lock on every access, so two reads
   * never return the same cell instances.
   */
  override val cells: List<JupyterCell>
    get() {
      return cellsLock.read {
        cellsNode.map {
          createCell(it as ObjectNode)
        }.toList()
      }
    }

  /**
   * A non-null value replaces any existing kernelspec object with name, language and display name.
   * A null value removes it. If metadata is missing or not an object, nothing changes, but
   * listeners are still notified.
   */
  override var kernelSpec: JupyterKernelSpec?
    get() {
      val metadataElement = json.get(schema.metadataFieldName)
      val kernelSpec = metadataElement?.get(schema.kernelSpecFieldName)
      return JupyterKernelSpecBase.fromJson(kernelSpec, schema)
    }
    set(value) {
      val metadataElement = json.get(schema.metadataFieldName)
      val metadata = metadataElement as? ObjectNode
      val kernelSpecField = value?.let { metadata?.putObject(schema.kernelSpecFieldName) }
      if (kernelSpecField != null) {
        kernelSpecField.put(schema.kernelSpecNameFieldName, value!!.name)
        kernelSpecField.put(schema.kernelSpecLanguageFieldName, value.language)
        kernelSpecField.put(schema.kernelSpecDisplayNameFieldName, value.displayName)

        notifyNotebookChanged()
      }
      else {
        metadata?.remove(schema.kernelSpecFieldName)
        notifyNotebookChanged()
      }
    }

  override val cellBuilder: JupyterCellBuilder
    get() = JupyterCellBase.JupyterCellBuilderBase(this, schema = schema)

  override val outputsBuilder: JupyterOutputsBuilder
    get() = JupyterOutputsBuilderBase()

  override val language: Language
    get() {
      val jupyterLanguage = schema.getLanguage(json)
      // A schema language such as "python3" short-circuits to the Jupyter Python dialect before
      // any metadata lookup.
      if (jupyterLanguage != null && jupyterLanguage.startsWith("python")) {
        return JupyterPyDialect
      }
      val language = getLanguageFromLanguageInfo() ?: getLanguageFromKernelspec() ?: getLanguageFromMimetype() ?: return PlainTextLanguage.INSTANCE
      // Python and its dialects are all mapped to the Jupyter Python dialect
      return if (language.isKindOf(PythonLanguage.INSTANCE)) JupyterPyDialect else language
    }

  private fun getLanguageFromLanguageInfo(): Language? {
    val languageInfo = json["metadata"]?.get("language_info") ?: return null
    // ".py" is trimmed to "py" for the file-type lookup. If that extension exists but maps to a
    // non-language file type, this returns null at once and the name branch is not tried.
    languageInfo["file_extension"]?.asText()?.trimStart('.')?.let {
      return (FileTypeRegistry.getInstance().getFileTypeByExtension(it) as? LanguageFileType)?.language
    }
    languageInfo["name"]?.asText()?.let {
      if (it.isNotEmpty()) {
        // The name is capitalized for the ID lookup, so "kotlin" is looked up as "Kotlin".
        return Language.findLanguageByID(Strings.capitalize(it))
      }
    }
    return null
  }

  private fun getLanguageFromKernelspec(): Language? {
    // Names such as "python3" map to the dialect; any other name is used as a language ID exactly
    // as written.
    val kernelSpecName = this.json["metadata"]?.get("kernelspec")?.get("name")?.asText() ?: return null
    if (kernelSpecName.startsWith("python"))
      return JupyterPyDialect
    return Language.findLanguageByID(kernelSpecName)
  }

  private fun getLanguageFromMimetype() =
    when (json["metadata"]?.get("language_info")?.get("mimetype")?.asText()) {
      "text/x-python" -> JupyterPyDialect
      else -> null
    }

  override fun addCell(builder: JupyterCellBuilder, index: Int) {
    checkCellBuilder(builder)
    val cell = builder.build()
    // Round-trips through text so the inserted node is a separate tree from the one the built cell
    // holds.
    val madeCopy = jackson.readTree(cell.asJson().toString())
    cellsLock.write {
      val cellsNode = cellsNode
      // Indices up to size+1 pass this check; Jackson's insert appends when the index is at or
      // past the end.
      if (index > cellsNode.size() + 1) {
        JupyterNotebookBase.LOG.warn("Trying to add cell to index $index outside of cells range ${cellsNode.size()}")
        return
      }
      cellsNode.insert(index, madeCopy)
    }

    // Runs outside the lock; the early returns inside the lock skip both notifications.
    notifyNotebookChanged()
    notify(CellAdded(this, cell, index))
  }

  override fun removeCell(index: Int) {
    cellsLock.write {
      val cells = cellsNode
      if (index >= cells.size()) {
        JupyterNotebookBase.LOG.warn("Trying to remove cell from index $index outside of cells range ${cells.size()}")
        return
      }
      cells.remove(index)
    }

    notifyNotebookChanged()
    notify(CellRemoved(this, index))
  }

  private fun checkCellBuilder(builder: JupyterCellBuilder) {
    if (!builder.isCompatible(schema)) {
      throw JupyterNotebookException("Version of notebook cell builder $builder is incompatible with notebook version $schema")
    }
  }

  /**
   * Throws JupyterNotebookException when the cells field is missing or is not an array;
   * createJupyterNotebook relies on this to reject malformed files.
   */
  private val cellsNode: ArrayNode
    get() {
      val cells = json.get(schema.cellFieldName)
      if (cells != null && cells.isArray) {
        return cells as ArrayNode
      }
      else {
        throw JupyterNotebookException("Can't find proper cells element: $cells")
      }
    }



  /**
   * The notebook language is worked out again for every cell created.
   */
  private fun createCell(content: ObjectNode): JupyterCellBase {
    return JupyterCellBase(this, content, schema, language)
  }

  override fun setMetadata(key: String, value: JsonNode) {
    super.setMetadata(key, value)
    notifyNotebookChanged()
  }

  override fun removeMetadata(key: String) {
    super.removeMetadata(key)
    notifyNotebookChanged()
  }

  override val content: ObjectNode
    get() = json

  /**
   * Each cell becomes its marker line followed by its escaped source, and cells are joined by
   * "\n". A code cell "x = 1" then a markdown cell "# T" give "#%%\nx = 1\n#%% md\n# T".
   */
  override fun asSource(): CharSequence {
    val notebookSource = StringBuilder()
    cells.asSequence().flatMap { cell ->
      sequenceOf("${getCellMarkerSource(cell)}${cell.source.commentHeaders()}")
    }.joinTo(notebookSource, separator = "\n")
    return notebookSource
  }

  /**
   * Adds a "#" in front of "#%%" at the start of any source line so that line is not read as a
   * cell marker. For example, "a\n#%%b" becomes "a\n##%%b".
   */
  private fun CharSequence.commentHeaders(): String {
    val headerMarkerPrefix = "#%%"
    val first = if (startsWith(headerMarkerPrefix)) "#$this" else toString()
    val separator = "\n" + headerMarkerPrefix
    return first.split(separator).joinToString("\n#$headerMarkerPrefix")
  }

  private fun getCellMarkerSource(cell: JupyterCell): CharSequence =
    getMarkerNameFromCellMetadata(cell) ?: when (cell.cellType) {
      JupyterCellType.RAW -> "#%% raw\n"
      JupyterCellType.MARKDOWN -> "#%% md\n"
      JupyterCellType.SQL -> "#%% sql\n"
      else -> "#%%\n"
    }

  /**
   * Metadata "name" values are used only if they start with "#%%". A newline is added when
   * missing, so "#%% setup" becomes "#%% setup\n".
   */
  private fun getMarkerNameFromCellMetadata(cell: JupyterCell) =
    cell.getMetadata("name")?.asText()?.let {
      if (it.startsWith("#%%")) {
        if (it.endsWith("\n")) return@let it
        else return@let "$it\n"
      }
      null
    }

  override fun writeJson(writer: Writer, lineSeparator: String?) {
    ThreadingAssertions.assertWriteAccess()
    // The copy is taken under the read lock so the converter below changes only the copy, never
    // the live tree.
    val rawJson = cellsLock.read { json.deepCopy() }
    // Create NotebookBase without any listeners
    val notebook = JupyterNotebookBase(
      rawJson,
      schema
    )
    // The converter runs on a notebook with no listeners, so its edits fire no change events.
    JupyterNotebookConverter.convertBeforeSave(notebook)
    jackson.writer(JupyterPrettyPrinter.getPrettyPrinter(lineSeparator)).writeValue(writer, rawJson)
  }


  /**
   * Reading cells forces the cells-array lookup and builds every cell, so a missing or non-array
   * cells element throws here.
   */
  fun checkNotebook() {
    this.cells
  }


  companion object {
    private val LOG = Logger.getInstance(MethodHandles.lookup().lookupClass())

    private fun readNotebookJson(reader: Reader): ObjectNode {
      return when (val content = jackson.readTree(reader)) {
        is ObjectNode -> content
        else -> throw JupyterNotebookException("Can't read notebook json. Expected ObjectNode, found $content")
      }
    }

    /**
     * Returns null on JSON parse errors and notebook format errors; any other exception propagates
     * to the caller.
     */
    fun createJupyterNotebook(reader: Reader): JupyterNotebookBase? {
      return try {
        val content = readNotebookJson(reader)
        val schema = JupyterNotebookSchemaFactory.createSchema(content)
        val notebook = JupyterNotebookBase(content, schema)
        JupyterNotebookConverter.convertAfterLoading(notebook)
        notebook.checkNotebook()
        notebook
      }
      catch (e: JsonParseException) {
        null
      }
      catch (e: JupyterNotebookException) {
        null
      }
    }
  }

  /**
   * Indents with one space per level and the chosen line separator, and writes ": " between field
   * names and values.
   */
  class JupyterPrettyPrinter private constructor(private val indenter: DefaultIndenter) : DefaultPrettyPrinter() {
    private constructor(lineSeparator: String)
      : this(DefaultIndenter(" ", lineSeparator))

    /**
     * Jackson asks for a fresh instance per write; the copy shares the indenter and uses it for
     * both arrays and objects.
     */
    override fun createInstance(): DefaultPrettyPrinter {
      val printer = JupyterPrettyPrinter(indenter)
      printer.indentArraysWith(printer.indenter)
      printer.indentObjectsWith(printer.indenter)
      return printer
    }

    override fun writeObjectFieldValueSeparator(g: JsonGenerator) {
      g.writeRaw(": ")
    }

    /**
     * Follows the default closing logic, but when the registry flag is on it also writes a line
     * separator after the top-level closing brace.
     */
    override fun writeEndObject(g: JsonGenerator?, nrOfEntries: Int) {
      if (!_objectIndenter.isInline) {
        --_nesting
      }
      if (nrOfEntries > 0) {
        _objectIndenter.writeIndentation(g, _nesting)
      }
      g!!.writeRaw('}')

      if (_nesting == 0 && Registry.get("jupyter.ipynb.eol.file.ending").asBoolean())
        g.writeRaw(indenter.eol)
    }

    override fun writeEndArray(g: JsonGenerator, nrOfValues: Int) {
      if (!_arrayIndenter.isInline) {
        --_nesting
      }
      // Empty arrays get no indentation before the bracket, so they print as "[]".
      if (nrOfValues > 0) {
        _arrayIndenter.writeIndentation(g, _nesting)
      }
      g.writeRaw(']')
    }

    companion object {
      /**
       * Printers are cached per separator string with soft values, so they can be rebuilt after
       * collection.
       */
      private val printersCache: MutableMap<String, JupyterPrettyPrinter> = ContainerUtil.createSoftValueMap()
      private val defaultPrinter: PrettyPrinter = JupyterPrettyPrinter(LineSeparator.LF.separatorString)

      fun getPrettyPrinter(lineSeparator: String? = LineSeparator.LF.separatorString): PrettyPrinter {
        // A null separator falls back to the shared LF printer, without using the cache.
        if (lineSeparator == null)
          return defaultPrinter
        return printersCache.getOrPut(lineSeparator, defaultValue = { JupyterPrettyPrinter(lineSeparator) })
      }
    }
  }

}
