// Stand-in for ML Kit's language identification result (com.google.mlkit.nl.languageid.IdentifiedLanguage): a language tag with its confidence.
package com.google.mlkit.nl.languageid

class IdentifiedLanguage(val languageTag: String, val confidence: Float)
