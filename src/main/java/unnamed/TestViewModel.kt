package unnamed

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The view model of the test screen (TestViewModelActivity): its state is one number, observed
 * through state; attach binds the screen until it is destroyed.
 */
class TestViewModel : ViewModel() {
    val state: Lazy<MutableLiveData<Int>> = lazy { MutableLiveData(0) }

    private var screen: StateObserver<Int>? = null

    fun attach(observer: StateObserver<Int>) {
        screen = observer
        observer.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                if (screen === observer) screen = null
            }
        })
    }
}
