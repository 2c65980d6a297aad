/*
 * Drives the black list screen: the first view attach starts a load, which runs as a
 * BlackListLoader coroutine that is handed the presenter itself.
 */
package ru.seltetia.cydera.mvp.presenter

import moxy.InjectViewState
import unnamed.ComponentHolder
import moxy.MvpPresenter
import moxy.presenterScope

import unnamed.AppComponent
import unnamed.BlackListLoader
import unnamed.BlackListView
import unnamed.CoroutineLauncher
import unnamed.DriverName
import unnamed.JobHandle
import unnamed.ScopedRepository

@InjectViewState
class BlackListPresenter : MvpPresenter<BlackListView>() {
    
    val blackListInteractor: ScopedRepository =
        ComponentHolder.getAppComponent()
            .scopedRepositoryProvider.get() as ScopedRepository
    
    var loadJob: JobHandle? = null
    
    var loaded = false
    
    val blackList = ArrayList<DriverName>()
    
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        
        loadBlackList()
    }
    
    fun loadBlackList() {
        // While an earlier load is active a call does nothing, so loads never overlap; a finished
        // or absent job lets a new one start.
        loadJob?.let { 
            if (it.isActive) return
        }
        
        loadJob = CoroutineLauncher.launch(presenterScope, null, null, BlackListLoader(this, null), 3)
    }
}
