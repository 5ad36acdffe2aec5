/*
 * Reformats the field's text on every change: afterTextChanged runs apply over the whole text and,
 * when the result differs, replaces the text with it. A flag blocks the nested change that this
 * replacement raises.
 */
package app.support

import android.text.Editable
import android.text.TextWatcher

/**
 * Keeps a [MaskedEditText]'s text in the form of its mask: in the mask, `9` takes a digit, `a` a
 * letter and `*` a letter or digit; any other mask character is written as it stands once input
 * reaches it. Typed characters that do not fit are dropped; input beyond the mask is cut off. A null
 * mask leaves the text as typed.
 */
class MaskTextWatcher(private val editText: MaskedEditText) : TextWatcher {
  private var formatting = false

  override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

  override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

  override fun afterTextChanged(s: Editable) {
    val mask = editText.mask ?: return
    // The replace below triggers afterTextChanged again; this return keeps that nested call from
    // formatting once more.
    if (formatting) return
    val masked = apply(mask, s.toString())
    // Writing back only when the text differs avoids an edit when the text already fits the mask.
    if (masked != s.toString()) {
      formatting = true
      try {
        s.replace(0, s.length, masked)
      } finally {
        formatting = false
      }
    }
  }

  companion object {
    @JvmStatic
    fun apply(mask: String, text: String): String {
      val out = StringBuilder()
      var i = 0
      // With mask "(999) 999", the text "555123" gives "(555) 123", since '(' is written without
      // using input; "555" stops at "(555", because a literal is written only while input remains.
      for (m in mask) {
        if (i >= text.length) break
        if (m == '9' || m == 'a' || m == '*') {
          // Skip input characters that cannot fill this slot (including literals typed by the user).
          while (i < text.length && !fits(m, text[i])) i++
          if (i >= text.length) break
          out.append(text[i++])
        } else {
          out.append(m)
          // A typed literal that matches the mask character is consumed, so a hand-typed "(" is
          // not doubled.
          if (text[i] == m) i++
        }
      }
      return out.toString()
    }

    private fun fits(slot: Char, c: Char): Boolean = when (slot) {
      '9' -> c.isDigit()
      'a' -> c.isLetter()
      else -> c.isLetterOrDigit()
    }
  }
}
