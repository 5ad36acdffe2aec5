/*
 * Computes one of several deferred results, choosing the branch by the integer kind and casting
 * the untyped fields first and second to whatever that branch expects. The fields are set once in
 * a constructor and invoke only reads them. Each call to invoke therefore rebuilds its result, and
 * no branch caches anything. The branches copy a Java class declaration with altered resolver
 * components, build a type for a type parameter, and collect members or overridden functions.
 * Others build type-alias constructors, merge default qualifiers, list the constructors of a
 * reflected Java class, gather inherited names missing from deserialized scopes and refine
 * supertypes.
 */
package app.support

import java.lang.reflect.Modifier
import java.util.Collections

/**
 * Kinds 0 to 15 each select their own branch in invoke. Any other kind falls into the supertype
 * refinement branch, which expects first to be a RefiningTypeConstructor.
 */
class MultiCaseTask : LazyComputation, FunctionMarker {
    /**
     * Selects the branch in invoke and never changes after construction.
     */
    @JvmField val kind: Int
    /**
     * The type of this operand depends on kind. If it is paired with the wrong kind, the cast at
     * the top of that branch throws ClassCastException.
     */
    @JvmField val first: Any?
    @JvmField val second: Any?

    constructor(second: Any?, kind: Int, first: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    /**
     * Every kind other than 9 stores the context as first and the scope as second, which matches
     * the casts in kind 10.
     */
    constructor(context: ResolverContext, scope: ClassMemberScope, kind: Int) {
        this.kind = kind
        // kind 9 keeps the scope first and the context second
        if (kind != 9) {
            first = context
            second = scope
        } else {
            first = scope
            second = context
        }
    }

    /**
     * Returns null for kind 11, and for kind 4 when no substitutor is built. Every other branch
     * returns a newly built value.
     */
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val javaClassDescriptor = first as JavaClassDecl
                val classDescriptor = second as ClassDecl
                val context = javaClassDescriptor.context
                val components = context.components
                // This copy passes every component through unchanged except the resolver cache and
                // the synthetic parts provider, which are replaced by empty instances.
                val newComponents = ResolverComponents(
                    components.finder,
                    components.module,
                    components.kotlinClassFinder,
                    components.deserializedDescriptorResolver,
                    components.signaturePropagator,
                    components.errorReporter,
                    components.propertyInitializerEvaluator,
                    components.annotationTypeQualifierResolver,
                    components.samConversionResolver,
                    components.sourceElementFactory,
                    components.moduleClassResolver,
                    EmptyResolverCache.INSTANCE,
                    components.packagePartProvider,
                    components.supertypeLoopChecker,
                    components.lookupTracker,
                    components.signatureEnhancement,
                    components.reflectionTypes,
                    components.javaClassesTracker,
                    components.settings,
                    SyntheticPartsProviders.EMPTY,
                    components.kotlinTypeChecker,
                    components.typeEnhancementState,
                    components.storageManager,
                    components.moduleAnnotationsProvider,
                )
                // Keeps the original default qualifiers and type parameter resolver, so the only
                // difference from the old context is the components.
                val newContext = ResolverContext(
                    context.defaultQualifiers,
                    newComponents,
                    context.typeParameterResolver,
                )
                // Pairs the ClassDecl from second with the original containing declaration and
                // class info, bound to the new context.
                JavaClassDecl(
                    classDescriptor,
                    javaClassDescriptor.containingDeclaration(),
                    javaClassDescriptor.classInfo,
                    newContext,
                )
            }
            1 -> {
                val attributes = TypeAttrs.EMPTY
                val typeConstructor = (first as TypeParameterDecl).typeConstructor()
                // Builds a simple type over the type parameter's own constructor with an empty
                // argument list and empty attributes. Its member scope is a LazyScope created
                // without locks whose computation is given this task.
                TypeFactory.simpleTypeWithScope(
                    Collections.emptyList(),
                    LazyScope(
                        RefCaseTask(this, 6),
                        StorageManager.NO_LOCKS,
                    ),
                    attributes,
                    typeConstructor,
                    false,
                )
            }
            2 -> {
                val scope = first as MemberScopeWithNames
                val result = HashSet<Any?>()
                // Queries functions and variables for every name the member index reports. The
                // HashSet drops a descriptor that comes back more than once.
                for (name in scope.memberIndex.allNames.invoke()) {
                    val location = LookupLocations.FOR_NON_TRACKED_SCOPE
                    result.addAll(scope.getContributedFunctions(location, name))
                    result.addAll(scope.getContributedVariables(location, name))
                }
                result
            }
            3 -> {
                val result = CompactList<Any?>()
                // Substitutes each overridden function with the substitutor held in second,
                // keeping the order of overriddenFunctions. With no overridden functions the
                // result is an empty CompactList.
                for (overridden in (first as FunctionDecl).overriddenFunctions()) {
                    result.add(overridden.substitute(second as Substitutor))
                }
                result
            }
            4 -> {
                val aliasConstructor = first as AliasConstructorDecl
                val underlyingConstructor = second as ConstructorDecl
                val storageManager = aliasConstructor.storageManager
                val typeAlias = aliasConstructor.typeAlias
                val annotations = underlyingConstructor.annotations()
                val constructorKind = underlyingConstructor.kind()
                val source = typeAlias.source()
                // Takes its kind and annotations from the underlying constructor but its source
                // from the type alias, and passes the alias constructor from first along.
                val descriptor: FunctionDecl = AliasConstructorDecl(
                    constructorKind,
                    source,
                    typeAlias,
                    annotations,
                    underlyingConstructor,
                    aliasConstructor,
                    storageManager,
                )
                // With no class descriptor behind the alias there is nothing to substitute
                // against. The branch then returns null and leaves the new descriptor
                // uninitialized.
                val substitutor = if (typeAlias.classDescriptor() == null) {
                    null
                } else {
                    Substitutor.create(typeAlias.expandedType())
                }
                if (substitutor != null) {
                    // Stays null when the underlying constructor has no dispatch receiver.
                    // Otherwise the receiver is substituted through the alias's expanded type.
                    val dispatchReceiver = underlyingConstructor.dispatchReceiverParameter()?.substituteReceiver(substitutor)
                    val contextReceivers = underlyingConstructor.contextReceiverParameters()
                    val substitutedContextReceivers = ListCapacity.sizedFor(contextReceivers)
                    for (receiver in contextReceivers) {
                        substitutedContextReceivers.add(receiver.substituteReceiver(substitutor))
                    }
                    // Type parameters and visibility come from the alias, while value parameters
                    // and the return type come from the alias constructor in first.
                    val typeParameters = typeAlias.declaredTypeParameters()
                    val valueParameters = aliasConstructor.valueParameters()
                    val returnType = aliasConstructor.returnType()
                    descriptor.initialize(
                        BoxedInts.FIRST,
                        substitutedContextReceivers,
                        typeParameters,
                        valueParameters,
                        typeAlias.visibility(),
                        null,
                        dispatchReceiver,
                        returnType,
                    )
                    descriptor
                } else {
                    null
                }
            }
            5 -> {
                val context = first as ResolverContext
                val typeRef = second as BuiltInTypeRef
                // Looks up the built-in class by the reference's name in the module's built-ins
                // and returns that class's default type.
                context.components.module.builtIns().builtInClass(typeRef.name).defaultType()
            }
            6 -> {
                val context = first as ResolverContext
                val annotations = (second as AnnotationOwner).annotations()
                // Merges the owner's annotations with the current value of the context's default
                // qualifiers.
                context.components.annotationTypeQualifierResolver.mergeDefaultQualifiers(
                    annotations,
                    context.defaultQualifiers.getValue(),
                )
            }
            7 -> {
                val context = first as ResolverContext
                @Suppress("UNCHECKED_CAST")
                val annotations = second as Iterable<Nothing>
                // Performs the same merge as kind 6, but second is already the annotation
                // collection rather than something that owns one.
                context.components.annotationTypeQualifierResolver.mergeDefaultQualifiers(
                    annotations,
                    context.defaultQualifiers.getValue(),
                )
            }
            8 -> {
                val resolver = first as AnnotationResolver
                val annotation = second as ReflectAnnotation
                // Wraps the reflected annotation in a lazy declaration that is bound to the
                // resolver's context.
                LazyAnnotationDecl(annotation, resolver.context)
            }
            9 -> {
                val scope = first as ClassMemberScope
                val context = second as ResolverContext
                // Every constructor built in this branch comes from the scope's class info and its
                // reflected class.
                val classInfo = scope.classInfo
                val klass = classInfo.klass
                val declaredConstructors = klass.declaredConstructors
                // An empty constructor array maps to the shared empty sequence. Otherwise the
                // array is walked through an array-backed sequence.
                val constructorSequence = if (declaredConstructors.size == 0) {
                    NoElements.INSTANCE
                } else {
                    ArrayBackedSequence(declaredConstructors, 1)
                }
                // Passes the declared constructors through SyntheticMemberFilter before each one
                // is mapped to its reflected wrapper.
                val nonSyntheticConstructors = FilteredSequence(SyntheticMemberFilter.INSTANCE, constructorSequence, false)
                val javaConstructors = SequenceOps.toList(SequenceOps.map(ConstructorMapper.INSTANCE, nonSyntheticConstructors))
                val result = ListFactory.sizedFor(javaConstructors)
                // constructors starts as the same object as result. Anything added to result below
                // is therefore what the synthetic parts provider and signature enhancement see,
                // unless the annotation fallback reassigns constructors.
                var constructors: List<Any?> = result
                @Suppress("UNCHECKED_CAST")
                for (javaConstructor in javaConstructors as List<ReflectConstructor>) {
                    val classDescriptor = scope.ownerDescriptor
                    val scopeContext = (scope as JavaClassMemberScope).context
                    val annotations = LazyAnnotations(scopeContext, javaConstructor, false)
                    val constructorDescriptor = JavaConstructorDecl.create(
                        classDescriptor,
                        JavaSource(javaConstructor),
                        annotations,
                        false,
                    )
                    // Passed as an offset so that the constructor's type parameter scope starts
                    // after the class's declared type parameters.
                    val typeParameterOffset = classDescriptor.declaredTypeParameters().size
                    val constructorContext = ResolverContext(
                        scopeContext.defaultQualifiers,
                        scopeContext.components,
                        TypeParameterScope(constructorDescriptor, scopeContext, javaConstructor, typeParameterOffset),
                    )
                    val member = javaConstructor.member
                    var genericParameterTypes = member.genericParameterTypes
                    val length = genericParameterTypes.size
                    val valueParameters = if (length == 0) {
                        EmptyLists.INSTANCE
                    } else {
                        val declaringClass = member.declaringClass
                        // constructors of inner classes take the outer instance first
                        if (declaringClass.declaringClass != null && !Modifier.isStatic(declaringClass.modifiers)) {
                            // For example, an inner class constructor with three generic parameter
                            // types keeps the types at indices 1 and 2.
                            genericParameterTypes = ArrayCopies.copyRange(genericParameterTypes, 1, length)
                        }
                        var parameterAnnotations = member.parameterAnnotations
                        val annotationCount = parameterAnnotations.size
                        val typeCount = genericParameterTypes.size
                        // With fewer annotation arrays than parameter types the two cannot be
                        // paired, so resolution stops with an error that names the member.
                        if (annotationCount < typeCount) {
                            throw Failures.withSubject(member, "Illegal generic signature: ", Helpers.newBuilder())
                        }
                        if (annotationCount > typeCount) {
                            // Extra annotation arrays are dropped from the front. With 3 arrays
                            // and 2 types, copyRange keeps indices 1 and 2, so the last arrays
                            // line up with the types.
                            parameterAnnotations = ArrayCopies.copyRange(parameterAnnotations, annotationCount - typeCount, annotationCount)
                        }
                        javaConstructor.valueParameters(genericParameterTypes, parameterAnnotations, member.isVarArgs)
                    }
                    // Resolved in the constructor's own context, whose type parameter scope covers
                    // the constructor's type parameters.
                    val resolved = JavaClassMemberScope.resolveValueParameters(valueParameters, constructorDescriptor, constructorContext)
                    val classTypeParameters = classDescriptor.declaredTypeParameters()
                    val typeParameters = javaConstructor.getTypeParameters()
                    val resolvedTypeParameters = ListCapacity.sizedFor(typeParameters)
                    for (typeParameter in typeParameters) {
                        // Requires every constructor type parameter to resolve in that context; a
                        // null here throws NullPointerException.
                        resolvedTypeParameters.add(constructorContext.typeParameterResolver.resolveTypeParameter(typeParameter)!!)
                    }
                    // Class type parameters come before the constructor type parameters in the
                    // combined list.
                    val allTypeParameters = CollectionsExt.plus(classTypeParameters, resolvedTypeParameters)
                    constructorDescriptor.initialize(
                        resolved.descriptors,
                        allTypeParameters,
                        VisibilityConverter.convert(javaConstructor.visibility()),
                    )
                    // Parameter names taken from reflection are not marked stable. Whether they
                    // were synthesized comes from the resolution step above.
                    constructorDescriptor.setHasStableParameterNames(false)
                    constructorDescriptor.setHasSynthesizedParameterNames(resolved.hasSynthesizedNames)
                    constructorDescriptor.setReturnType(classDescriptor.defaultType())
                    result.add(constructorDescriptor)
                }
                // records get a canonical constructor unless one with the same signature is declared
                val isRecordMethod = RecordSupport.cache().isRecordMethod
                // Record detection goes through a cached reflective method. When that method is
                // not available, the whole record branch is skipped.
                if (isRecordMethod != null && Helpers.invokeOn(klass, isRecordMethod) as Boolean) {
                    val classDescriptor = scope.ownerDescriptor
                    val annotations = NoAnnotations.INSTANCE
                    val scopeContext = (scope as JavaClassMemberScope).context
                    val recordConstructor = JavaConstructorDecl.create(classDescriptor, JavaSource(classInfo), annotations, true)
                    val recordComponents = classInfo.recordComponents()
                    val parameters = ListFactory.sizedFor(recordComponents)
                    val attributes = TypeAttributeFactory.create(BoxedInts.SECOND, null, false, false)
                    // Parameter indices follow the order of the record components, starting at 0.
                    var index = 0
                    @Suppress("UNCHECKED_CAST")
                    for (component in recordComponents as List<RecordComponentInfo>) {
                        val type = scopeContext.typeResolver.transformType(attributes, component.type())
                        val name = component.name()
                        val source = JavaSource(component)
                        parameters.add(
                            ValueParameterDecl(recordConstructor, source, null, annotations, name, type, null, index, false, false, false),
                        )
                        index++
                    }
                    recordConstructor.setHasSynthesizedParameterNames(false)
                    var visibility = classDescriptor.visibility()
                    // Maps a protected-static class visibility to protected-and-package for the
                    // constructor; any other visibility is used as it is.
                    if (visibility == ConstructorVisibilities.PROTECTED_STATIC) {
                        visibility = ConstructorVisibilities.PROTECTED_AND_PACKAGE
                    }
                    recordConstructor.initializeParameters(parameters, visibility)
                    recordConstructor.setHasStableParameterNames(false)
                    recordConstructor.setReturnType(classDescriptor.defaultType())
                    // The canonical constructor is added only if no constructor already in result
                    // renders to the same signature string.
                    val signature = SignatureRenderer.render(recordConstructor, false, true)
                    if (result.none { SignatureRenderer.render(it as FunctionDecl, false, true) == signature }) {
                        result.add(recordConstructor)
                    }
                }
                val components = context.components
                val syntheticPartsProvider = components.syntheticPartsProvider
                val classDescriptor = scope.ownerDescriptor
                // Called for its effect on constructors, which is still result at this point; its
                // return value is not used.
                syntheticPartsProvider.generateConstructors(constructors, classDescriptor, context)
                val signatureEnhancement = components.signatureEnhancement
                // The fallback runs only when no declared, record or synthetic constructor was
                // added. In that case a non-annotation class ends up with an empty list.
                if (result.isEmpty()) {
                    val isAnnotation = klass.isAnnotation
                    klass.isInterface
                    if (!isAnnotation) {
                        constructors = EmptyLists.INSTANCE
                    } else {
                        // annotation classes get a default constructor with one parameter per method
                        val annotations = NoAnnotations.INSTANCE
                        val scopeContext = (scope as JavaClassMemberScope).context
                        // Like the record constructor, this one is created with true as the final
                        // flag and is sourced from the class info rather than from a member.
                        val defaultConstructor = JavaConstructorDecl.create(classDescriptor, JavaSource(classInfo), annotations, true)
                        val methods = classInfo.methods()
                        val parameters = ListFactory.sizedFor(methods)
                        val attributes = TypeAttributeFactory.create(BoxedInts.SECOND, null, true, false)
                        // The method named AnnotationNames.DEFAULT_MEMBER is set apart so that it
                        // can take parameter index 0.
                        val valueMethods = ArrayList<Any?>()
                        val otherMethods = ArrayList<Any?>()
                        for (method in methods) {
                            if ((method as ReflectMember).name() == AnnotationNames.DEFAULT_MEMBER) {
                                valueMethods.add(method)
                                continue
                            }
                            otherMethods.add(method)
                        }
                        valueMethods.size
                        val valueMethod = CollectionsExt.firstOrNull(valueMethods) as ReflectMethod?
                        var offset = 1
                        if (valueMethod != null) {
                            val returnType = valueMethod.member.genericReturnType
                            val javaType = ReflectTypeFactory.create(returnType)
                            val isArray = javaType is ReflectArrayType
                            val typeResolver = scopeContext.typeResolver
                            // An array return type passes both the array type and its element type
                            // to addValueParameter. A non-array type passes null for the element
                            // type.
                            val pair = if (isArray) {
                                val arrayType = javaType as ReflectArrayType
                                Pair(
                                    typeResolver.transformArrayType(arrayType, attributes, true),
                                    typeResolver.transformType(attributes, arrayType.componentType),
                                )
                            } else {
                                Pair(typeResolver.transformType(attributes, javaType), null)
                            }
                            ClassMemberScope.addValueParameter(
                                parameters,
                                defaultConstructor,
                                valueMethod,
                                pair.first as KType,
                                pair.second as KType?,
                                0,
                            )
                        }
                        // The other methods are numbered after the value method. With a value
                        // method and two others the indices are 0, 1 and 2; without one they are 0
                        // and 1.
                        var index = 0
                        if (valueMethod == null) {
                            offset = 0
                        }
                        @Suppress("UNCHECKED_CAST")
                        for (method in otherMethods as List<ReflectMethod>) {
                            val typeResolver = scopeContext.typeResolver
                            val returnType = method.member.genericReturnType
                            ClassMemberScope.addValueParameter(
                                parameters,
                                defaultConstructor,
                                method,
                                typeResolver.transformType(attributes, ReflectTypeFactory.create(returnType)),
                                null,
                                index + offset,
                            )
                            index++
                        }
                        defaultConstructor.setHasSynthesizedParameterNames(false)
                        var visibility = classDescriptor.visibility()
                        if (visibility == ConstructorVisibilities.PROTECTED_STATIC) {
                            visibility = ConstructorVisibilities.PROTECTED_AND_PACKAGE
                        }
                        defaultConstructor.initializeParameters(parameters, visibility)
                        // Unlike the reflected and record constructors, this default constructor
                        // is marked as having stable parameter names.
                        defaultConstructor.setHasStableParameterNames(true)
                        defaultConstructor.setReturnType(classDescriptor.defaultType())
                        constructors = SingletonLists.of(defaultConstructor)
                    }
                }
                // Signature enhancement runs last, over whichever list constructors now holds, and
                // its output is converted with toList.
                CollectionsExt.toList(signatureEnhancement.enhanceSignatures(constructors, context))
            }
            10 -> {
                val context = first as ResolverContext
                val scope = second as ClassMemberScope
                // Collects into a set the nested class names that the synthetic parts provider
                // reports for the scope's owner.
                CollectionsExt.toSet(
                    context.components.syntheticPartsProvider.nestedClassNames(scope.ownerDescriptor, context),
                )
            }
            11 -> null
            12 -> {
                val typeParameter = first as DeserializedTypeParam
                val proto = second as TypeParameterProto
                val context = typeParameter.context
                // Loads the type parameter's annotations from its proto, using the name resolver
                // of the parameter's own deserialization context.
                context.components.annotationLoader.loadTypeParameterAnnotations(proto, context.nameResolver)
            }
            13 -> {
                val classDescriptor = first as DeserializedClassDecl
                val proto = second as ClassProto
                // Loads the class annotations through the class's proto container and returns them
                // as a list.
                CollectionsExt.toList(
                    classDescriptor.context.components.annotationLoader.loadClassAnnotations(proto, classDescriptor.protoContainer),
                )
            }
            14 -> {
                val memberIndex = first as ProtoMemberIndex
                val scope = second as DeserializedScope
                // Yields function names that come from supertypes or from the additional parts
                // provider but have no proto in this scope. If supertypes give foo and bar and foo
                // is declared here, the result is bar.
                val declaredNames = memberIndex.functionProtos.keys
                val names: Collection<*>
                if (scope is PackageMemberScope) {
                    // A package scope contributes no inherited names, so the result is empty.
                    names = EmptySets.INSTANCE
                } else {
                    val classScope = scope as ClassMemberScopeDeserialized
                    val classDescriptor = classScope.classDescriptor
                    val supertypes = (classDescriptor.typeConstructor as DeserializedTypeConstructor).supertypesValue.invoke().allSupertypes
                    val collected = LinkedHashSet<Any?>()
                    names = collected
                    val iterator = supertypes.iterator()
                    while (iterator.hasNext()) {
                        // The iterator is passed into nextMemberScope, and the loop itself only
                        // checks hasNext.
                        IterableOps.addAll(KType.nextMemberScope(iterator).functionNames(), collected)
                    }
                    collected.addAll(classScope.context.components.additionalPartsProvider.additionalFunctionNames(classDescriptor))
                }
                SetOps.minus(names, declaredNames)
            }
            15 -> {
                val memberIndex = first as ProtoMemberIndex
                val scope = second as DeserializedScope
                // Works like kind 14 but for property names, and adds no names from the additional
                // parts provider.
                val declaredNames = memberIndex.propertyProtos.keys
                val names: Collection<*>
                if (scope is PackageMemberScope) {
                    names = EmptySets.INSTANCE
                } else {
                    val supertypes = ((scope as ClassMemberScopeDeserialized).classDescriptor.typeConstructor as DeserializedTypeConstructor)
                        .supertypesValue.invoke().allSupertypes
                    val collected = LinkedHashSet<Any?>()
                    names = collected
                    val iterator = supertypes.iterator()
                    while (iterator.hasNext()) {
                        IterableOps.addAll(KType.nextMemberScope(iterator).variableNames(), collected)
                    }
                }
                SetOps.minus(names, declaredNames)
            }
            else -> {
                // Refines each lazily computed supertype with the refiner in second and keeps
                // their order. A null supertype list is treated as empty.
                val typeConstructor = first as RefiningTypeConstructor
                val refiner = second as TypeRefiner?
                var types = typeConstructor.lazySupertypes.getValue() as List<*>?
                if (types == null) {
                    types = EmptyLists.INSTANCE
                }
                val refinedTypes = ListCapacity.sizedFor(types)
                @Suppress("UNCHECKED_CAST")
                for (type in types as List<UnwrappedType>) {
                    var refined: UnwrappedType = type
                    // Fixed types are added exactly as they are.
                    if (refined !is FixedType) {
                        if (refined is CapturedTypeBase) {
                            refined = CapturedTypeBase.refine(refiner, refined)
                        } else if (refined is LazyRefinedType) {
                            val lazyType = refined
                            // If the lazy refinement returns null, the original lazy type is kept.
                            refined = lazyType.refinement.invoke(refiner) as UnwrappedType? ?: lazyType
                        } else if (refined !is SimpleTypeBase) {
                            if (refined is CapturedTypeInstance) {
                                val captured = refined
                                val refinedConstructor = captured.typeConstructor.refine(refiner)
                                refined = CapturedTypeInstance(
                                    captured.captureStatus,
                                    captured.attributes,
                                    refinedConstructor,
                                    captured.isMarkedNullable,
                                )
                            } else if (refined is EnhancedFlexibleType) {
                                val enhanced = refined
                                // Rebuilt from the same origin and enhancement, without passing
                                // the refiner.
                                refined = EnhancedFlexibleType(enhanced.origin, enhanced.enhancement)
                            } else {
                                val isRaw = refined is RawFlexibleType
                                val flexible = refined as FlexibleTypeBase
                                val lowerBound = flexible.lowerBound
                                val upperBound = flexible.upperBound
                                // The bounds are carried over without refinement, and a raw
                                // flexible type stays raw in the copy.
                                refined = if (isRaw) {
                                    RawFlexibleType(lowerBound, upperBound)
                                } else {
                                    PlainFlexibleType(lowerBound, upperBound, 0)
                                }
                            }
                        } else {
                            val simpleType = refined as SimpleTypeBase
                            // Error types skip refinement and are added unchanged.
                            refined = if (simpleType !is ErrorTypeBase) {
                                KType.refine(simpleType, simpleType, refiner)
                            } else {
                                simpleType
                            }
                        }
                    }
                    refinedTypes.add(refined)
                }
                refinedTypes
            }
        }
    }
}
