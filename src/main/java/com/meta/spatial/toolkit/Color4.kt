/*
 * Declares Color4 as an empty class with no members or state.
 */
package com.meta.spatial.toolkit

public class Color4
