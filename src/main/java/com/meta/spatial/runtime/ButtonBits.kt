package com.meta.spatial.runtime

/** These values define the bits used for reporting button values in the runtime. */
object ButtonBits {

  /** Masks for getting just the left-hand buttons */
  val leftButtonMask: Int = 365245276

  /** Masks for getting just the left-hand buttons */
  val leftButtonClickMask: Int = 65628

  /** Masks for getting just the left-hand buttons */
  val leftButtonTouchMask: Int = 29622272

  /** Masks for getting just the left-hand buttons */
  val leftThumbMotionMask: Int = 67121920

  /** Masks for getting just the right-hand buttons */
  val rightButtonMask: Int = 708496547

  /** Masks for getting just the right-hand buttons */
  val rightButtonClickMask: Int = 131235

  /** Masks for getting just the right-hand buttons */
  val rightButtonTouchMask: Int = 37224448

  /** Masks for getting just the right-hand buttons */
  val rightThumbMotionMask: Int = 134269952

  /** Mask for getting all buttons */
  val allButtonMask: Int = 1073741823

  /** Mask for getting all click buttons */
  val allButtonClickMask: Int = 196863

  /** The `A` button on the right-hand controller */
  val buttonA: Int = 1

  /** The `B` button on the right-hand controller */
  val buttonB: Int = 2

  /** The `X` button on the left-hand controller */
  val buttonX: Int = 4

  /** The `Y` button on the left-hand controller */
  val buttonY: Int = 8

  /** The left-hand trigger button */
  val buttonTriggerL: Int = 16

  /** The right-hand trigger button */
  val buttonTriggerR: Int = 32

  /** The left-hand squeeze button */
  val buttonSqueezeL: Int = 64

  /** The right-hand squeeze button */
  val buttonSqueezeR: Int = 128

  /** The left pad thumb button pointed to the left */
  val buttonThumbLL: Int = 256

  /** The left pad thumb button pointed to the right */
  val buttonThumbLR: Int = 512

  /** The right pad thumb button pointed to the left */
  val buttonThumbRL: Int = 1024

  /** The right pad thumb button pointed to the right */
  val buttonThumbRR: Int = 2048

  /** The left pad thumb button pointed up */
  val buttonThumbLU: Int = 4096

  /** The left pad thumb button pointed down */
  val buttonThumbLD: Int = 8192

  /** The right pad thumb button pointed up */
  val buttonThumbRU: Int = 16384

  /** The right pad thumb button pointed down */
  val buttonThumbRD: Int = 32768

  /** If the left pad thumb button was clicked */
  val buttonThumbLClick: Int = 65536

  /** If the right pad thumb button was clicked */
  val buttonThumbRClick: Int = 131072

  /** If the left thumb pad was touched */
  val buttonThumbLTouch: Int = 262144

  /** If the right thumb pad was touched */
  val buttonThumbRTouch: Int = 524288

  /** If the right A button was touched */
  val buttonATouch: Int = 1048576

  /** If the right B button was touched */
  val buttonBTouch: Int = 2097152

  /** If the left X button was touched */
  val buttonXTouch: Int = 4194304

  /** If the left Y button was touched */
  val buttonYTouch: Int = 8388608

  /** If the left trigger button was touched */
  val buttonTriggerLTouch: Int = 16777216

  /** If the right trigger button was touched */
  val buttonTriggerRTouch: Int = 33554432

  /** If the left thumb click position was touched */
  val buttonThumbLRest: Int = 67108864

  /** If the right thumb click position was touched */
  val buttonThumbRRest: Int = 134217728

  /** The menu button on the left-hand controller */
  val buttonMenu: Int = 268435456

  /** The system button on the right-hand controller */
  val buttonSystem: Int = 536870912
}
