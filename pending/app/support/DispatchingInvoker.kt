/*
 * A no-argument Producer that casts its single stored value according to kind and computes one
 * result from it, mostly name sets and supertype collections; an unknown kind returns the value
 * unchanged.
 */
package app.support

class DispatchingInvoker(
  val value: Any?,
  val kind: Int,
) : FunctionMarker, Producer {
  override fun invoke(): Any? {
    return when (kind) {
      0 -> ValueFactory.create(value as ValueSource)
      1 -> {
        // Gathers names of function and property members contributed by every supertype scope,
        // then adds the function and property names listed in the class proto; the HashSet keeps
        // one copy of a name seen in both.
        val typeScope: ClassMemberIndex = value as ClassMemberIndex
        val set: HashSet<Any?> = CollectionFactory.newHashSet()
        val typeConstraints: DeserializedClass = typeScope.owner
        val iterator: Iterator<*> = typeConstraints.typeConstructor.getSupertypes().iterator()
        while (iterator.hasNext()) {
          val invoker: DescriptorScope = AbstractType.nextOf(iterator)
          var invoker0: NameFilter = NameFilter.DEFAULT
          val iterator0: Iterator<Descriptor> =
              (invoker.getContributedDescriptors(KindFilter.DEFAULT, invoker0) as Collection<Descriptor>)
                  .iterator()
          while (iterator0.hasNext()) {
            val invoker1: Descriptor = iterator0.next()
            if (invoker1 !is FunctionMember && invoker1 !is PropertyMember) {
              continue
            }
            val invoker2: Name = invoker1.getName()
            set.add(invoker2)
          }
        }
        val invoker3: ClassProto = typeConstraints.classProto
        val iterator1: Iterator<FunctionProto> = invoker3.function_.iterator()
        while (iterator1.hasNext()) {
          val invoker4: FunctionProto = iterator1.next()
          set.add(Names.resolve(typeConstraints.context.nameResolver, invoker4.name_))
        }
        val iterator2: Iterator<PropertyProto> = invoker3.property_.iterator()
        while (iterator2.hasNext()) {
          val invoker5: PropertyProto = iterator2.next()
          set.add(Names.resolve(typeConstraints.context.nameResolver, invoker5.name_))
        }
        SetOps.union(set, set)
      }
      2 -> {
        val propertyListInvoker: Producer = value as Producer
        CollectionOps.toSet(propertyListInvoker.invoke() as Iterable<*>)
      }
      3 -> {
        // Stub scopes contribute no supertype names; for other scopes, a supertype with null
        // classifier names makes invoke return null for the whole set.
        val invoker: ClassScope = value as ClassScope
        val set: Collection<*> =
            when (invoker) {
              is StubClassScope -> EmptyCollection.INSTANCE
              else -> {
                val invoker1: AbstractTypeConstructor =
                    (invoker as DeserializedClassScope).owner.typeConstructor as AbstractTypeConstructor
                val iterable: List<*> = invoker1.supertypes.invoke().allSupertypes
                val arrayList: MutableCollection<Any?> = CollectionFactory.newArrayList()
                val iterator: Iterator<*> = iterable.iterator()
                while (iterator.hasNext()) {
                  val element: Set<Name> =
                      AbstractType.nextOf(iterator).getClassifierNames() ?: return null
                  MutableCollectionOps.addAll(element, arrayList)
                }
                arrayList
              }
            }
        val names: Set<*> = ReflectionHelpers.namesOf(invoker.owner) as Set<*>
        // The result joins supertype classifier names, the names indexed by this scope and the
        // names taken from its owner.
        SetOps.union(set, SetOps.union(invoker.index.byName.keys, names))
      }
      4 -> {
        val invoker: PendingLookup = value as PendingLookup
        val propTypeSpec: LookupSource = invoker.source
        // The provider's lookup result for the stored key and context is copied into a list.
        CollectionOps.toList(propTypeSpec.components.provider.lookup(invoker.key, propTypeSpec.context))
      }
      5 -> {
        val invoker: AbstractTypeConstructor = value as AbstractTypeConstructor
        // Supertypes are computed again on every call and wrapped in a SupertypeSet.
        val collection: Collection<AbstractType> = invoker.computeSupertypes()
        SupertypeSet(collection)
      }
      6 -> TypeFactory.create((value as TypeHolder).type)
      7 -> ReflectionHelpers.computeWith(value, ComputeMode.DEFAULT)
      8 -> {
        val invoker: OptionalProducer = value as OptionalProducer
        // A missing producer yields null instead of failing.
        invoker.producer?.invoke()
      }
      else -> value
    }
  }
}
