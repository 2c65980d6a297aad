package ru.alneria.sdk.androidauto

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Size
import android.view.Surface

import androidx.car.app.AppManager
import androidx.car.app.Session
import androidx.car.app.SurfaceCallback
import androidx.car.app.SurfaceContainer
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import ru.alneria.sdk.DGis
import ru.alneria.sdk.map.AttributeValue
import ru.alneria.sdk.map.Map
import ru.alneria.sdk.map.MapOptions
import ru.alneria.sdk.map.MapTheme
import ru.alneria.sdk.map.setAttribute

import unnamed.CoroutineScopes
import unnamed.DispatcherHolder
import unnamed.DispatcherProvider

public abstract class AndroidAutoMapSession(
    private val mapOptions: MapOptions,
) : Session() {

    /**
     * Uncaught exceptions in coroutines launched here are logged under the session tag rather than
     * propagated; the scope lives until onDestroy cancels it.
     */
    private val scope = CoroutineScopes.create(
        DispatcherProvider.provideDispatcher() +
            DispatcherHolder.Main +
            CoroutineExceptionHandler { _, throwable ->
                Log.e(
                    "AndroidAutoMapSession",
                    throwable.localizedMessage,
                    throwable
                )
            }
    )

    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) {
            super.onStart(owner)
            checkMainThread()

            // Before the map is ready this does nothing, and onMapReadyCallback makes the map
            // visible itself.
            mapContainer?.let { container ->
                container.setMapVisible()
            }
        }

        override fun onStop(owner: LifecycleOwner) {
            super.onStop(owner)
            checkMainThread()

            mapContainer?.let { container ->
                container.setMapHidden()
            }
        }

        override fun onCreate(owner: LifecycleOwner) {
            super.onCreate(owner)
            // Each collector resends both current values, so a change to either the bitmap or the
            // position reaches the renderer together with the latest value of the other. While no
            // renderer exists, updates are dropped, and onSurfaceAvailable pushes the current
            // values when it builds one.
            val copyright = Copyright(carContext).also { copyright ->
                scope.launch {
                    copyright.copyrightBitmap.collect {
                        checkMainThread()
                        renderer?.setCopyright(
                            this@AndroidAutoMapSession.copyright.copyrightBitmap.value,
                            this@AndroidAutoMapSession.copyright.rendererPosition.value
                        )
                    }
                }
                scope.launch {
                    copyright.rendererPosition.collect {
                        checkMainThread()
                        renderer?.setCopyright(
                            this@AndroidAutoMapSession.copyright.copyrightBitmap.value,
                            this@AndroidAutoMapSession.copyright.rendererPosition.value
                        )
                    }
                }
            }
            // Must be assigned before the surface callback is registered, because
            // onSurfaceAvailable reads this lateinit property.
            this@AndroidAutoMapSession.copyright = copyright

            // Registers the surface callback with the car host.
            carContext.getCarService(AppManager::class.java).setSurfaceCallback(surfaceCallback)
        }

        override fun onDestroy(owner: LifecycleOwner) {
            super.onDestroy(owner)
            checkMainThread()
            // The renderer and surfaces go before the map, and the scope is cancelled last so no
            // collector outlives the renderer.
            releaseSurfacesAndRenderer()
            releaseMap()
            scope.cancel()
        }
    }

    private val surfaceCallback = object : SurfaceCallback {
        // Fling gestures are ignored.
        override fun onFling(velocityX: Float, velocityY: Float) {
        }

        override fun onScroll(distanceX: Float, distanceY: Float) {
            checkMainThread()

            mapContainer?.let { container ->
                scrollMap(
                    container.map,
                    distanceX,
                    distanceY
                )
            }
        }

        override fun onScale(focusX: Float, focusY: Float, scaleFactor: Float) {
            checkMainThread()

            // A factor of zero or below is dropped before it can reach scaleMap.
            if (scaleFactor <= 0) {
                return
            }

            mapContainer?.let { container ->
                scaleMap(
                    container.map,
                    focusX,
                    focusY,
                    scaleFactor
                )
            }
        }

        override fun onClick(x: Float, y: Float) {
            checkMainThread()

            // Clicks reach subclasses only once a map exists, with the host coordinates unchanged.
            mapContainer?.let {
                this@AndroidAutoMapSession.onSurfaceClicked(
                    x,
                    y
                )
            }
        }

        override fun onStableAreaChanged(stableArea: Rect) {
            // Stable and visible area changes are forwarded even before a map exists, without the
            // main-thread check.
            this@AndroidAutoMapSession.onSurfaceStableAreaChanged(stableArea)
        }

        override fun onVisibleAreaChanged(visibleArea: Rect) {
            this@AndroidAutoMapSession.onSurfaceVisibleAreaChanged(visibleArea)
        }

        override fun onSurfaceAvailable(container: SurfaceContainer) {
            checkMainThread()

            // A repeated notification for the same container, or a container without a surface,
            // leaves the current renderer in place.
            if (surfaceContainer == container) {
                return
            }

            if (container.surface == null) {
                return
            }

            // The old renderer and every surface are torn down before the new container is
            // adopted.
            releaseSurfacesAndRenderer()

            surfaceContainer = container

            copyright.setScreenSize(Size(container.width, container.height))

            // It receives a handler on the main looper, the only thread on which the checks in
            // rendererCallback pass.
            renderer = GLESRenderer(
                2,
                container.surface!!,
                Size(container.width, container.height),
                rendererCallback,
                Handler(Looper.getMainLooper())
            ).also {
                it.setCopyright(
                    copyright.copyrightBitmap.value,
                    copyright.rendererPosition.value
                )
            }
        }

        override fun onSurfaceDestroyed(container: SurfaceContainer) {
            checkMainThread()

            releaseSurfacesAndRenderer()
        }
    }

    private val rendererCallback = object : GLESRenderer.Callback {
        override fun onRenderException(exception: Exception) {
        }

        override fun onInputSurfacesReady(surfaces: List<Surface>) {
            checkMainThread()
            // Index 0 becomes the map surface and index 1 the user surface; any other count throws
            // IllegalStateException.
            check(surfaces.count() == 2)

            mapSurface = surfaces[0]
            userSurface = surfaces[1]

            onSurfaceAvailable(
                surface = userSurface!!,
                width = surfaceContainer!!.width,
                height = surfaceContainer!!.height
            )

            // The map gets its own container with the host's width, height and dpi but the
            // renderer's map surface.
            val mapSurfaceContainer = SurfaceContainer(
                mapSurface,
                surfaceContainer!!.width,
                surfaceContainer!!.height,
                surfaceContainer!!.dpi
            )

            try {
                // An existing map is moved to the new surface. Otherwise creation reports through
                // onMapReadyCallback or onMapErrorCallback, and its handle is kept so releaseMap
                // can close a pending creation.
                if (mapContainer != null) {
                    mapContainer!!.setMapSurface(mapSurfaceContainer)

                } else {
                    createMapAutoCloseable = createAndInitMap(
                        DGis.context(),
                        mapOptions,
                        mapSurfaceContainer,
                        onMapReadyCallback,
                        onMapErrorCallback
                    )
                }
            } catch (e: Exception) {
                // Synchronous failures go to the same hook as asynchronous map errors.
                onMapReadyException(e)
            }
        }

        override fun onInputSurfacesReadyException(exception: Exception) {
            checkMainThread()

            onMapReadyException(exception)
        }
    }

    /**
     * Set in onCreate; reading it earlier, for example through setCopyrightPosition, throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var copyright: Copyright
    private var createMapAutoCloseable: AutoCloseable? = null

    /**
     * Set by onMapReadyCallback and cleared by releaseMap. While it is null, visibility changes,
     * gestures, clicks and setTheme do nothing.
     */
    private var mapContainer: MapContainer? = null
    private var mapAutoCloseables: List<AutoCloseable> = emptyList()

    /**
     * The renderer and surfaceContainer exist from onSurfaceAvailable until
     * releaseSurfacesAndRenderer. The two surfaces appear only after the renderer reports its
     * input surfaces.
     */
    private var renderer: GLESRenderer? = null
    private var surfaceContainer: SurfaceContainer? = null
    private var mapSurface: Surface? = null
    private var userSurface: Surface? = null

    private val onMapReadyCallback: (MapContainer) -> Unit = { container ->
        checkMainThread()
        try {
            // If the surfaces were released while the map was being created, the surface it was
            // created on is detached at once.
            if (mapSurface == null) {
                container.destroyMapSurface()
            }

            container.setMapVisible()
            mapContainer = container

            // These subscriptions are closed in releaseMap.
            mapAutoCloseables = listOf(
                container.map.hideCopyrightChannel.connect {
                    renderer?.setHideCopyright(it.hideCopyright)
                },
                container.map.productTypeChannel.connect {
                    copyright.productType = it
                }
            )

            onMapReady(container.map)
        } catch (e: Exception) {
            onMapReadyException(e)
        }
    }

    private val onMapErrorCallback: (Exception) -> Unit = { exception ->
        checkMainThread()

        onMapReadyException(exception)
    }

    init {
        lifecycle.addObserver(lifecycleObserver)
    }

    internal fun checkMainThread() {
        check(Looper.myLooper() == Looper.getMainLooper()) { "This code must run on the main thread." }
    }

    private fun releaseMap() {
        // A creation still in progress is closed first, then the channel subscriptions, and only
        // then is the map destroyed.
        createMapAutoCloseable?.close()
        createMapAutoCloseable = null
        mapAutoCloseables.forEach { it.close() }
        mapAutoCloseables = emptyList()

        mapContainer?.destroyMap()
        mapContainer = null
    }

    private fun releaseSurfacesAndRenderer() {
        // The renderer is released before the surfaces it draws into.
        renderer?.releaseAndJoinRenderThread()
        renderer = null

        // Subclasses are told about the user surface before it is released.
        userSurface?.also { onSurfaceDestroyed(it) }
        userSurface?.release()
        userSurface = null

        // The map is detached from its surface before that surface is released, so the map
        // survives for the next host surface.
        mapContainer?.destroyMapSurface()

        mapSurface?.release()
        mapSurface = null

        // The host surface is released here as well.
        surfaceContainer?.surface?.release()
        surfaceContainer = null
    }

    open fun onMapReady(map: Map) {
        // can be overridden in a subclass
    }

    fun setCopyrightPosition(position: CopyrightPosition) {
        copyright.position = position
    }

    open fun onMapReadyException(exception: Exception) {
        // you can override this in subclass
    }

    /**
     * Before the map is ready this does nothing, and the theme is not remembered, so it has to be
     * set again from onMapReady. The attribute value is the enum constant's name.
     */
    fun setTheme(theme: MapTheme) {
        mapContainer?.apply {
            map.setAttribute("theme", AttributeValue(theme.name))
        }
    }

    /**
     * Receives the renderer's second input surface, sized to the full host container.
     */
    open fun onSurfaceAvailable(surface: Surface, width: Int, height: Int) {
        // do nothing
    }

    /**
     * Called with the user surface just before it is released.
     */
    open fun onSurfaceDestroyed(surface: Surface) {
        // do nothing
    }

    open fun onSurfaceStableAreaChanged(stableArea: Rect) {
        // do nothing
    }

    open fun onSurfaceVisibleAreaChanged(visibleArea: Rect) {
        // do nothing
    }

    open fun onSurfaceClicked(x: Float, y: Float) {
        // do nothing
    }
}
