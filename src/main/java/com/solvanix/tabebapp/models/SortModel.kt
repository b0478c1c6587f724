/*
 * Data class holding one sort option's name, with generated equals and copy.
 */
package com.solvanix.tabebapp.models

data class SortModel (
        var name:String
)
