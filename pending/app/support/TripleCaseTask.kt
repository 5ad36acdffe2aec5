/*
 * Runs one of several deferred steps chosen by kind over three untyped operands, mostly loading
 * annotations, constants or default values for deserialized members. Kinds 1, 3 and 4 do not load
 * anything themselves. Instead they return a LockedLazyValue that wraps a new task with the same
 * input and extra, with owner taken from context and kind 2, 7 or 8, tied to the owner's storage
 * manager. As an example, a kind 3 task yields a lazy value that runs the kind 7 constant load
 * once it is computed.
 */
package app.support

import java.io.InputStream

/**
 * The types of the operands depend on kind, and any kind above 8 parses input as a delimited
 * message read from context.
 */
class TripleCaseTask(
    @JvmField val context: Any?,
    @JvmField val input: Any?,
    @JvmField val extra: Any?,
    @JvmField val kind: Int,
) : LazyComputation, FunctionMarker {

    override fun invoke(): Any? {
        val owner: Any?
        val storageManager: StorageManager
        val nextKind: Int
        when (kind) {
            0 -> {
                val typeParameter = context as TypeParameterDecl
                val storage = input as StorageManager
                val classFinder = extra as KotlinClassLookup
                // Returns its holder directly rather than wrapping it in a lazy value.
                return BoundsHolder(classFinder, typeParameter, storage)
            }
            1 -> {
                val scope = context as JavaClassMemberScope
                owner = scope
                storageManager = scope.context.components.storageManager
                nextKind = 2
            }
            2 -> return null
            3 -> {
                val loader = context as MemberLoader
                owner = loader
                storageManager = loader.context.components.storageManager
                nextKind = 7
            }
            4 -> {
                val loader = context as MemberLoader
                owner = loader
                storageManager = loader.context.components.storageManager
                nextKind = 8
            }
            5 -> {
                val loader = context as MemberLoader
                val proto = input as CallableProto
                val annotatedKind = extra as Int?
                val deserializationContext = loader.context
                // Loading needs a proto container. When the containing declaration yields none,
                // kinds 5 and 6 return the shared empty list.
                val container = MemberLoader.protoContainerOf(deserializationContext.containingDeclaration, loader)
                if (container != null) {
                    return CollectionsExt.toList(
                        deserializationContext.components.annotationLoader.loadCallableAnnotations(annotatedKind, proto, container),
                    )
                }
                return EmptyLists.INSTANCE
            }
            6 -> {
                val loader = context as MemberLoader
                val proto = input as CallableProto
                val annotatedKind = extra as Int?
                val deserializationContext = loader.context
                val container = MemberLoader.protoContainerOf(deserializationContext.containingDeclaration, loader)
                if (container != null) {
                    val annotations = deserializationContext.components.annotationLoader.loadReceiverAnnotations(annotatedKind, proto, container)
                    // A null result from the receiver annotation loader also falls back to the
                    // empty list.
                    if (annotations != null) {
                        return annotations
                    }
                }
                return EmptyLists.INSTANCE
            }
            7 -> {
                val loader = context as MemberLoader
                val proto = input as PropertyProto
                val property = extra as PropertyDecl
                val deserializationContext = loader.context
                // Unlike kinds 5 and 6, this branch requires a container: a null container throws
                // NullPointerException instead of returning empty.
                val container = MemberLoader.protoContainerOf(deserializationContext.containingDeclaration, loader)!!
                val annotationLoader = deserializationContext.components.annotationLoader
                val returnType = property.returnType()
                return annotationLoader.loadConstant(proto, container, returnType)
            }
            // Works like kind 7 but loads the property's default value instead of its constant.
            8 -> {
                val loader = context as MemberLoader
                val proto = input as PropertyProto
                val property = extra as PropertyDecl
                val deserializationContext = loader.context
                val container = MemberLoader.protoContainerOf(deserializationContext.containingDeclaration, loader)!!
                val annotationLoader = deserializationContext.components.annotationLoader
                val returnType = property.returnType()
                return annotationLoader.loadDefaultValue(proto, container, returnType)
            }
            else -> return (input as ProtoParser).parseDelimited(
                context as InputStream,
                (extra as DeserializedScope).context.components.extensionRegistry,
            )
        }
        // Reached only from kinds 1, 3 and 4, the branches that assign owner, storageManager and
        // nextKind.
        return LockedLazyValue(TripleCaseTask(owner, input, extra, nextKind), storageManager)
    }
}
