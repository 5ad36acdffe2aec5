/*
 * Bundles several unrelated lookups behind one Transformer. The constructor fixes kind, receiver
 * and argument, and invoke later receives one input and runs the branch chosen by kind. Each
 * branch casts receiver, argument and the input to the types it needs, so a mismatched combination
 * fails with ClassCastException. The name-based branches resolve inherited functions or
 * properties, nested classes, top-level package classes or classes from member protos, and several
 * return null when nothing matches. Other branches decide annotation applicability, pick
 * qualifiers by index and build per-argument TypeInfo lists, while toBinaryName supplies the
 * string used by the reflection fallbacks.
 */
package app.support

/**
 * kind is fixed at construction and decides both what invoke computes and which types receiver and
 * argument must have; any kind above 7 takes the final branch.
 */
class DispatchingFunction(
  val receiver: Any?,
  val kind: Int,
  val argument: Any?,
) : FunctionMarker, Transformer {
  /**
   * The input is a Name for kinds 0 to 3 and the final branch, a ClassRequest for 4, an annotation
   * for 5, a numeric index for 6 and a TypeInfo for 7.
   */
  override fun invoke(invoker: Any?): Any? {
    return when (kind) {
      0 -> {
        val name: Name? = invoker as Name?
        val typeConstraints: InheritedMemberScope = receiver as InheritedMemberScope
        // A null name is reported through Errors.nullArgument instead of failing later inside the
        // member lookup.
        if (name == null) {
          throw Errors.nullArgument("name", "X.3C1", "computeFunctions")
        }
        // Only the scope yielded by one nextOf call on a fresh supertype iterator is searched; a
        // null there throws rather than giving an empty result.
        val invoker1: MemberScope =
            AbstractType.nextOf(typeConstraints.owner.getTypeConstructor().getSupertypes().iterator())
                ?: throw Errors.nullResult("X.3C1", "getSupertypeScope")
        val invoker2: Any? = invoker1.getContributedFunctions(LookupLocation.FOR_NON_TRACKED_SCOPE, name)
        // The contributed functions go to resolveMembers together with this scope and name, and
        // its result is the branch value.
        InheritedMemberScope.resolveMembers(invoker2, typeConstraints, name)
      }
      // Same steps as kind 0, but reads contributed variables, so it serves property lookup.
      1 -> {
        val name: Name? = invoker as Name?
        val typeConstraints: InheritedMemberScope = receiver as InheritedMemberScope
        if (name == null) {
          throw Errors.nullArgument("name", "X.3C1", "computeProperties")
        }
        val invoker1: MemberScope =
            AbstractType.nextOf(typeConstraints.owner.getTypeConstructor().getSupertypes().iterator())
                ?: throw Errors.nullResult("X.3C1", "getSupertypeScope")
        val invoker2: Any? = invoker1.getContributedVariables(LookupLocation.FOR_NON_TRACKED_SCOPE, name)
        InheritedMemberScope.resolveMembers(invoker2, typeConstraints, name)
      }
      2 -> {
        val dRA: ResolutionContext = argument as ResolutionContext
        val name: Name = invoker as Name
        val typeConstraints: ClassNestedScope = receiver as ClassNestedScope
        // Names are tried in a fixed order: runtime classes, then generated classes, then Java
        // declarations; a hit in an earlier set returns without consulting later ones, even when
        // loading fails.
        if (typeConstraints.classNames.invoke().contains(name)) {
          val classLoaderHolder: ClassLoaderHolder = dRA.components.classLoaderHolder
          val containingClass: ClassDescriptor = typeConstraints.owner
          // The containing class must have a ClassId; a null here throws NullPointerException
          // through the !! operator.
          val classId: ClassId = ClassIds.of(containingClass)!!
          val joined: String = toBinaryName(classId.nested(name))
          val loader: ClassLoader? = classLoaderHolder.classLoader
          var resolvedClass: Class<*>? = null
          try {
            // Passing false keeps static initializers from running while probing; a missing class
            // leaves resolvedClass null and the branch returns null.
            resolvedClass = Class.forName(joined, false, loader)
          } catch (e: ClassNotFoundException) {
            // the nested class is not present at runtime
          }
          if (resolvedClass != null) {
            return LoadedJavaClass(null, containingClass, ReflectClass(resolvedClass), dRA)
          }
          return null
        }
        if (typeConstraints.generatedNames.invoke().contains(name)) {
          val collection: MutableList<Any?> = Lists.newList()
          dRA.components.generator.generateClasses(collection, typeConstraints.owner, dRA, name)
          val iterator: List<*> = Lists.build(collection)
          // Exactly one generated class is accepted; none gives null, and two or more with the
          // same name throw illegalState with the generated list.
          when (iterator.size) {
            0 -> return null
            1 -> return CollectionOps.single(iterator)
            else ->
                throw Errors.illegalState(
                    iterator,
                    "Multiple classes with same name are generated: ",
                    Builders.newStringBuilder(),
                )
          }
        }
        // A name absent from classesByName ends the lookup with null.
        val invoker2: JavaClassDecl =
            (typeConstraints.classesByName.invoke() as Map<*, *>)[name] as JavaClassDecl? ?: return null
        val storageManager: StorageManager = dRA.components.storageManager
        val lazyNames: LazyComputation = DispatchingLazy.create(typeConstraints, storageManager, 24)
        val containingClass: ClassDescriptor = typeConstraints.owner
        val annotations: ClassAnnotations = ClassAnnotations(dRA, invoker2, false)
        val invoker3: Any? = ClassFactory.create(
            containingClass,
            JavaSource(invoker2),
            annotations,
            name,
            storageManager,
            lazyNames,
        )
        return invoker3
      }
      3 -> {
        // If the receiver descriptor itself carries the requested name, a one-element result
        // holding it is returned and no declared or inherited members are searched.
        var invoker0: Descriptor = receiver as Descriptor
        val typeConstraints: ClassNestedScope = argument as ClassNestedScope
        val name: Name = invoker as Name
        if (invoker0.getName() == name) {
          return Singletons.of(invoker0)
        }
        val invoker1: ArrayList<*> = ClassNestedScope.lookupDeclared(typeConstraints, name)
        // Otherwise the result merges what the inherited and declared lookups find for the name.
        CollectionOps.plus(ClassNestedScope.lookupInherited(typeConstraints, name), invoker1)
      }
      // Resolves a top-level class of this package, preferring a deserialized descriptor and
      // falling back to a reflected Java class.
      4 -> {
        val typeRegistry: LookupResult
        val cp: ResolutionContext = argument as ResolutionContext
        val request: ClassRequest = invoker as ClassRequest
        val typeConstraints: PackageScope = receiver as PackageScope
        val packageFragment: PackageFragment = typeConstraints.packageFragment
        val packageName: QualifiedName = packageFragment.fqName
        val requestedName: Name = request.name
        val invoker1: ClassId = ClassId(packageName, requestedName)
        var cc: ReflectClass? = request.javaClass
        val components: Components = cp.components
        val javaClassFinder0: ClassFinder = components.classFinder
        val invoker2: DeserializationResolver =
            (typeConstraints as ScopeBase).context.components.deserializationResolver
        val invoker4: HeaderDefaults = HeaderDefaults.INSTANCE
        // A request that already carries a reflected class is matched by that class; otherwise by
        // the ClassId built from the package name and requested name.
        val value: FindResult? =
            if (cc != null) javaClassFinder0.findByClass(cc) else javaClassFinder0.findById(invoker1)
        if (value != null) {
          val kFC: BinaryClass? = value.binaryClass
          if (kFC != null) {
            val cd: Class<*> = kFC.klass
            val foundId: ClassId = ReflectClassIds.classIdOf(cd)
            // only top-level, non-local classes are resolved here
            if (!foundId.relativeName.parent().raw.isRoot() || foundId.isLocal) {
              return null
            }
            // A found class whose header kind is not CLASS is marked skipped, which later returns
            // null without the reflection fallback.
            if (kFC.header.kind != ClassKind.CLASS) {
              typeRegistry = LookupSkipped.INSTANCE
            } else {
              val invoker5: ClassData? = invoker2.readClassData(kFC)
              if (invoker5 != null) {
                val invoker7: ClassDeserializer = invoker2.getComponents().classDeserializer
                val invoker9: ClassKey = ClassKey(ReflectClassIds.classIdOf(cd), invoker5)
                val invoker10: ClassDescriptor? = invoker7.classes.invoke(invoker9)
                // Only a descriptor produced by the deserializer's class cache counts as found;
                // missing class data or a null descriptor marks the result missing.
                typeRegistry = if (invoker10 != null) LookupFound(invoker10) else LookupMissing.INSTANCE
              } else {
                typeRegistry = LookupMissing.INSTANCE
              }
            }
          } else {
            typeRegistry = LookupMissing.INSTANCE
          }
        } else {
          typeRegistry = LookupMissing.INSTANCE
        }
        if (typeRegistry is LookupFound) {
          return typeRegistry.descriptor
        }
        if (typeRegistry !is LookupSkipped) {
          // Found and skipped results are handled above, so any result other than LookupMissing
          // throws as unreachable.
          if (typeRegistry !is LookupMissing) {
            throw Exhaustiveness.unreachable()
          }
          // Without a reflected class in the request, the class is loaded by binary name without
          // initialization; failure to load returns null.
          if (cc == null) {
            val classLoaderHolder: ClassLoaderHolder = components.classLoaderHolder
            val binaryName: String = toBinaryName(invoker1)
            val loader: ClassLoader? = classLoaderHolder.classLoader
            var loadedClass: Class<*>? = null
            try {
              loadedClass = Class.forName(binaryName, false, loader)
            } catch (e: ClassNotFoundException) {
              // the class is not present at runtime
            }
            if (loadedClass == null) {
              return null
            }
            cc = ReflectClass(loadedClass)
          }
          val invoker11: QualifiedName = cc.getFqName()
          // The reflected class is accepted only when its qualified name is non-root with this
          // package as parent: in package a.b, a.b.C passes while a.b.C.D does not.
          if (!invoker11.raw.isRoot() && invoker11.parent() == packageName) {
            return LoadedJavaClass(null, packageFragment, cc, cp)
          }
        }
        return null
      }
      // Yields true directly for a JavaAnnotationInfo that is implicit or sits in type-parameter
      // bounds; any other annotation needs a non-null applicable type and a TARGET argument
      // listing an enum entry named TYPE.
      5 -> {
        val propTypeSpec: TypeQualifierScope = receiver as TypeQualifierScope
        val cp: TypeInfo = argument as TypeInfo
        val typeConstraints: TypeMarker? = cp.type
        val annotation: AnnotationInfo = invoker as AnnotationInfo
        val cond: Boolean
        if (
            annotation !is JavaAnnotationInfo ||
            !annotation.isImplicit && propTypeSpec.position != TypePosition.TYPE_PARAMETER_BOUNDS
        ) {
          if (typeConstraints != null &&
              TypeChecks.isApplicable(typeConstraints as AbstractType)
          ) {
            val annotationUtils: AnnotationUtils = propTypeSpec.context.components.annotationUtils
            val invoker0: Any? = AnnotationUtils.findArgument(annotation, annotationUtils, KnownNames.TARGET)
            // The comparison is exact, so a TARGET listing only TYPE_USE gives false.
            cond = invoker0 != null && annotationUtils.enumEntryNames(invoker0, false)
                .any { it == "TYPE" }
          } else {
            cond = false
          }
        } else {
          cond = true
        }
        cond
      }
      6 -> {
        // A non-null entry in byIndex for this index takes precedence over the qualifiers array.
        val qualifiersIndex: IndexedQualifiers? = receiver as IndexedQualifiers?
        val qualifiers: Array<TypeQualifiers> = argument as Array<TypeQualifiers>
        val index: Int = Numbers.intValue(invoker)
        if (qualifiersIndex != null) {
          val indexed: Any? = qualifiersIndex.byIndex[index]
          if (indexed != null) {
            return indexed
          }
        }
        // Indexes outside the array give NONE: with two qualifiers, index 2 or -1 returns NONE.
        if (index >= 0 && index < qualifiers.size) qualifiers[index] else TypeQualifiers.NONE
      }
      7 -> {
        val propTypeSpec: TypeQualifierScope = receiver as TypeQualifierScope
        val cp: TypeConstructorLookup = argument as TypeConstructorLookup
        val info: TypeInfo = invoker as TypeInfo
        // In strict mode a SpecialType yields null before any parameters are matched, and a type
        // that is not an AbstractType throws.
        if (propTypeSpec.strictMode) {
          val type: TypeMarker? = info.type
          if (type != null) {
            if (type !is AbstractType) {
              throw ReflectionHelpers.unexpectedType(type)
            }
            if (type is SpecialType) {
              return null
            }
          }
        }
        val invoker1: TypeMarker? = info.type
        if (invoker1 != null) {
          // If no parameter list is found for the type, the branch returns null rather than an
          // empty list.
          val cause: ParameterList? = cp.lookup(invoker1)
          if (cause != null) {
            val list: List<*> = ParameterList.parametersOf(cause)
            if (invoker1 !is AbstractType) {
              throw ReflectionHelpers.unexpectedType(invoker1)
            }
            val item: List<TypeArgument> = invoker1.getArguments()
            val wrapper: Iterator<*> = list.iterator()
            val spreadBuilder: Iterator<TypeArgument> = item.iterator()
            // Parameters and type arguments are paired in order and pairing stops at the shorter
            // list; with 2 parameters and 3 arguments the capacity and result size are both 2 and
            // the third argument is dropped.
            val arrayList: MutableCollection<Any?> =
                CollectionFactory.newArrayListWithCapacity(
                    minOf(Iterables.sizeOrDefault(list, 10), Iterables.sizeOrDefault(item, 10)))
            while (wrapper.hasNext() && spreadBuilder.hasNext()) {
              val invoker2: Any? = wrapper.next()
              val invoker3: TypeArgumentMarker = spreadBuilder.next()
              val invoker4: TypeParameterMarker = invoker2 as TypeParameterMarker
              val invoker5: ArgumentType? = TypeArguments.typeOf(invoker3)
              // An argument without a type keeps the outer qualifiers with a null type; a typed
              // argument gets qualifiers computed from its type combined with the outer
              // qualifiers.
              val invoker6: TypeInfo =
                  if (invoker5 == null)
                      TypeInfo(info.qualifiers, null, invoker4)
                  else
                      TypeInfo(
                          propTypeSpec.context.components.annotationUtils.qualifiersFor(
                              AbstractType.typeOf(invoker5), info.qualifiers),
                          invoker5,
                          invoker4,
                      )
              arrayList.add(invoker6)
            }
            return arrayList
          }
        }
        null
      }
      else -> {
        val memberIndex: ClassMemberIndex = receiver as ClassMemberIndex
        val cp: DeserializedClass = argument as DeserializedClass
        val name: Name = invoker as Name
        // Only names present in protosByName produce a class; others give null.
        val proto: Any? = memberIndex.protosByName.get(name)
        if (proto != null) {
          val storageManager: StorageManager = cp.context.components.storageManager
          val treeNode: LazyValue<Set<Name>> = memberIndex.names
          // Annotations are not read here: the proto and owner go into a producer wrapped in
          // DeferredAnnotations with the storage manager.
          val continuation: DispatchingProducer = DispatchingProducer(proto, 13, cp)
          val annotations: DeferredAnnotations = DeferredAnnotations(continuation, storageManager)
          return ClassFactory.create(cp, NoSource.INSTANCE, annotations, name, storageManager, treeNode)
        }
        null
      }
    }
  }

  companion object {
    // Binary name as used by Class.forName: nested classes are joined with '$'.
    @JvmStatic
    fun toBinaryName(classId: ClassId): String {
      val packageName: QualifiedName = classId.packageName
      val relativeName: String = classId.relativeName.raw.text
      // Nested segments use '$', so relative name Outer.Inner becomes Outer$Inner.
      val binaryRelativeName: String = relativeName.replace('.', '$')
      val rawPackage: RawQualifiedName = packageName.raw
      // A class in the root package gets no package prefix; in package a.b the result is
      // a.b.Outer$Inner.
      if (rawPackage.isRoot()) {
        return binaryRelativeName
      }
      return StringUtils.concat(rawPackage.text, binaryRelativeName, '.')
    }
  }
}
