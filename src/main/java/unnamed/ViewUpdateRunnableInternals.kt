package unnamed

/*
 * Rule 3: the kinds of ViewUpdateRunnable that belong to renamed library internals: 0 and 1 to
 * CameraX's camera2 controls (ConnectionHolder, CameraSession), the last one to AppMetrica
 * (io.appmetrica.analytics.impl.nc). No class of the app posts these kinds. Moved verbatim out of
 * ViewUpdateRunnable.run; kept out of the build.
 */
internal fun ViewUpdateRunnable.runLibraryKind() {
        when (kind) {
            0 -> {
                val controller = target as ConnectionHolder
                val flag = flag
                // Nothing happens when the state is unchanged.
                if (controller.active != flag) {
                    controller.active = flag
                    // On activation run the pending request; on deactivation fail the waiting callback.
                    if (flag) {
                        // A request deferred while inactive runs once, on activation; its
                        // completion listener runs on the controller's executor.
                        if (controller.pending) {
                            val value = wrap(FutureAdapter.create(ControlResolver(controller.provider, 5)))
                            value.addListener(ActionRunnable(controller, 6), controller.executor)
                            controller.pending = false
                        }
                    } else {
                        CameraOperationException(
                            "The camera control has became inactive.",
                            0
                        ).also { exc ->
                            val callback = controller.callback
                            // The waiting callback is failed and cleared, so it fails only once.
                            if (callback != null) {
                                callback.fail(exc)
                                controller.callback = null
                            }
                        }
                    }
                }
            }
            1 -> {
                val callback = target as CameraSession
                val isActive = flag

                callback.isActive = isActive

                // Becoming active while state is 4 triggers a restart; deactivating only clears
                // the flag.
                if (isActive && callback.state == 4) {
                    callback.restart(false)
                }
            }
            else -> {
                io.appmetrica.analytics.impl.nc.a(target as io.appmetrica.analytics.impl.nc, flag)
            }
        }
}
