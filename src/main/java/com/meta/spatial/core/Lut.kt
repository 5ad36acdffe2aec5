/*
 * Colour lookup table with dimension cubed packed entries, indexed by source red, green and blue.
 * fromBitmap fills it from a strip image of a supported size, and fromScale builds a 16-sized
 * table that scales each channel. setMapping range-checks the source coordinates and writes one
 * entry at red + green*dimension + blue*dimension².
 */
package com.meta.spatial.core

import android.graphics.Bitmap
import android.graphics.Color
import app.support.CommonUtils
import app.support.ContextUtils
import app.support.SharedHelpers
import java.io.IOException

class Lut(val dimension: Int = 16) {
    /** The table under the name the scene reads it by. */
    val values: IntArray
        get() = table

    companion object {
        fun fromBitmap(bitmap: Bitmap): Lut? {
            try {
                // The pixel count must equal dimension cubed: 256*16 = 4096 = 16³ and 1024*32 =
                // 32768 = 32³. Any other size throws and ends in null.
                val dimension = when {
                    bitmap.width == 256 && bitmap.height == 16 -> 16
                    bitmap.width == 1024 && bitmap.height == 32 -> 32
                    else -> throw Exception("LUT.fromBitmap: bitmap is an unsupported size!")
                }
                val lutTable = Lut(dimension)
                // Copies the pixels row by row, with a stride equal to the bitmap width, straight
                // into the table array.
                bitmap.getPixels(
                    lutTable.table,
                    0,
                    bitmap.width,
                    0,
                    0,
                    bitmap.width,
                    bitmap.height,
                )
                // Repacks each pixel in place: alpha goes in the top byte, then blue and green,
                // and red goes in the lowest byte.
                for (index in lutTable.table.indices) {
                    val pixel = lutTable.table[index]
                    val red = Color.red(pixel)
                    val green = Color.green(pixel)
                    val blue = Color.blue(pixel)
                    val alpha = Color.alpha(pixel)
                    // convert from ARGB to RGBA
                    lutTable.table[index] = (alpha.shl(24)) or (blue.shl(16)) or (green.shl(8)) or (red.toInt())
                }
                return lutTable
            } catch (e: IOException) {
                val builder = StringBuilder()
                println(ContextUtils.appendAndBuild(SharedHelpers.appendPrefix("Error reading image file: ", builder, e), builder))
            } catch (e: Exception) {
                // Also catches the unsupported-size throw. Every failure is printed, and the
                // method returns null rather than throwing.
                val builder = StringBuilder()
                println(ContextUtils.appendAndBuild(SharedHelpers.appendPrefix("Error creating LUT: ", builder, e), builder))
            }
            return null
        }

        fun fromScale(scale: Vector3): Lut {
            val lutTable = Lut(16)
            for (x in 0..15) {
                for (y in 0..15) {
                    for (z in 0..15) {
                        // x*16 + x is 17x, which spreads 0..15 over 0..255 before scaling. For
                        // example, x = 15 and scale.x = 0.5 give 127.5, which toInt truncates to
                        // 127.
                        val sx = (x * 16 + x) * scale.x
                        val sy = (y * 16 + y) * scale.y
                        val sz = (z * 16 + z) * scale.z

                        lutTable.setMapping(x, y, z, sx.toInt(), sy.toInt(), sz.toInt())
                    }
                }
            }
            return lutTable
        }
    }

    /**
     * Sized dimension³, so the default of 16 gives 4096 entries.
     */
    val table: IntArray = IntArray(dimension * dimension * dimension)

    fun setMapping(
        srcR: Int,
        srcG: Int,
        srcB: Int,
        toR: Int,
        toG: Int,
        toB: Int,
    ) {
        // Only the source coordinates are checked; each must lie in 0..dimension-1 or an Exception
        // is thrown. The target values are passed to packChannels unchecked. For example, with
        // dimension 16, the source (1, 2, 3) writes index 1 + 32 + 768 = 801.
        if (srcR < 0 || srcR > dimension - 1) throw Exception("srcR = $srcR is out of range of 0..${dimension-1}")
        if (srcG < 0 || srcG > dimension - 1) throw Exception("srcG = $srcG is out of range of 0..${dimension-1}")
        if (srcB < 0 || srcB > dimension - 1) throw Exception("srcB = $srcB is out of range of 0..${dimension-1}")
        table[srcR +
            srcG * dimension +
            srcB * dimension * dimension] = CommonUtils.packChannels(toB, -16777216, toG, toR)
    }
}
