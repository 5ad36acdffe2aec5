/*
 * Concrete VideoControlClickEvent that adds nothing, passing type, surfaceId and viewId straight
 * through.
 */
package app.support

class ClickEventVariantC(type: Int?,surfaceId: Int,viewId: Int) : VideoControlClickEvent(type, surfaceId, viewId)
