package tgf.core.signals.domain.entity

/** A signal of the signals socket: the app's event base class under the name its users give it. */
typealias TGFSignal = unnamed.EventHolder
