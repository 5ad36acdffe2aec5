/*
 * React event named topChange whose payload is the map from createBaseMap with the checked flag
 * added under the key value.
 */
package app.support

import com.facebook.react.bridge.WritableMap

class ValueChangeEvent(surfaceId: Int,viewId: Int,public val checked: Boolean) : VideoEvent<ValueChangeEvent>(surfaceId, viewId) {
    override fun getEventData(): WritableMap? {
        val m = createBaseMap(this)
        m.putBoolean("value", this.checked)
        return m
    }

    override fun getEventName(): String {
        return "topChange"
    }
}
