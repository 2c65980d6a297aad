package tgf.core.settings.domain.entity

/** Sent by RemoteConfigManager each time a cross-city config is applied; [isChanged] when it differs from the one before. */
class CrossCitySettingsChanged(val isChanged: Boolean)
