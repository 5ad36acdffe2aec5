/*
 * Represents an entity as a handle made of a DataModel and a numeric id; component data lives in
 * the data model, not in this object. The factories allocate a regular, global or non-networked
 * id, taking the data model from EntityContext unless one is passed, and then write any given
 * components through setComponent. Reads borrow a pooled instance of the component class and fill
 * it with read. Presence checks, removal and change marking turn a component class into its typeID
 * through the component manager from EntityContext.
 */
package com.meta.spatial.core

import kotlin.reflect.KClass

class Entity(val dataModel: DataModel, val id: Long) {
    /**
     * Captured for every constructed handle, including those made by nullEntity and
     * childrenOfAttrId; toString prints it when it is non-null.
     */
    val creationDebugInfo: EntityCreationDebugInfo? = EntityDebugInfo.captureDebugInfoIfEnabled()

    companion object {
        fun create(components: List<ComponentBase>): Entity {
            // requireNotNull throws IllegalArgumentException when EntityContext supplies no data
            // model, before any id is allocated.
            val dataModel_ = requireNotNull(EntityContext.getDataModel())
            return Entity(
                dataModel_,
                dataModel_.allocateEntity(),
                components,
            )
        }

        fun createGlobal(components: List<ComponentBase>): Entity {
            val dataModel_ = requireNotNull(EntityContext.getDataModel())
            return Entity(
                dataModel_,
                dataModel_.allocateGlobalEntity(),
                components,
            )
        }

        fun createNonNetworked(components: List<ComponentBase>): Entity {
            val dataModel_ = requireNotNull(EntityContext.getDataModel())
            return Entity(
                dataModel_,
                dataModel_.allocateNonNetworkedEntity(),
                components,
            )
        }

        // The vararg overloads only copy the array into a list and defer to the list overloads.
        fun create(vararg components: ComponentBase): Entity {
            return create(components.toList())
        }

        fun createGlobal(vararg components: ComponentBase): Entity {
            return createGlobal(components.toList())
        }

        fun createNonNetworked(vararg components: ComponentBase): Entity {
            return createNonNetworked(components.toList())
        }

        fun create(): Entity {
            return create(requireNotNull(EntityContext.getDataModel()))
        }

        fun createGlobal(): Entity {
            return createGlobal(requireNotNull(EntityContext.getDataModel()))
        }

        fun createNonNetworked(): Entity {
            return createNonNetworked(requireNotNull(EntityContext.getDataModel()))
        }

        // The overloads that take a DataModel skip EntityContext and attach no components.
        fun create(dm: DataModel): Entity {
            return Entity(dm, dm.allocateEntity())
        }

        fun createGlobal(dm: DataModel): Entity {
            return Entity(dm, dm.allocateGlobalEntity())
        }

        fun createNonNetworked(dm: DataModel): Entity {
            return Entity(dm, dm.allocateNonNetworkedEntity())
        }

        fun create(component: ComponentBase): Entity {
            val dataModel_ = requireNotNull(EntityContext.getDataModel())
            return Entity(
                dataModel_,
                dataModel_.allocateEntity(),
                listOf(component),
            )
        }

        fun createGlobal(component: ComponentBase): Entity {
            val dataModel_ = requireNotNull(EntityContext.getDataModel())
            return Entity(
                dataModel_,
                dataModel_.allocateGlobalEntity(),
                listOf(component),
            )
        }

        fun createNonNetworked(component: ComponentBase): Entity {
            val dataModel_ = requireNotNull(EntityContext.getDataModel())
            return Entity(
                dataModel_,
                dataModel_.allocateNonNetworkedEntity(),
                listOf(component),
            )
        }

        // Builds a handle with id 0 without allocating anything in the data model.
        fun nullEntity(): Entity {
            return Entity(
                requireNotNull(EntityContext.getDataModel()),
                0L,
            )
        }
    }

    /**
     * Wraps an existing id; nothing is allocated and no component is written.
     */
    constructor(id: Long) : this(requireNotNull(EntityContext.getDataModel()), id)

    constructor(dataModel: DataModel, id: Long, components: List<ComponentBase>) : this(
        dataModel,
        id,
    ) {
        // Runs after the primary constructor, so dataModel, id and creationDebugInfo are already
        // set when each component's write sees this entity.
        setComponents(components)
    }

    /**
     * Int ids are widened with toLong, so Entity(dm, 5) and Entity(dm, 5L) are equal.
     */
    constructor(dataModel: DataModel, id: Int) : this(dataModel, id.toLong())

