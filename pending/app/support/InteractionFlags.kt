/*
 * Bit masks for interaction event source behaviors. They are reachable only through the companion
 * because the constructor is private.
 */
package app.support

import com.meta.spatial.isdk.InteractionEventSourceBehavior

class InteractionFlags private constructor() {
  companion object {
    /**
     * Each mask is 4 shifted left by the behavior's enum ordinal, so ordinal 0 gives 4 and ordinal
     * 2 gives 16.
     */
    val COLLIDER_HOVER_CONTACT_ACTUATE_MASK: Int = 4 shl InteractionEventSourceBehavior.COLLIDER_HOVER_CONTACT_ACTUATE.ordinal

    val COLLIDER_HOVER_SIGNAL_ACTUATE_MASK: Int = 4 shl InteractionEventSourceBehavior.COLLIDER_HOVER_SIGNAL_ACTUATE.ordinal

    val FAR_FIELD_HOVER_SIGNAL_ACTUATE_MASK: Int = 4 shl InteractionEventSourceBehavior.FAR_FIELD_HOVER_SIGNAL_ACTUATE.ordinal

    val SIGNAL_HOVER_SIGNAL_ACTUATE_MASK: Int = 4 shl InteractionEventSourceBehavior.SIGNAL_HOVER_SIGNAL_ACTUATE.ordinal

    val IMPLICIT_HOVER_SIGNAL_ACTUATE_MASK: Int = 4 shl InteractionEventSourceBehavior.IMPLICIT_HOVER_SIGNAL_ACTUATE.ordinal
  }
}
