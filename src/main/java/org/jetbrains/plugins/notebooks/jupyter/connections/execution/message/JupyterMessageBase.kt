/*
 * Wraps a Jupyter message held as one Jackson object tree, with binary buffers kept beside it.
 * Header, parent header, content, channel and metadata are read from and written to that tree
 * under field names taken from the schema, so every accessor sees the others' changes. serialize()
 * emits a text frame when there are no buffers, otherwise a binary frame with an offset table, and
 * parse() accepts both forms.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.message

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.intellij.util.io.toByteArray
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.IntBuffer
import org.jetbrains.plugins.notebooks.jackson
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterMetadataAwareBase

open class JupyterMessageBase(
  final override val json: ObjectNode,
  override val buffers: List<ByteArray>,
  internal val schema: JupyterProtocolSchema,
) : JupyterMetadataAwareBase(), JupyterMessage {
  override var parentHeader: JupyterMessageHeader?
    get() =
      json.get(schema.parentHeaderFieldName).let { parentHeaderJson ->
        if (parentHeaderJson is ObjectNode && !parentHeaderJson.isEmpty) {
          JupyterMessageHeaderBase(parentHeaderJson, schema.JupyterProtocolHeaderSchema())
        }
        else null
      }
    set(value) {
      json.set<JsonNode>(schema.parentHeaderFieldName, value?.json ?: jackson.createObjectNode())
    }

  override var header: JupyterMessageHeader
    get() {
      return JupyterMessageHeaderBase(json.get(schema.headerFieldName) as ObjectNode, schema.JupyterProtocolHeaderSchema())
    }
    set(value) {
      json.set<JsonNode>(schema.headerFieldName, value.json)
    }

  override val content: ObjectNode = json

  override fun getMetadata(): ObjectNode? =
    json.get("metadata") as? ObjectNode

  init {
    getOrCreateMetadata()
  }

  /**
   * putObject replaces any existing "metadata" value with a new empty object.
   */
  final override fun createMetadata(): ObjectNode =
    json.putObject("metadata")

  override var messageContent: ObjectNode
    get() = json.get(schema.contentFieldName) as ObjectNode
    set(value) {
      json.set<JsonNode>(schema.contentFieldName, value)
    }

  override var channel: JupyterMessageChannel
    get() = JupyterMessageChannel.byValue(json.get(schema.channelFieldsName).asText())
    set(value) {
      json.put("channel", value.value)
    }

  override fun serialize(): WebSocketMessage =
    serialize(jackson::writeValueAsString)

  // Binary layout: part count, offsets of the JSON and of each buffer, then the JSON bytes and the buffers.
  inline fun serialize(jsonSerializer: (JsonNode) -> String): WebSocketMessage {
    val body = jsonSerializer(json)

    return if (buffers.isEmpty()) {
      StringWebSocketMessage(body)
    }
    else {
      val data = body.toByteArray()

      // For example, 10 JSON bytes and buffers of 3 and 5 bytes give a 16-byte table (count 3,
      // offsets 16, 26, 29) and 34 bytes in all.
      val capacity = (2 + buffers.size) * 4 + data.size + buffers.sumOf { it.size }
      val res = ByteBuffer.allocate(capacity)
      res.order(ByteOrder.BIG_ENDIAN)
      res.putInt(buffers.size + 1)
      var offset = (2 + buffers.size) * 4
      res.putInt(offset)
      offset += data.size
      for (b in buffers) {
        res.putInt(offset)
        offset += b.size
      }
      res.put(data)
      for (b in buffers) {
        res.put(b)
      }
      // The position is reset to 0 so readers get the whole frame.
      res.rewind()

      return BytesWebSocketMessage(res)
    }
  }

  override fun toString(): String {
    return "JupyterMessage: ${jackson.writeValueAsString(json)}"
  }

  /**
   * Only the message id decides equality. The header getter casts, so a message whose header field
   * is not an object throws here.
   */
  override fun equals(other: Any?) = header.messageId == (other as? JupyterMessage)?.header?.messageId
  override fun hashCode() = header.messageId.hashCode()

  companion object {
    @JvmStatic
    fun parse(content: WebSocketMessage, schema: JupyterProtocolSchema): JupyterMessage =
      when (content) {
        is StringWebSocketMessage -> {
          val json = jackson.readValue(content.string, ObjectNode::class.java)
          JupyterMessageBase(json, emptyList(), schema)
        }
        is BytesWebSocketMessage -> {
          // asIntBuffer reads in the byte buffer's order, so big-endian is needed to match
          // serialize().
          assert(content.bytes.order() == ByteOrder.BIG_ENDIAN)
          val intBuffer = content.bytes.asIntBuffer()
          val offsets = readOffsets(intBuffer)
          val limit = content.bytes.limit()
          // The last slot is set to the limit so that the final part ends at the end of the data.
          offsets[offsets.size - 1] = limit
          checkOffsets(offsets, limit)

          // zipWithNext turns each pair of neighbouring offsets into a slice that shares the
          // incoming bytes. It also leaves that buffer's limit and position moved.
          val slices = offsets.asSequence()
            .zipWithNext { start, end ->
              content.bytes.limit(end)
              content.bytes.position(start)
              content.bytes.slice()
            }.toList()

          // The first part is the JSON, and each later part becomes a buffer.
          val json = jackson.readValue(slices[0].toByteArray(), ObjectNode::class.java)
          JupyterMessageBase(json, slices.drop(1).map(ByteBuffer::toByteArray), schema)
        }
      }

    // The last slot is left for the caller to fill with the end of the data.
    @JvmStatic
    private fun readOffsets(intBuffer: IntBuffer): IntArray {
      val count = intBuffer.get()
      // The count must be at least 1 and fit in the remaining ints, so the loop below cannot run
      // past the data.
      require(count in 1..intBuffer.remaining()) { "Invalid number of message parts: $count" }
      val offsets = IntArray(count + 1)
      for (i in 0 until offsets.size - 1) {
        offsets[i] = intBuffer.get()
      }
      return offsets
    }

    private fun checkOffsets(offsets: IntArray, limit: Int) {
      var previous = 0
      for (offset in offsets) {
        // Offsets must not decrease and must stay within the data, starting from 0.
        require(offset in previous..limit) { "Invalid message part offset: $offset" }
        previous = offset
      }
    }
  }
}
