/*
 * Mutable title and description pair; equality and copy use both fields.
 */
package com.solvanix.tabebapp.models

data class TermsModel(var title: String, var description: String)
