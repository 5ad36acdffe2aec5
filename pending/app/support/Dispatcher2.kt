/*
 * Packs many unrelated one-argument functions into one class, picking the function by kind and
 * reading its captured value from target. Each branch casts target and the argument to the types
 * it needs, so a mismatched pairing fails with a cast exception on the first call. The branches
 * cover slot assignment, app-manager package queries, collection rendering, built-in class and
 * fragment lookups, deserialized class creation, reflective member filtering, type-argument
 * rendering, regex group extraction, resumption and element-description strings.
 */
package app.support

import com.meta.libraries.appmanager.aidl.IAppManager
import com.meta.libraries.appmanager.aidl.PackageInfoArg
import java.lang.reflect.Executable
import kotlin.Pair

/**
 * Function object whose behaviour is selected by [kind]; [target] is the captured value.
 */
class Dispatcher2(
    val target: Any?,
    val kind: Int,
) : (Any?) -> Any? {

    constructor(builtIns: BuiltIns, kind: Int) : this(builtIns as Any?, kind)

    override fun invoke(p: Any?): Any? {
        when (kind) {
            0 -> {
                val t = target as SlotHolder
                val u = p as SlotValue
                t.value = u
                return Unit
            }
            1 -> {
                throw NotImplementedYetError("An operation is not implemented.")
            }
            2 -> {
                val u = target as PackageInfoArg
                val iAppMgr = p as IAppManager
                return iAppMgr.getPackageInfo(u)
            }
            3 -> {
                val u = target as List<*>
                return (p as IAppManager).queryPackages(u)
            }
            4 -> {
                // An element that is the captured collection itself, by identity, renders as a
                // placeholder instead of recursing into toString.
                return if (p === target) "(this Collection)" else p.toString()
            }
            5 -> {
                return p == target
            }
            6 -> {
                val t = target as BuiltIns
                val u = p as SimpleName
                // The name is looked up in the built-ins package member scope; a missing scope, a
                // missing classifier and a classifier that is not a ResolvedClassDescriptor each
                // raise their own error.
                val packageResult = t.getModule().getPackage(BuiltInNames.builtInsPackage)
                val packageView = packageResult as PackageView
                val scope =
                    packageView.memberScope ?: throw RuntimeHelpers.missingProperty("X.2y2", "getBuiltInsPackageScope")
                val classifier = scope.findClassifier(LookupSource.FROM_BUILTINS, u)
                    ?: throw ErrorFactory.newError(
                        "Built-in class ${BuiltInNames.builtInsPackage.child(u)} is not found",
                    )
                val f = classifier as? ResolvedClassDescriptor
                if (f != null) {
                    return f
                }
                throw ErrorFactory.newError("Must be a class descriptor $u, but was $classifier")
            }
            7 -> {
                val t = target as ListMemberDeprecations
                val u = p as Pair<String, String>
                val memberName = u.first
                val replacement = u.second
                val builtInsPackage = t.module.getBuiltIns()
                val message = "'$memberName()' member of List is redundant in Kotlin and might be " +
                        "removed soon. Please use '$replacement()' stdlib extension instead"
                val replaceWith = "$replacement()"
                // For example, the pair ("sort", "sortWith") yields a HIDDEN deprecation whose
                // message names 'sort()' and whose replacement is 'sortWith()'.
                val annotation = DeprecationFactory.create(message, replaceWith, "HIDDEN", builtInsPackage)
                val annotations = ListHelpers.singleItem(annotation)
                return AnnotationSet.of(annotations)
            }
            8 -> {
                val owner = p as ClassifierOwner
                // Only owners whose kind is DEFAULT are checked, and they return true only when
                // the classifier's fully qualified name is in mappedClasses.
                if (owner.getKind() == ConfigDefaults.DEFAULT) {
                    val permission = owner.getClassifier() as ClassDescriptorNode
                    val fqName = DescriptorNames.fqNameOf(permission)
                    return (fqName in KnownNames.mappedClasses)
                }
                return false
            }
            9 -> {
                val t = target as ClassDeserializerContext
                val u = p as QualifiedName
                return PackageFragmentNode(t.module, u)
            }
            10 -> {
                val t = target as ClassDeserializerContext
                val u = p as ClassKey
                val context = u.classId
                val typeParameters = u.typeParameterCounts

                // A local class cannot be resolved this way and raises an illegal-state error.
                if (context.isLocal) {
                    val user = context
                    val message = "Unresolved local class: $user"
                    throw CollectionUtils.newIllegalState(message)
                }

                val typeParameterUpperBoundEraser = context.outerClassId()
                // A nested class is resolved through its outer class, with the first
                // type-parameter count dropped; a top-level class comes from the class factory,
                // keyed by package name.
                val resolved =
                    typeParameterUpperBoundEraser?.let { t.findNestedClass(ListUtils.drop(typeParameters, 1), it) }
                        ?: t.classFactory.invoke(context.packageName)
                val classDescriptor =
                    resolved as ClassDescriptorNode
                val pair = context.relativeName

                val typeParameter = pair.parent()
                // True when the relative name has a non-root parent: Outer.Inner gives true and a
                // top-level Outer gives false.
                val index = !typeParameter.unsafeName.isRoot()
                val storage = t.storage
                val relativeUnsafe = pair.unsafeName

                val shortName = relativeUnsafe.shortName()
                // The first type-parameter count is used, or 0 when the list is empty.
                val num: Int =
                    ListUtils.firstOrNull(typeParameters)?.toInt() ?: 0

                return DeserializedClassNode(classDescriptor, shortName, storage, num, index)
            }
            11 -> {
                val t = target
                val u = p as QualifiedName
                // True only for a non-root name whose direct parent equals the captured name, so
                // grandchildren and the root itself give false.
                return if (u.unsafeName.isRoot()) false else u.parent() == t
            }
            12 -> {
                val t = target as BuiltIns
                val u = p as ModuleNode
                return u.getBuiltIns().getTypeFor(ConfigDefaults.DEFAULT, t.getDefaultType())
            }
            13 -> {
                val t = target as QualifiedName
                val u = p as FragmentLookup

                return u.findFragment(t)
            }
            14 -> {
                val t = target as ReflectedClass
                val u = p as Executable
                // Synthetic members are excluded, and for enum classes so are values() with no
                // arguments and valueOf(String); every other member passes.
                if (u.isSynthetic) return false

                t.jClass.takeIf { it.isEnum }?.let {
                    if (u.name == "values" && u.parameterTypes.isEmpty()) {
                        return false
                    }
                    if (u.name == "valueOf" && u.parameterTypes.contentEquals(
                            arrayOf(String::class.java)
                        )
                    ) {
                        return false
                    }
                }
                return true
            }
            15 -> {
                val t = target as AnnotatedClass
                val annotationDescriptor = DescriptorPaths.pathOf(t)
                return (annotationDescriptor in PlatformNames.mappedNames)
            }
            16 -> {
                val eo = target as NameTable
                val u = p as QualifiedName

                val keys = eo.mapping
                val matchingKeys = CollectionUtils.newLinkedHashMap()
                // An entry matches when its key equals the name or is the name's direct parent.
                for ((key, value)  in keys) {
                    val pathMatches = u == key || !u.unsafeName.isRoot() && u.parent() == key
                    if (pathMatches) {
                        matchingKeys += key to value
                    }
                }
                // Among the matches, the one whose NamePaths.tail text is shortest wins;
                // minByOrNull keeps the first match on ties and returns null when nothing matched.
                return matchingKeys.minByOrNull { NamePaths.tail(it.key, u).unsafeName.text.length }?.value
            }
            17 -> {
                val t = target as TypeRenderer
                val u = p

                val projection = u as TypeArgument

                // Star projections render as '*'; otherwise the type is rendered and, unless the
                // variance is DEFAULT, prefixed by its label and a space, or by 'null' when the
                // variance is null.
                if (projection.isStarProjection()) return "*"

                val type = projection.getType()!!
                val sc = t.renderType(type)
                return sc.takeIf { projection.getVariance() == ConfigDefaults.DEFAULT }
                    ?: "${projection.getVariance()?.let { VarianceLabels.labelOf(it) } ?: "null"} $sc"
            }
            18 -> {
                val t = target as BuiltInKey
                val u = p as ModuleNode

                return u.getBuiltIns().getClassFor(t)
            }
            19 -> {
                return target
            }
            20 -> {
                val t = target as FragmentProvider
                val u = p

                val name = u as QualifiedName

                // A loaded fragment is initialised with the provider's components before it is
                // returned; no fragment gives null.
                t.loadFragment(name)?.run {
                    initialize(t.components)
                    return this
                }
                return null
            }
            21 -> {
                val t = target as (Any?) -> Any
                val u = p

                // A null argument throws at !! before the captured function runs.
                return t(u!!).toString()
            }
            22 -> {
                val t = target as (() -> Any?)

                return t()
            }
            23 -> {
                val t = target as MatchGroups
                val u = p

                val number = BinderUtils.intValue(u)
                val t2 = t.result
                val m = t2.matcher
                // For example, a group spanning 2 to 5 gives the range 2 until 5, that is 2..4; a
                // negative start yields null instead of a group value.
                val range = Ranges.until(m.start(number), m.end(number))

                if (range.first < 0) return null

                val groupValueString = m.group(number)

                return MatchGroupValue(groupValueString, range)
            }
            24 -> {
                val t = target as ResumeTarget<Unit>
                // The argument is ignored, and the captured target is resumed with Unit.
                t.resume(Unit)
                return Unit
            }
            25 -> {
                val t = target as ElementListing
                val index = BinderUtils.intValue(p)
                // Produces "name: descriptor name" for the element at the index.
                val e = t.elementNames[index]
                val identifier = t.elementDescriptors[index].getName()
                return "$e: $identifier"
            }
            26 -> {
                val t = target as AnnotationSource
                val u = p as ElementBuilder
                u.annotations = t.annotations
                return Unit
            }
            else -> {
                val t = target as ElementTable
                val u = p

                val index = BinderUtils.intValue(u)
                // Uses the same format as kind 25, but the descriptor comes from
                // getElementDescriptor(index).
                val oldEntrypoint = t.names[index]
                val newIdentifier = t.getElementDescriptor(index).getName()
                return "$oldEntrypoint: $newIdentifier"
            }
        }
    }
}
