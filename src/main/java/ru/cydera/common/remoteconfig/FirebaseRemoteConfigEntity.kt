package ru.cydera.common.remoteconfig

/** The remote config values the app reads, one per allowed key, in the starter's key order. */
data class FirebaseRemoteConfigEntity(val values: List<Any?>)