    constructor(dataModel: DataModel, id: Long, vararg components: ComponentBase) : this(
        dataModel,
        id,
        components.toList(),
    )

    constructor(id: Int) : this(requireNotNull(EntityContext.getDataModel()), id.toLong())

    fun isNonNetworked(): Boolean {
        return dataModel.isNonNetworkedEntity(id)
    }

    fun isLocal(): Boolean {
        return dataModel.isLocalEntity(id)
    }

    fun isGlobal(): Boolean {
        return dataModel.isGlobalEntity(id)
    }

    fun setComponent(c: ComponentBase): Entity {
        val manager = requireNotNull(EntityContext.getComponentManager())
        val componentClass: Class<*> = c.javaClass
        // The runtime class is checked, not the static type, so a subclass instance is looked up
        // under its own class.
        manager.assertComponent(componentClass.kotlin)
        c.write(this)
        return this
    }

    fun setComponents(vararg components: ComponentBase): Entity {
        return setComponents(components.toList())
    }

    fun setComponents(components: List<ComponentBase>): Entity {
        // Components are written in list order; if one setComponent throws, the components before
        // it stay written.
        components.forEach { component -> setComponent(component) }
        return this
    }

    /**
     * Both key-value helpers pass this entity's id and return the data model's Long result
     * unchanged.
     */
    fun getComponentData(component: ComponentBase, componentData2: MutableMap<Int, Pair<AttributePrimitive, AbstractAttribute>>, componentID: Int, timeStamp: Long, cachable: Boolean): Long {
        return this.dataModel.getKeyValueComponentData(this.id, component, componentData2, componentID, timeStamp, cachable)
    }

    fun setComponentData(component: ComponentBase, componentData2: MutableMap<Int, Pair<AttributePrimitive, AbstractAttribute>>, componentID: Int): Long {
        return this.dataModel.setKeyValueComponentData(this.id, component, componentData2, componentID)
    }

    inline fun <reified T : ComponentBase> tryGetComponent(recycler: ComponentRecyler? = null): T? {
        requireNotNull(EntityContext.getComponentManager())
        // Absence is checked first, so a missing component gives null instead of reaching the
        // borrow and read in getComponent.
        if (!hasComponent<T>()) return null
        return getComponent<T>(recycler)
    }

    inline fun <reified T : ComponentBase> getComponent(recycler: ComponentRecyler? = null): T {
        return try {
            // Borrows the pooled instance of T for this id and fills it through readIntoComponent,
            // which passes the pair's Boolean on to read.
            readIntoComponent(dataModel.getOrCreatePool(T::class).borrow(id)) as T
        } catch (e: GetComponentException) {
            // With a recycler, a GetComponentException triggers recycleAll and exactly one retry,
            // and a second failure propagates. Without a recycler the original exception is
            // rethrown.
            if (recycler != null) {
                recycler.recycleAll()
                readIntoComponent(dataModel.getOrCreatePool(T::class).borrow(id)) as T
            } else {
                throw e
            }
        }
    }

    inline fun <reified T : ComponentBase> buildGetComponentExceptionMessage(e: GetComponentException): String {
        return "Failed to get component ${T::class.java.name} from entity $id: ${e.message}"
    }

    inline fun <reified T : ComponentBase> requireComponent(errorMessage: String): T {
        requireNotNull(EntityContext.getComponentManager())
        if (!hasComponent<T>()) {
            // The message embeds this entity's toString, which itself reads every component
            // present.
            throw RuntimeException("Component '${T::class.java.name}' required but not found on entity $this. $errorMessage")
        }
        return getComponent<T>()
    }

    fun getComponentsDebugString(): String {
        val manager =
            EntityContext.getComponentManager()
                ?: return "Components: (no manager)"
        val sb = StringBuilder()
        val newline = "\n"
        sb.append("Components:").append(newline)
        var count = 0
        // Walks every class registered in the manager, not only this entity's components, and
        // skips any whose typeID has no key on this entity.
        for ((componentKClass, componentInfo) in manager.components) {
            val typeId = componentInfo.typeID
            if (!hasKey(typeId)) continue
            // count counts present keys, so a component that fails to read still prevents the
            // (none) line.
            count++
            try {
                val component =
                    tryReadIntoComponent(dataModel.getOrCreatePool(componentKClass).borrow(id), typeId)
                if (component != null) {
                    sb.append("  - ").append(componentInfo.name).append(": ").append(component).append(newline)
                }
            } catch (e: Exception) {
                // A failing read is reported inline, so one bad component does not abort the whole
                // dump.
                sb.append("  - ").append(componentInfo.name).append(": <error reading: ${e.message}>").append(newline)
            }
        }
        if (count == 0) {
            sb.append("  (none)").append(newline)
        }
        return sb.toString()
    }

