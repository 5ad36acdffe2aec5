/*
 * Builds spatial component instances from the "extras.meta_spatial.components" object of a glXF
 * node's JSON. Each key there is a fully qualified class name, which is created through the
 * component manager of the current EntityContext. Each attribute object under it is then checked
 * against attributeTypes and against the component's own attribute type before its parsed "value"
 * is written under its "keyString" id. Entity-typed attributes are not set here; they are queued
 * on GLXFEntityManager.entityAttributeReferenceList. Malformed input throws instead of being
 * skipped, so one bad attribute aborts the whole node.
 */
package com.meta.spatial.toolkit

import android.content.Context
import com.meta.spatial.core.AttributePrimitive
import com.meta.spatial.core.ComponentBase
import com.meta.spatial.core.EntityContext
import java.util.EnumSet
import org.json.JSONException
import org.json.JSONObject

object GLXFManagerComponentUtils {
    /**
     * Maps the JSON "type" names to the primitive the component stores them as. Several names
     * share a primitive: Boolean is stored as INT, Color4 as VECTOR4 and PathByFilePicker as
     * STRING, so a Boolean attribute passes the check against an Int field. Names missing from the
     * map, such as enum class names or "Int?", give null and skip the compatibility check.
     */
    @JvmField
    val attributeTypes: Map<String, AttributePrimitive> =
        mapOf(
            Pair<String, AttributePrimitive>("Int", AttributePrimitive.INT),
            Pair<String, AttributePrimitive>("Float", AttributePrimitive.FLOAT),
            Pair<String, AttributePrimitive>("Long", AttributePrimitive.LONG),
            Pair<String, AttributePrimitive>("String", AttributePrimitive.STRING),
            Pair<String, AttributePrimitive>("Boolean", AttributePrimitive.INT),
            Pair<String, AttributePrimitive>("Vector2", AttributePrimitive.VECTOR2),
            Pair<String, AttributePrimitive>("Vector3", AttributePrimitive.VECTOR3),
            Pair<String, AttributePrimitive>("Vector4", AttributePrimitive.VECTOR4),
            Pair<String, AttributePrimitive>("Color4", AttributePrimitive.VECTOR4),
            Pair<String, AttributePrimitive>("Pose", AttributePrimitive.POSE),
            Pair<String, AttributePrimitive>("UUID", AttributePrimitive.UUID),
            Pair<String, AttributePrimitive>(
                "ExperimentalMap",
                AttributePrimitive.MAP,
            ),
            Pair<String, AttributePrimitive>("Entity", AttributePrimitive.ENTITY),
            Pair<String, AttributePrimitive>("URI", AttributePrimitive.URI),
            Pair<String, AttributePrimitive>("Time", AttributePrimitive.TIME),
            Pair<String, AttributePrimitive>("PathByFilePicker", AttributePrimitive.STRING),
        )

