/*
 * Keeps the current OCDialogConfig and pushes each new one into a dialog implementation built over
 * the host View. The constructor stores the config and then applies it. mutate replaces the config
 * through a builder seeded with the current one. The button, title and visibility getters and the
 * click methods read and drive the dialog's views directly, so they report what is on screen
 * rather than what the config holds.
 */
package com.lorletix.ocui.view.dialog

import android.view.View

/**
 * Dialog shown over a [View]. Its content comes from an [OCDialogConfig] that is applied to an
 * [OCDialogDefaultImplementation].
 */
class OCDialog {
  internal val implementation: DialogImplementation
  internal var config: OCDialogConfig

  /**
   * The cast holds because the constructor always creates an OCDialogDefaultImplementation, and
   * each access re-reads it rather than caching a view reference.
   */
  private val dialogView: OCDialogView
    get() = (implementation as OCDialogDefaultImplementation).dialogView

  /** Runs [b] on a builder seeded with the current config and applies the result. */
  public fun mutate(b: OCDialogConfigBuilder.() -> Unit) {
    val builder = OCDialogConfigBuilder(this.config)
    builder.b()
    val lc = builder.config
    // The new config is stored before it is applied, so config already holds it while applyConfig
    // runs.
    this.config = lc
    this.implementation.applyConfig(lc)
  }

  public constructor(
      view: View,
      dismissListener: OCDialogListener? = null,
      cancelable: Boolean = true,
      modal: Boolean = false,
      showListener: OCDialogListener? = null,
      buttonListener: OCDialogButtonListener? = null,
      config: OCDialogConfig,
      cancelListener: OCDialogCancelListener? = null,
      title: String? = null,
  ) {
    this.config = config
    // The implementation receives this dialog and must exist before the first config is applied
    // below.
    this.implementation =
        OCDialogDefaultImplementation(view, this, buttonListener, cancelListener, title, modal)
    val lb = this.config
    (implementation as OCDialogDefaultImplementation).applyConfig(lb)
  }

  public fun getPrimaryButtonVisibility(): Int = dialogView.primaryButton.visibility

  public fun getPrimaryButtonText(): CharSequence = dialogView.primaryButton.text

  public fun getPrimaryButtonIsEnabled(): Boolean = dialogView.primaryButton.isEnabled

  public fun clickPrimaryButton() {
    dialogView.primaryButton.performClick()
  }

  public fun getSecondaryButtonVisibility(): Int = dialogView.secondaryButton.visibility

  public fun getSecondaryButtonText(): CharSequence = dialogView.secondaryButton.text

  public fun getSecondaryButtonIsEnabled(): Boolean = dialogView.secondaryButton.isEnabled

  public fun clickSecondaryButton() {
    dialogView.secondaryButton.performClick()
  }

  public fun getTertiaryButtonVisibility(): Int = dialogView.tertiaryButton.visibility

  public fun getTertiaryButtonText(): CharSequence = dialogView.tertiaryButton.text

  public fun getTertiaryButtonTextIsEnabled(): Boolean = dialogView.tertiaryButton.isEnabled

  public fun getVisibility(): Int = dialogView.rootView.visibility

  public fun getTitleText(): CharSequence = dialogView.title.text

  public fun show() {
    implementation.show()
  }

  public fun dismiss() {
    implementation.dismiss()
  }

  public companion object {
    internal val TAG = "OCDialog"

    public const val DEPRECATION_MESSAGE: String =
        "Do not use. Introduced temporarily to facilitate a refactor."

    @JvmStatic
    public fun builder(view: View): OCDialogBuilder = OCDialogBuilder(view)
  }
}