    internal fun getComponentFromKClass(klass: KClass<*>): ComponentBase {
        return readIntoComponent(dataModel.getOrCreatePool(klass).borrow(id))
    }

    fun <T : ComponentBase> readIntoComponent(cls: Pair<T, Boolean>): T {
        // Fills the borrowed instance in place and returns that same object, not a new one.
        cls.first.read(this, cls.second)
        return cls.first
    }

    fun <T : ComponentBase> tryReadIntoComponent(cls: Pair<T, Boolean>, componentTypeID: Int): T? {
        if (this.hasKey(componentTypeID)) {
            return readIntoComponent(cls)
        }

        return null
    }

    inline fun <reified T : ComponentBase> tryRemoveComponent(): Boolean {
        requireNotNull(EntityContext.getComponentManager())
        // Returns whether the component was present. Removal happens only in that case, so an
        // absent component gives false instead of removeComponent's check failure.
        return hasComponent<T>().also { result -> if (result) removeComponent<T>() }
    }

    inline fun <reified T : ComponentBase> removeComponent(): Entity {
        val manager = requireNotNull(EntityContext.getComponentManager())
        // check throws IllegalStateException when the component is absent.
        check(hasComponent<T>()) { "Entity $this does not have component ${T::class.java.name}" }
        removeComponentInternal(T::class, manager.assertComponent(T::class).typeID, manager)
        return this
    }

    fun removeComponentInternal(
        klass: KClass<*>,
        classTypeId: Int,
        manager: ComponentManager,
    ) {
        // Builds a throwaway instance only to read the attribute ids in its packed schema; these
        // are removed from the data model together with classTypeId.
        val componentTypeIDs = manager
            .createInstance(klass)
            .first
            .attributeIdToPackedSchema
            .keys
            .toIntArray()
        dataModel.removeComponent(id, classTypeId, componentTypeIDs)
        // clearEnt is called on the class's pool for this id only after the data has been removed.
        dataModel.getOrCreatePool(klass).clearEnt(id)
    }

    /**
     * Non-reified form of hasComponent, for callers that hold only a KClass.
     */
    fun checkHasComponent(clazz: KClass<out ComponentBase>): Boolean =
        dataModel.hasKey(id, requireNotNull(EntityContext.getComponentManager()).assertComponent(clazz).typeID)

    /**
     * metadata() runs on every call, before the presence check, because its result is passed as
     * requireComponent's argument.
     */
    inline fun <reified T : ComponentBase> newRequiredComponent(metadata: () -> String): T =
        requireComponent(metadata())

    inline fun <reified T : ComponentBase> hasComponent(): Boolean {
        val manager = requireNotNull(EntityContext.getComponentManager())
        return dataModel.hasKey(id, manager.assertComponent(T::class).typeID)
    }

    inline fun <reified T : ComponentBase> markComponentChanged(): Entity {
        val manager = requireNotNull(EntityContext.getComponentManager())
        dataModel.markComponentChanged(id, manager.assertComponent(T::class).typeID)
        return this
    }

    fun <T : EventArgs> registerEventListener(
        eventName: String,
        listener: (Entity, T) -> Unit,
    ): Entity {
        // The wrapper casts each event's args to T before calling listener; the handle itself is
        // returned for chaining.
        this.dataModel.registerEventListener(this, eventName) { ent, args ->
            listener(ent, args as T)
        }
        return this
    }

    fun willBeDeleted(): Boolean {
        return dataModel.willBeDeleted(id)
    }

    fun destroy() {
        // Pooled instances for this id are cleared before the entity is deleted from the data
        // model.
        dataModel.clearEntityFromPools(id)
        dataModel.deleteEntity(id)
    }