    /**
     * Returns an empty set when "extras", "meta_spatial" or "components" is absent or not an
     * object. Every attribute object must carry a non-empty "type" and "keyString" and a "value"
     * whose JSON kind fits the type. "ExperimentalMap" also needs "keyType" and "valueType", and
     * enum types also need "alias".
     */
    fun getComponentsFromGLXFNode(nodeJson: JSONObject, context: Context): Set<ComponentBase> {
        val extras = nodeJson.optJSONObject("extras") ?: return emptySet()
        val metaSpatial = extras.optJSONObject("meta_spatial") ?: return emptySet()
        val components = metaSpatial.optJSONObject("components") ?: return emptySet()
        val componentSet = mutableSetOf<ComponentBase>()
        for (componentName in components.keys()) {
            val componentData = components.getJSONObject(componentName)
            // Looked up inside the loop, so an empty components object never needs a context. A
            // missing manager fails with an IllegalStateException that names the component being
            // loaded.
            val componentManager =
                checkNotNull(
                    EntityContext.current(),
                ) {
                    "ComponentManager is not associated with EntityContext when trying to load $componentName"
                }

            // Class lookup, the checkComponent call and instantiation failures all become one
            // IllegalStateException. Only the original exception's text is kept in the message,
            // not the exception itself as a cause.
            val (component, _) =
                try {
                    val clazz = Class.forName(componentName).kotlin
                    componentManager.checkComponent(clazz)
                    componentManager.createInstance(clazz)
                } catch (e: Exception) {
                    throw IllegalStateException("Could not create spatial component $componentName. Error message: $e")
                }
            // A null instance is skipped entirely: its attributes are not read and it is not added
            // to the result.
            if (component == null) {
                continue
            }
            for (attributeName in componentData.keys()) {
                val attributeData = componentData.getJSONObject(attributeName)
                // Only JSONException is caught here, for example a missing "value" or a value of
                // the wrong JSON kind for its getter. It is rethrown as IllegalArgumentException
                // with the original as cause; every other exception passes through unchanged.
                try {
                    val type = attributeData.optString("type")
                    if (type.isEmpty()) {
                        throw IllegalArgumentException("No type found for attribute $attributeName")
                    }
                    // Every value is stored under this keyString id, not under the JSON attribute
                    // name. The attribute name is used only in messages and in the Panel and
                    // Animated special cases.
                    val id = attributeData.optString("keyString")
                    if (id.isEmpty()) {
                        throw IllegalArgumentException("No resource ID found for attribute $attributeName")
                    }
                    // Specialized handling for Panel resource IDs and Animated start time
                    if (component.javaClass.kotlin.qualifiedName ==
                        "com.meta.spatial.toolkit.Panel" &&
                        attributeName == "panel"
                    ) {
                        // For Panel's "panel" attribute, a string such as "@layout/ui_panel" has
                        // its leading '@' dropped and is split into resource type and name. It is
                        // then resolved in the app's own package and stored as an Int resource id.
                        // If the type is not "String", control falls through to the generic path
                        // below.
                        if (type == "String") {
                            val resourceId = attributeData.getString("value")
                            val value =
                                resourceId.let {
                                    (if (it.isNotEmpty() && it[0] == '@') it.substring(1) else it)
                                        .split(
                                            "/",
                                        ).toTypedArray()
                                }
                            // "@layout/ui" gives ["layout", "ui"] and is accepted. "ui" gives one
                            // part and "layout/a/b" gives three, and both are rejected.
                            if (value.size != 2) {
                                throw IllegalArgumentException(
                                    "Resource ID $resourceId is not in the correct format",
                                )
                            }
                            val resourceType = value[0]
                            val resourceItem = value[1]
                            val resource =
                                context.resources.getIdentifier(
                                    resourceItem,
                                    resourceType,
                                    context.packageName,
                                )
                            // getIdentifier returns 0 when no such resource exists.
                            if (resource == 0) {
                                throw IllegalArgumentException("Resource ID $resourceId is not found")
                            }
                            component.setComponentDataValue(id, resource)
                            continue
                        }
                    } else if (component.javaClass.kotlin.qualifiedName ==
                        "com.meta.spatial.toolkit.Animated" &&
                        attributeName == "startTime"
                    ) {
                        // Animated's startTime is read as a millisecond offset from now. For
                        // example, value 500 read when currentTimeMillis is 1,000,000 stores
                        // 1,000,500. This path ignores the declared "type" and bypasses the
                        // compatibility check.
                        component.setComponentDataValue(
                            id,
                            attributeData.getLong("value") + System.currentTimeMillis(),
                        )
                        continue
                    }
                    // The mismatch check runs only when the component declares data for this id
                    // and the JSON type is in attributeTypes. Otherwise the value goes straight to
                    // the dispatch below.
                    val interfaceAttrType = component.getComponentDataAttributeType(id)
                    val jsonAttrType: AttributePrimitive? = attributeTypes.get(type)
                    if (component.hasComponentData(id) &&
                        jsonAttrType != null &&
                        jsonAttrType != interfaceAttrType
                    ) {
                        throw IllegalArgumentException(
                            "The JSON attribute \"$attributeName\" for component " +
                                "${component.javaClass.kotlin.qualifiedName} is of type: " +
                                "$interfaceAttrType, which is not compatible with the input's type: $type",
                        )
                    }
                    // Each branch reads "value" with the getter for that type, so a value of the
                    // wrong JSON kind raises JSONException and is rewrapped by the catch. Floats
                    // are read as double and narrowed. Color4 is parsed exactly like Vector4, and
                    // "Int?" is always rejected.
                    when (type) {
                        "String" ->
                            component.setComponentDataValue(
                                id,
                                attributeData.getString("value"),
                            )
                        "Boolean" ->
                            component.setComponentDataValue(
                                id,
                                if (attributeData.getBoolean("value")) 1 else 0,
                            )
                        "Int" ->
                            component.setComponentDataValue(
                                id,
                                attributeData.getInt("value"),
                            )
                        "Int?" -> throw UnsupportedOperationException("Unsupported attribute type: Int?")

                        "Long", "Time" ->
                            component.setComponentDataValue(
                                id,
                                attributeData.getLong("value"),
                            )
                        "Float" ->
                            component.setComponentDataValue(
                                id,
                                attributeData.getDouble("value").toFloat(),
                            )
                        "UUID" ->
                            component.setComponentDataValue(
                                id,
                                SpatialJSONUtils.convertToUUID(
                                    attributeData.getString("value"),
                                ) ?: throw IllegalArgumentException("Could not parse UUID due to incorrect format"),
                            )
                        "URI" ->
                            component.setComponentDataValue(
                                id,
                                SpatialJSONUtils.JSONObjectToURIOrNull(
                                    attributeData.getString("value"),
                                ) ?: throw IllegalArgumentException("Could not parse URI due to incorrect format"),
                            )
                        "Vector2" ->
                            component.setComponentDataValue(
                                id,
                                SpatialJSONUtils.JSONArrayToVector2OrNull(
                                    attributeData.getJSONArray("value"),
                                ) ?: throw IllegalArgumentException("Could not parse Vector2 due to incorrect format"),
                            )
                        "Vector3" ->
                            component.setComponentDataValue(
                                id,
                                SpatialJSONUtils.JSONArrayToVector3OrNull(
                                    attributeData.getJSONArray("value"),
                                ) ?: throw IllegalArgumentException("Could not parse Vector3 due to incorrect format"),
                            )
                        "Vector4" ->
                            component.setComponentDataValue(
                                id,
                                SpatialJSONUtils.JSONArrayToVector4OrNull(
                                    attributeData.getJSONArray("value"),
                                ) ?: throw IllegalArgumentException("Could not parse Vector4 due to incorrect format"),
                            )
                        "Color4" ->
                            component.setComponentDataValue(
                                id,
                                SpatialJSONUtils.JSONArrayToVector4OrNull(
                                    attributeData.getJSONArray("value"),
                                ) ?: throw IllegalArgumentException("Could not parse Vector4 due to incorrect format"),
                            )
                        "Pose" ->
                            component.setComponentDataValue(
                                id,
                                SpatialJSONUtils.JSONObjectToPoseOrNull(
                                    attributeData.getJSONObject("value"),
                                ) ?: throw IllegalArgumentException("Could not parse Pose due to incorrect format"),
                            )
                        "ExperimentalMap" ->
                            component.setComponentDataValue(
                                id,
                                SpatialJSONUtils.JSONObjectToMapOrNull(
                                    attributeData.getJSONArray("value"),
                                    attributeData.getString(
                                        "keyType",
                                    ),
                                    attributeData.getString("valueType"),
                                ) ?: throw IllegalArgumentException("Could not parse Map due to incorrect format"),
                            )
                        "PathByFilePicker" ->
                            component.setComponentDataValue(
                                id,
                                attributeData.getString("value"),
                            )
                        "Entity" -> {
                            // Nothing is written to the component here. The component, id and
                            // referenced string are appended to a list shared across all nodes, so
                            // another step must resolve them once the referenced entity can be
                            // found.
                            GLXFEntityManager.entityAttributeReferenceList.add(
                                GLXFEntityManager.EntityAttributeReference(
                                    component,
                                    id,
                                    attributeData.getString("value"),
                                ),
                            )
                        }

                        else -> {
                            // Unknown type names are treated as enums when the component reports
                            // an enum class for this id. "value" holds the ordinal, "alias" holds
                            // the constant name, and the type must equal the enum's simple or
                            // fully qualified name.
                            if (component.getEnumClass(id) != null) {
                                val enumValue = attributeData.getInt("value")
                                val alias = attributeData.getString("alias")
                                val foundEnumClass =
                                    component.getEnumClass(id)
                                        ?: throw IllegalStateException(
                                            "Could not find enum class $type using keyString ID $id",
                                        )
                                var enumFound = false
                                val enumName = foundEnumClass.simpleName
                                if (enumName != type && foundEnumClass.name != type) {
                                    throw IllegalStateException(
                                        "Enum class name $enumName does not match type $type" +
                                            ". Skipping this attribute. Please update and export in Spatial Editor",
                                    )
                                }

                                // Constants are visited in ordinal order, and the first one that
                                // matches only the name or only the ordinal throws. For enum {A,
                                // B}: alias "B" with value 1 matches at B. Alias "B" with value 0
                                // fails at A, since A's ordinal is 0 but its name differs.
                                for (enumValue2 in EnumSet.allOf(foundEnumClass)) {
                                    val enumValue2Name = (enumValue2 as Enum<*>).name
                                    if (enumValue2Name == alias && enumValue2.ordinal == enumValue) {
                                        component.setComponentDataValue(
                                            id,
                                            attributeData.getInt("value"),
                                        )
                                        enumFound = true
                                        break
                                    }
                                    check(enumValue2Name != alias) {
                                        "Enum alias $enumValue2Name was provided with ordinal $enumValue" +
                                            " but it is actually ${enumValue2.ordinal}" +
                                            ". Skipping this attribute. Please update and export in Spatial Editor"
                                    }
                                    check(
                                        enumValue2.ordinal !=
                                            enumValue,
                                    ) {
                                        "Enum alias $enumValue2Name was provided with ordinal $enumValue" +
                                            ", but $enumValue2Name has ordinal $enumValue" +
                                            ". Skipping this attribute. Please update and export in Spatial Editor"
                                    }
                                }
                                // This is reached only when no constant shares the alias or the
                                // ordinal, for example an unknown alias with an ordinal past the
                                // last constant.
                                check(enumFound) {
                                    "Could not find enum value for $alias with ordinal $enumValue" +
                                        ". Skipping this attribute. Please update and export in Spatial Editor"
                                }
                            } else {
                                // A type that is neither known nor backed by an enum class for
                                // this id is rejected.
                                throw IllegalArgumentException(
                                    "Error parsing JSON attribute \"$attributeName\"." +
                                        " Unsupported attribute type: $type for component ${component.javaClass.kotlin.qualifiedName}." +
                                        " JSON object: $attributeData",
                                )
                            }
                        }
                    }
                } catch (e: JSONException) {
                    throw IllegalArgumentException(
                        "Error parsing JSON attribute \"$attributeName\" for " +
                            "component ${component.javaClass.kotlin.qualifiedName}." +
                            " The type and value of the JSON object: $attributeData" +
                            " don't match",
                        e,
                    )
                }
            }
            // The component is added only after all of its attributes have been applied.
            component?.let { componentSet.add(it) }
        }
        return componentSet
    }
}
