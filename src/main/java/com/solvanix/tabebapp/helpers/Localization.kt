package com.solvanix.tabebapp.helpers

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * The app language ("ar" or "en") kept in the stored defaults under Constants.app_lang.
 */
object Localization {

    /**
     * Returns the stored language, or "" when none is stored yet.
     */
    fun checkLocale(context: Context): String {
        return Global.getDefaults(Constants.app_lang, context)
    }

    /**
     * Stores lang and applies it to the context's resources (and the application's), so strings
     * and layout direction follow it; an activity calls this before setContentView.
     */
    @Suppress("DEPRECATION")
    fun setLocale(context: Context, lang: String) {
        // Stored first, so checkLocale returns the new language after a recreate.
        Global.setDefaults(Constants.app_lang, lang, context)
        val locale = Locale(lang)
        // setOf drops the duplicate when context is the application itself, so those resources are
        // updated only once.
        for (resources in setOf(context.resources, context.applicationContext.resources)) {
            val config = Configuration(resources.configuration)
            config.setLocale(locale)
            resources.updateConfiguration(config, resources.displayMetrics)
        }
    }
}