    override fun toString(): String {
        val entity = this
        // Both early returns skip the creation debug info and the components dump appended below.
        val componentManager = EntityContext.getComponentManager() ?: return "Entity(id=$id, components=[])"
        val components = mutableListOf<Any>()
        componentManager.let { manager ->
            val typeIds = entity.dataModel.getComponentIdsForEntity(
                entity.id,
                manager,
            ) ?: return "Entity(id=$id, components=[])"
            for (typeId in typeIds) {
                // A type id listed for the entity is still skipped unless hasKey confirms it.
                if (!entity.dataModel.hasKey(
                        entity.id,
                        typeId,
                    )
                ) {
                    continue
                }

                // token is the read component, null for an unknown type id, or an error string, so
                // one failing read does not abort toString.
                val token = try {
                    val kClass = manager.getClassByTypeID(typeId)
                    if (kClass != null) {
                        entity.getComponentFromKClass(kClass)
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    "Component(id=$typeId, error=${e.message})"
                }
                if (token != null) {
                    components.add(token)
                }
            }
        }
        val builder = StringBuilder()
        // With components A and B on id 5, the result is Entity(id=5, components=[, then A and B
        // each on its own line indented by two spaces and separated by a comma, then ] on a final
        // line.
        builder.append(
            if (components.isEmpty()) {
                "Entity(id=${entity.id}, components=[])"
            } else {
                "Entity(id=${entity.id}, components=[\n  ${components.joinToString(",\n  ")}\n])"
            },
        )

        creationDebugInfo?.let { debugInfo ->
            builder.append('\n')
            builder.append("Time alive: ").append(debugInfo.formatTimeAlive())
            builder.append('\n')
            debugInfo.creationStacktraceMessage?.let { builder.append(it) }
        }

        // When the flag is set, the getComponentsDebugString dump follows, which reads the
        // components a second time.
        if (EntityDebugInfo.includeComponentsInfo) {
            builder.append('\n').append(getComponentsDebugString())
        }

        return builder.toString()
    }

    fun setMap(attributeKeyId: Int, map: HashMap<*, *>) {
        dataModel.setKeyValueMap(this.id, attributeKeyId, map)
    }

    fun addToMap(attributeKeyId: Int, map: HashMap<*, *>) {
        dataModel.addToKeyValueMap(this.id, attributeKeyId, map)
    }

    /**
     * The native call returns a flat array of alternating keys and values, and the loop pairs
     * ints[i] with ints[i+1]. For example, [1, 10, 2, 20] gives {1=10, 2=20}, and an empty array
     * gives an empty map because 0..-1 is empty.
     */
    inline fun <reified T, reified V> getMap(attributeKeyId: Int): HashMap<T, V> {
        val ints = dataModel.nativeGetKeyValueMap((this.dataModel).dataModel_, this.id, attributeKeyId)
        val map: HashMap<T, V> = hashMapOf()
        for (i in 0..ints.size - 1 step 2) {
            map.put(ints[i] as T, ints[i + 1] as V)
        }
        return map
    }

    fun <T, V> trySetMapValue(attributeKeyId: Int, key: T, value: T): Boolean {
        return this.dataModel.setKeyValueMapValueAt(this.id, attributeKeyId, key as Any, value as Any)
    }

    inline fun <reified T, reified V> tryGetMapValue(attributeKeyId: Int, key: T): V? {
        val entity = this
        // as? V yields null both when nothing is stored and when the stored value is not a V.
        return entity.dataModel.getAttributeValueAt(entity.id, attributeKeyId, key as Any) as? V
    }

    inline fun <reified T : ComponentBase> getAttributeName(attributeId: Int): String? {
        return try {
            val manager = requireNotNull(EntityContext.getComponentManager())
            // The second element of an attributeTypes entry is the key string that the attribute
            // registered in its init. Any exception, including a missing manager, gives null.
            manager.createInstance(T::class).first.attributeTypes[attributeId]?.second
        } catch (e: Exception) {
            null
        }
    }

    internal fun hasKey(attributeKeyId: Int): Boolean {
        return dataModel.hasKey(this.id, attributeKeyId)
    }

    fun childrenOfAttrId(attributeKeyId: Int): Sequence<Entity> {
        val dataModel = this.dataModel.childrenOfAttrId(this.id, attributeKeyId)
        // A null or empty id collection gives an empty sequence; otherwise one handle per id is
        // created lazily in the same data model.
        return if (dataModel == null || dataModel.isEmpty()) {
            emptySequence()
        } else {
            dataModel
                .asSequence()
                .map { id -> Entity(this.dataModel, id) }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Classes are compared exactly, so a subclass instance never equals a plain Entity.
        if (other == null || this::class != other::class) return false
        other as Entity
        return this.id == other.id && this.dataModel == other.dataModel
    }

    override fun hashCode(): Int {
        // Hashing only the id gives equal handles equal hashes. Handles with the same id in
        // different data models share a hash but are not equal.
        return id.hashCode()
    }
}
