/*
 * Groups several unrelated callbacks in one class. The integer type set at construction selects
 * the branch wherever a method switches on it: create picks what to build, and getFlagValue picks
 * which flag to read. The other methods ignore type. They collapse repeated stack-trace frames,
 * log module install failures, point media readers at a file descriptor, compare installed and
 * remote module versions, and remove a location callback. NOOP uses type 11, which falls to the
 * default branch of both switches.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;
import com.google.android.gms.tasks.OnFailureListener;

import java.io.IOException;
import java.util.HashMap;

public final class OptionalModuleUtils implements MediaCallback, CreationExtraKey, StateSaver, Reporter, Handler2, Provider, ComponentFactory2, Observer2, OnFailureListener {
   public static final OptionalModuleUtils NOOP = new OptionalModuleUtils(11);
   public final int type;

   public OptionalModuleUtils(int[] values, ValueAnimator animator) {
      this.type = 3;
   }

   public OptionalModuleUtils(int type) {
      this.type = type;
   }

   // Collapses repeated runs of frames, keeping at most ten copies of each run
   @Override
   public final StackTraceElement[] collapseRepeatedFrames(StackTraceElement[] frames) {
      // For each frame, lastSeen holds the latest index at which it was handled as a single frame
      // or as the start of a run. Frames inside a matched run are jumped over and not recorded.
      HashMap lastSeen = new HashMap();
      StackTraceElement[] collapsed = new StackTraceElement[frames.length];
      int count = 0;
      int repeats = 1;
      int last;

      for (int index = 0; index < frames.length; index = last + 1) {
         StackTraceElement frame = frames[index];
         Integer previous = (Integer)lastSeen.get(frame);
         copied: {
            if (previous != null) {
               int start = previous;
               // The candidate run spans from the earlier occurrence up to this index. It repeats
               // only if an equal-length stretch starting here fits in the array and matches
               // element by element.
               int length = index - start;
               if (index + length <= frames.length) {
                  int offset = 0;

                  while(offset < length) {
                     if (!frames[start + offset].equals(frames[index + offset])) {
                        break;
                     }

                     ++offset;
                  }

                  if (offset >= length) {
                     int runLength = index - previous;
                     // repeats counts consecutive matched runs since the last singly copied frame,
                     // so each run is kept at most ten times. Example: if AB repeats 12 times and
                     // is followed by C, the first AB is copied singly and nine more copies are
                     // added while repeats climbs to 10. The last two copies are dropped, giving
                     // 21 frames out of 25.
                     if (repeats < 10) {
                        System.arraycopy(frames, index, collapsed, count, runLength);
                        count += runLength;
                        ++repeats;
                     }

                     // The whole run is skipped whether or not it was copied.
                     last = index + runLength - 1;
                     break copied;
                  }
               }
            }

            // An unmatched frame is always kept and resets the repeat count.
            collapsed[count] = frames[index];
            ++count;
            repeats = 1;
            last = index;
         }

         lastSeen.put(frame, index);
      }

      StackTraceElement[] trimmed = new StackTraceElement[count];
      System.arraycopy(collapsed, 0, trimmed, 0, count);
      // When nothing was dropped, the original array is returned unchanged.
      if (count < frames.length) {
         frames = trimmed;
      }

      return frames;
   }

   @Override
   public final Object create(ItemBinding2 container) {
      Object created;
      // Types 9 and 22 build argument-free factories. Type 25 builds a provider factory for
      // ServiceMarker backed by the container's DependencyMarker provider. Any other type builds a
      // ContextModule from the container's Context.
      switch(this.type) {
      case 9:
         created = new DefaultModuleFactory();
         return created;
      case 22:
         created = new ConfigModuleFactory();
         return created;
      case 25:
         created = new ClassProviderFactory(ServiceMarker.class, container.getProvider(DependencyMarker.class));
         return created;
      default:
         created = new ContextModule((Context)container.get(Context.class));
         return created;
      }
   }

   @Override
   public final Object getFlagValue() {
      Boolean enabled;
      long number;
      Long value;
      // Each case calls get on a holder's supplier and then reads one flag key. Long flags in
      // cases 12, 18, 21 and 23 are narrowed to int, which keeps only the low 32 bits (4294967297
      // becomes 1). The other values are returned as read, and a null value throws
      // NullPointerException via getClass or longValue.
      switch(this.type) {
      case 10:
         FlagsHolderA.supplier.get();
         enabled = (Boolean)FlagsHolderB.keyB.value();
         enabled.getClass();
         return enabled;
      case 12:
         FlagsHolderE.supplier.get();
         number = ((Long)FlagKeysE.keyC0.value()).longValue();
         return (int)number;
      case 13:
         FlagsHolderE.supplier.get();
         value = (Long)FlagKeysE.keyB.value();
         value.getClass();
         return value;
      case 14:
         FlagsHolderD.supplier.get();
         enabled = (Boolean)FlagKeysD.keyA.value();
         enabled.getClass();
         return enabled;
      case 15:
         FlagsHolderE.supplier.get();
         value = (Long)FlagKeysE.keyX.value();
         value.getClass();
         return value;
      case 16:
         FlagsHolderE.supplier.get();
         value = (Long)FlagKeysE.keyH0.value();
         value.getClass();
         return value;
      case 17:
         FlagsHolderF.supplier.get();
         enabled = (Boolean)FlagKeysF.keyA.value();
         enabled.getClass();
         return enabled;
      case 18:
         FlagsHolderE.supplier.get();
         number = ((Long)FlagKeysE.keyO.value()).longValue();
         return (int)number;
      case 19:
         FlagsHolderC.supplier.get();
         enabled = (Boolean)FlagKeysC.keyA.value();
         enabled.getClass();
         return enabled;
      case 20:
         FlagsHolderE.supplier.get();
         value = (Long)FlagKeysE.keyI.value();
         value.getClass();
         return value;
      case 21:
         FlagsHolderE.supplier.get();
         number = ((Long)FlagKeysE.keyP.value()).longValue();
         return (int)number;
      case 23:
         FlagsHolderE.supplier.get();
         number = ((Long)FlagKeysE.keyJ0.value()).longValue();
         return (int)number;
      default:
         FlagsHolderI.supplier.get();
         enabled = (Boolean)FlagKeyI.keyF.value();
         enabled.getClass();
         return enabled;
      }
   }

   @Override
   public final void reportInstallFailure(Exception e) {
      Log.e("OptionalModuleUtils", "Failed to request modules install request", e);
   }

   @Override
   public final void saveState(Bundle bundle) {
      Log.isLoggable("FirebaseCrashlytics", 3);
   }

   @Override
   public final void setExtractorSource(MediaExtractor extractor, Object source) throws IOException {
      // source must be a ParcelFileDescriptor, or the cast throws ClassCastException.
      extractor.setDataSource(((ParcelFileDescriptor)source).getFileDescriptor());
   }

   @Override
   public final void setRetrieverSource(MediaMetadataRetriever retriever, Object source) {
      retriever.setDataSource(((ParcelFileDescriptor)source).getFileDescriptor());
   }

   // Selection is 0 when no version exists, -1 when the installed one is at least as new, else 1
   @Override
   public final IntTriple checkModuleAvailability(Context context, String moduleId, ValueSource versions) {
      int selection = 1;
      IntTriple result = new IntTriple();
      int installed = versions.getInstalledVersion(context, moduleId);
      result.first = installed;
      int localVersion = 0;
      int remote;
      // The remote version is requested with the flag set to true only when nothing is installed.
      if (installed != 0) {
         remote = versions.getRemoteVersion(context, moduleId, false);
         result.second = remote;
      } else {
         remote = versions.getRemoteVersion(context, moduleId, true);
         result.second = remote;
      }

      installed = result.first;
      if (installed == 0) {
         if (remote == 0) {
            selection = 0;
            result.third = selection;
            return result;
         }
      } else {
         localVersion = installed;
      }

      // Examples: installed 0 and remote 5 give 1; installed 3 and remote 5 give 1; installed 5
      // and remote 5 give -1; installed 0 and remote 0 return 0 earlier.
      if (localVersion >= remote) {
         selection = -1;
      }

      result.third = selection;
      return result;
   }

   public final void removeLocationCallback(LocationClient client, ListenerKey key, boolean notifyService, TaskSource taskSource) throws RemoteException {
      // Everything below runs under the holders lock, including the binder calls. When no stub was
      // registered for key, taskSource completes with FALSE.
      synchronized(client.holders) {
         LocationCallbackStub stub = (LocationCallbackStub)client.holders.remove(key);
         if (stub != null) {
            ListenerHolder holder = stub.holder.getListenerHolder();
            ApiFeature feature = null;
            // The holder's callback and fallback are detached before the service is told, so
            // nothing more reaches them through this holder.
            holder.callback = null;
            holder.fallback = null;
            if (notifyService) {
               ApiFeature[] features = client.getFeatures();
               if (features != null) {
                  for (int i = 0; i < features.length; i++) {
                     ApiFeature candidate = features[i];
                     if ("location_updates_with_callback".equals(candidate.name)) {
                        feature = candidate;
                        break;
                     }
                  }

                  // Use the callback-based removal when the service supports it
                  if (feature != null && feature.getVersion() >= 1L) {
                     BinderProxy service = (LocationService)client.getService();
                     // The tag is "ILocationCallback@" followed by the stub's identity hash code.
                     // The extra capacity of 18 equals the prefix length.
                     int identityHashCode = System.identityHashCode(stub);
                     int capacity = String.valueOf(identityHashCode).length() + 18;
                     String tag = new StringBuilder(capacity).append("ILocationCallback@").append(identityHashCode).toString();
                     CallbackRequestParcel request = new CallbackRequestParcel(2, null, stub, null, tag);
                     Boolean removed = Boolean.TRUE;
                     ResultCallbackStub callback = new ResultCallbackStub(removed, taskSource);
                     Parcel data = service.newParcel();
                     ParcelWriter.write(data, request);
                     data.writeStrongBinder(callback);
                     // Transaction 89 carries the removal request and a result stub built from
                     // TRUE and taskSource, and then the method returns.
                     service.transactOneWay(89, data);
                     return;
                  }
               }

               // This path is taken when features are null, when the named feature is absent, or
               // when its version is below 1. It sends transaction 59 with a completion stub for
               // taskSource.
               BinderProxy service = (LocationService)client.getService();
               TaskCompletionStub completion = new TaskCompletionStub(taskSource);
               RemoveRequestParcel request = new RemoveRequestParcel(2, null, null, stub, null, completion, null);
               Parcel data = service.newParcel();
               ParcelWriter.write(data, request);
               service.transactOneWay(59, data);
            } else {
               // Without notifying the service, the removal completes at once with TRUE.
               taskSource.setResult(Boolean.TRUE);
            }

            return;
         }

         taskSource.setResult(Boolean.FALSE);
      }
   }
}
