/*
 * Holds the results of analysing one face as mutable fields: its bounds, template bytes, pose
 * angles, age, gender, expression, mask and liveness. It also turns the integer codes into
 * readable labels. The companion lookups do the mapping, and the description properties call them
 * afresh on every read. toString builds a multi-line summary from those labels and the truncated
 * angles.
 */
package com.example.facepro.bean

import android.graphics.Rect

class FaceInfo() {
    companion object {
        @JvmStatic
        fun getExpression(exp: Int): String {
            // Codes 1 to 6 have labels, while 0 and any other value fall to "Unknown", so an
            // expression left at its default of 0 prints "Unknown".
            return when(exp) {
                1 -> "happy"
                2 -> "serious"
                3 -> "surprise"
                4 -> "angry"
                5 -> "sad"
                6 -> "neutral"
                else -> "Unknown"
            }
        }

        @JvmStatic
        fun getMask(mask: Int): String {
            // Code 3 is an explicit "Unknown" and anything outside 0..3 is "Invalid"; a mask left
            // at its default of 0 reads as worn correctly.
            return when(mask) {
                0 -> "Wear a mask correctly"
                1 -> "Irregular mask wearing"
                2 -> "No mask"
                3 -> "Unknown"
                else -> "Invalid"
            }
        }

        @JvmStatic
        fun getGender(gender: Int): String {
            return when(gender) {
                0 -> "female"
                1 -> "male"
                else -> "Invalid"
            }
        }

    }

    var rect: Rect? = null
    var template: ByteArray? = null
    var mask = 0
    var quality: Int = 0
    var yaw: Float = 0.0f
    var pitch: Float = 0.0f
    var roll: Float = 0.0f
    var age: Int = 0
    var gender: Int = 0
    var expression: Int = 0
    var livenessScore: Int = 0

    override fun toString(): String {
        // toInt truncates the angles toward zero, so a yaw of 12.9 prints 12; quality, rect,
        // template and livenessScore are not shown.
        return  "Mask Status: " +  maskDescription + " \n" +
                "Yaw : "  + yaw.toInt() +  "\tPitch :" + pitch.toInt() +  "\tRoll : "  + roll.toInt() + "\n"+
                "Age :"  + age + " \n" +
                "Expression :" + expressionDescription +"\n" +
                "Gender :"  + genderDescription  + "\n"
    }

    val expressionDescription: String
        get() {
        return getExpression(expression)
    }

    val maskDescription: String
        get() {
            return getMask(mask)
        }

    val genderDescription: String
        get() {
            return getGender(gender)
        }
}
