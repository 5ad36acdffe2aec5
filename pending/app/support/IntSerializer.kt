/*
 * Serializes Int values with encodeInt and reads them back with readInt, under the descriptor name
 * kotlin.Int.
 */
package app.support

internal object IntSerializer : Serializer<Int> {
    override val descriptor = PrimitiveDescriptor(qualifiedName = "kotlin.Int", IntDescriptorBuilder)
    override fun serialize(encoder: StreamSource, value: Int) { encoder.encodeInt(value) }
    override fun deserialize(decoder: Decoder) = decoder.readInt()
}
