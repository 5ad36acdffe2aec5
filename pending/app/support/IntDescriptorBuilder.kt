/*
 * Singleton DescriptorBuilder for Int, used by IntSerializer's primitive descriptor.
 */
package app.support

internal object IntDescriptorBuilder: DescriptorBuilder<Int>()
