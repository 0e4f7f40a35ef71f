/*
 * Pairs a matched ID with its identify score and liveness score, printed together on one line.
 */
package com.example.facepro.bean

data class IdentifyInfo (val id: String, val score: Int, val livenessScore: Int) {

    override fun toString(): String {
        return  "ID: $id"  + " "  + "IdentifyScore: $score" + " " + "LivenessScore: $livenessScore"
    }
}
