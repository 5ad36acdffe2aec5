/*
 * Supplies a map linking Android key codes to key names, for example 66 to Enter, 62 to a single
 * space, and 19 through 22 to the four arrow names. Enter, Shift, Control, Alt and Meta each get a
 * second entry, written name first through CollectionUtil.pairOf, with codes 23, 60, 114, 58 and
 * 118.
 */
package app.support

/**
 * Each invoke call goes through MapFactory.mapOf again; nothing is stored on this object.
 */
public object KeyCodeMapFactory : Callback0 {
    // Pairs of Android key codes and key names.
    override fun invoke(): Any =
        MapFactory.mapOf(
            CollectionFactory.kotlinPairOf(66, "Enter"),
            CollectionUtil.pairOf("Enter", 23),
            CollectionFactory.kotlinPairOf(62, " "),
            CollectionFactory.kotlinPairOf(61, "Tab"),
            CollectionFactory.kotlinPairOf(67, "Backspace"),
            CollectionFactory.kotlinPairOf(111, "Escape"),
            CollectionFactory.kotlinPairOf(59, "Shift"),
            CollectionUtil.pairOf("Shift", 60),
            CollectionFactory.kotlinPairOf(113, "Control"),
            CollectionUtil.pairOf("Control", 114),
            CollectionFactory.kotlinPairOf(57, "Alt"),
            CollectionUtil.pairOf("Alt", 58),
            CollectionFactory.kotlinPairOf(117, "Meta"),
            CollectionUtil.pairOf("Meta", 118),
            CollectionFactory.kotlinPairOf(19, "ArrowUp"),
            CollectionFactory.kotlinPairOf(20, "ArrowDown"),
            CollectionFactory.kotlinPairOf(21, "ArrowLeft"),
            CollectionFactory.kotlinPairOf(22, "ArrowRight")
        )
}
