/*
 * Wraps a remote language-identification service reached through a binder proxy and reduces its
 * results to a single language tag. start creates and loads an IdentifierProxy. identifyLanguage
 * calls start when no proxy exists, then sends the text and a fixed 0.5 float in one transaction.
 * stop sends a release transaction and drops the proxy. start and stop both check that they run on
 * the thread held in the inherited thread holder, so identifyLanguage is bound to that thread too
 * whenever it has to start the proxy.
 */
package unnamed;

import android.content.Context;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.google.mlkit.nl.languageid.IdentifiedLanguage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class LanguageIdentifierClient extends PrefsStore {
   public final Context context;
   public final ComponentConfig config;
   public IdentifierProxy proxy;
   public IdentifierOptions options;

   public LanguageIdentifierClient(Context context, ComponentConfig config) {
      super(2);
      this.context = context;
      this.config = config;
      // Fails fast with NullPointerException when config is null.
      config.getClass();
   }

   /**
    * Returns "und" for empty text, when no results come back, or when every result is tagged
    * "unknown". Otherwise it returns the first other tag in service order, with "iw" rewritten to
    * "he". A failed remote call surfaces as IdentifierException.
    */
   public final String identifyLanguage(String text) throws IdentifierException {
      if (this.proxy == null) {
         this.start();
      }

      if (!text.isEmpty()) {
         IdentifierProxy proxy = this.proxy;
         Preconditions.checkNotNull(proxy);
         IdentifiedLanguage identified = null;
         // Rebinds when the service was released or has not been bound yet.
         if (proxy.service == null) {
            proxy.load();
         }

         BinderProxy service = proxy.service;
         Preconditions.checkNotNull(service);

         List results;
         try {
            Parcel data = Parcel.obtain();
            data.writeInterfaceToken(service.descriptor);
            data.writeString(text);
            data.writeFloat(0.5F);
            // Transaction code 3 sends the request built above, and the reply is parsed as a typed
            // list of IdentifiedLanguageParcel.
            Parcel reply = service.transactForResult(3, data);
            results = reply.createTypedArrayList(IdentifiedLanguageParcel.CREATOR);
            reply.recycle();
         } catch (RemoteException e) {
            throw new IdentifierException("Failed to run language identifier.", e);
         }

         ArrayList languages = new ArrayList();
         Iterator iterator = results.iterator();

         while(iterator.hasNext()) {
            IdentifiedLanguageParcel parcel = (IdentifiedLanguageParcel)iterator.next();
            languages.add(new IdentifiedLanguage(parcel.languageTag, parcel.confidence));
         }

         iterator = languages.iterator();

         // Picks the first entry whose tag is not "unknown", so the order the service returned
         // decides the winner.
         while(iterator.hasNext()) {
            IdentifiedLanguage language = (IdentifiedLanguage)iterator.next();
            if (!"unknown".equals(language.getLanguageTag())) {
               identified = language;
               break;
            }
         }

         String languageTag;
         if (identified == null) {
            languageTag = "";
         } else {
            languageTag = identified.getLanguageTag();
         }

         // "iw" is the legacy code for Hebrew
         return languageTag.isEmpty() ? "und" : ("iw".equals(languageTag) ? "he" : languageTag);
      } else {
         return "und";
      }
   }

   @Override
   public final void start() throws IdentifierException {
      AtomicReference thread = (AtomicReference)((ThreadHolder)super.threadHolder).ref;
      // Only callable from the thread held by the owner
      Preconditions.checkState(Thread.currentThread().equals(thread.get()));
      // Once a proxy exists, further start calls do nothing.
      if (this.proxy == null) {
         IdentifierOptions options = this.options;
         this.config.getClass();
         this.proxy = new IdentifierProxy(this.context, options);
         this.proxy.load();
      }
   }

   @Override
   public final void stop() {
      AtomicReference thread = (AtomicReference)((ThreadHolder)super.threadHolder).ref;
      Preconditions.checkState(Thread.currentThread().equals(thread.get()));
      IdentifierProxy proxy = this.proxy;
      if (proxy != null) {
         BinderProxy service = proxy.service;
         if (service != null) {
            try {
               Parcel data = Parcel.obtain();
               data.writeInterfaceToken(service.descriptor);
               // One-way transaction code 2 asks the service to release. A RemoteException is only
               // logged, so the references below are still cleared.
               service.transactOneWay(2, data);
            } catch (RemoteException e) {
               Log.e("ThinLanguageIdentifier", "Failed to release language identifier.");
            }

            proxy.service = null;
         }

         // With the proxy cleared, the next identifyLanguage goes through start and builds a fresh
         // proxy.
         this.proxy = null;
      }

   }
}
