/*
 * A data class, so equality and copy cover all four properties.
 */
package com.solvanix.tabebapp.models

data class BookDaysModel(
        var id:Int,
        var day:String,
        var times:String,
        var statusDay:String
)
