/*
 * Immutable review entry with a reviewer name, a Float rate, date text and a comment.
 */
package com.solvanix.tabebapp.models

class RateModel(val name:String, val rate:Float, val date:String, val comment:String)
