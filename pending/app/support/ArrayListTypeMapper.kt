/*
 * Gives the base type mapper the type name kotlin.collections.ArrayList.
 */
package app.support

class ArrayListTypeMapper(typeRegistry: TypeRegistry) : AbstractTypeMapper(typeRegistry) {

    override fun getJavaTypeName(): String {
        return "kotlin.collections.ArrayList"
    }
}
