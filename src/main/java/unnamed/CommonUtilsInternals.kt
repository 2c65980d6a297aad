package unnamed

import android.content.ContentProviderClient
import android.content.res.TypedArray
import android.drm.DrmManagerClient
import android.media.MediaDrm
import android.media.MediaMetadataRetriever
import java.util.concurrent.ExecutorService
import kotlin.reflect.KClass

/*
 * Library-internal methods moved out of CommonUtils: an annotation codec map and a handler map, an
 * entry list builder, a resource closer and view-model factories (androidx.lifecycle), and the
 * readers of a camera config (CameraX). Their classes are not in the tree and nothing in the app
 * calls them (the app's callers use StringUtils.closeResource and StringUtils.createViewModelFromKClass).
 * This file stays out of the build (rule 3 on left-out.txt).
 */

/**
 * Returns a new mutable map holding only the one pair, so callers may add more entries to it.
 */
fun CommonUtils.singleCodecMap(c: Class<*>, ep: ParamCodec): HashMap<Class<*>, ParamCodec> {
    val m = HashMap<Class<*>, ParamCodec>()
    m[c] = ep
    return m
}

fun CommonUtils.singleHandlerMap(c: Class<*>, ip: TypeHandler): HashMap<Class<*>, TypeHandler> {
    val m = HashMap<Class<*>, TypeHandler>()
    m[c] = ip
    return m
}

/** Adds a new [GroupEntry] built from the given values to [target]. */
fun CommonUtils.addEntryTo(start: Int, done: EntryKind, label: Long, target: EntryGroup) {
    target.add(GroupEntry(start, done, label))
}

/** Releases the given resource with the method that fits its type. */
fun CommonUtils.closeResource(resource: AutoCloseable) {
    // Branches are tried in order, so an object matching several types uses the first matching
    // branch.
    when (resource) {
        is AutoCloseable -> resource.close()
        is ExecutorService -> ExecutorCloser.close(resource)
        is TypedArray -> resource.recycle()
        is MediaMetadataRetriever -> resource.release()
        is MediaDrm -> resource.release()
        is DrmManagerClient -> resource.release()
        is ContentProviderClient -> resource.release()
        else -> throw IllegalArgumentException()
    }
}

fun CommonUtils.createViewModel(ri: ViewModelProviderFactory, modelClass: Class<*>, extras: mF): CloseableViewModel {
    return ri.create(modelClass)
}

fun CommonUtils.createViewModelFromKClass(ri: ViewModelProviderFactory, modelClass: KClass<*>, extras: mF): CloseableViewModel {
    return ri.create(modelClass.java, extras)
}

fun CommonUtils.getOptionalItem(gg: StateHolder): StateItem? {
    return gg.retrieve(StateHolder.ITEM_KEY) as StateItem?
}

fun CommonUtils.readSecondaryInt(gg: StateHolder): Int {
    // Returns 0 when the key is absent; a stored value that is not an Int fails the cast.
    return gg.retrieveOrDefault(StateHolder.SECONDARY_INT_KEY, 0) as Int
}

fun CommonUtils.readPrimaryInt(gg: StateHolder): Int {
    return gg.retrieveOrDefault(StateHolder.PRIMARY_INT_KEY, 0) as Int
}

fun CommonUtils.readTertiaryInt(gg: StateHolder): Int {
    return gg.retrieveOrDefault(StateHolder.TERTIARY_INT_KEY, 0) as Int
}

fun CommonUtils.readSecondaryFlag(gg: StateHolder): Boolean {
    // Returns false when the key is absent; a stored value that is not a Boolean fails the
    // cast.
    return gg.retrieveOrDefault(StateHolder.SECONDARY_FLAG_KEY, false) as Boolean
}

fun CommonUtils.readPrimaryFlag(gg: StateHolder): Boolean {
    return gg.retrieveOrDefault(StateHolder.PRIMARY_FLAG_KEY, false) as Boolean
}

/**
 * Returns a fresh empty group, not input, so the caller can keep filling the new one.
 */
fun CommonUtils.addAndCreate(list: ArrayList<EntryGroup>, input: EntryGroup): EntryGroup {
    list.add(input)
    return EntryGroup()
}
