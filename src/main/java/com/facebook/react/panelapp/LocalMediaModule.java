/*
 * Exposes local media operations to JavaScript: permission checks, deletion, existence and
 * MIME-type lookups, queries, thumbnail paths and refreshes. Most bridge methods wrap their
 * arguments and the caller's promise in a task object and hand it to the shared
 * BackgroundExecutor, so the JS call returns at once. A process-wide LocalMediaConstants instance,
 * set up in the constructors, holds shared state. initialize attaches a ModuleHolder for this
 * module to that instance. invalidate detaches the holder, unregisters the image and video content
 * observers and clears both static instances.
 */
package com.facebook.react.panelapp;

import app.support.BackgroundExecutor;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import app.support.CaptureDateParser;
import app.support.ContextHolder;
import app.support.ContentUriResolveTask;
import app.support.DeleteMediaTask;
import app.support.LocalMediaConstants;
import app.support.MediaQueryTask;
import app.support.MediaStartTask;
import app.support.MimeTypeResolveTask;
import app.support.ModuleHolder;
import app.support.PermissionCheckTask;
import app.support.Preconditions2;
import com.facebook.react.bridge.ReactContext;
import app.support.SanitizeFileNameTask;
import app.support.StripFilePrefixTask;
import app.support.ThumbnailSizeTask;

import android.content.ContentResolver;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import java.io.File;

@ReactModule(name="LocalMediaModule")
public final class LocalMediaModule extends ReactContextBaseJavaModule implements TurboModule {
   /**
    * Built from the React context in the one- and two-argument constructors. It stays null when
    * the three-argument constructor is used, since that one only calls super.
    */
   public CaptureDateParser mediaHelper;

   public LocalMediaModule(ReactContext reactContext, int i) {
      super(reactContext);
      // init must run first so that LocalMediaConstants.instance exists when configure is handed
      // that instance along with i and false.
      LocalMediaConstants.init(reactContext);
      LocalMediaConstants.configure(LocalMediaConstants.instance, i, false);
      this.mediaHelper = new CaptureDateParser(reactContext);
   }

   public LocalMediaModule(ReactContext reactContext, int i, int j) {
      super(reactContext);
   }

   public LocalMediaModule(ReactContext reactContext) {
      super(reactContext);
      LocalMediaConstants.init(reactContext);
      this.mediaHelper = new CaptureDateParser(reactContext);
   }

   @ReactMethod
   public final void checkPermission(Promise promise) {
      BackgroundExecutor.getInstance().execute(new PermissionCheckTask(promise));
   }

   @ReactMethod
   public final void delete(String uri, Promise promise) {
      BackgroundExecutor.getInstance().execute(new DeleteMediaTask(uri, promise));
   }

   @ReactMethod
   public final void doesFileExist(String uri, Promise promise) {
      BackgroundExecutor.getInstance().execute(new StripFilePrefixTask(uri, promise));
   }

   @ReactMethod
   public final void getMimeType(String uri, Promise promise) {
      BackgroundExecutor.getInstance().execute(new MimeTypeResolveTask(promise, this, uri));
   }

   @Override
   public final String getName() {
      return "LocalMediaModule";
   }

   @ReactMethod
   public final void getStaticThumbnailPathPrefix(Promise promise) {
      // Resolves straight away on the calling thread, without the executor. It joins the cache
      // directory, the path separator and "static_"; for example, a cache directory of /data/cache
      // gives "/data/cache/static_".
      promise.resolve(Preconditions2.concatParts(LocalMediaConstants.getCacheDirectory(ContextHolder.getContext(this)), File.separator, "static_").toString());
   }

   @Override
   public final void initialize() {
      // The holder is stored only if LocalMediaConstants has an instance; when there is none, the
      // new holder is simply dropped.
      ModuleHolder moduleHolder = new ModuleHolder(this);
      LocalMediaConstants localMediaConstants = LocalMediaConstants.instance;
      if (localMediaConstants != null) {
         localMediaConstants.moduleHolder = moduleHolder;
      }
   }

   @Override
   public final void invalidate() {
      LocalMediaConstants localMediaConstants = LocalMediaConstants.instance;
      if (localMediaConstants != null) {
         // The holder is cleared first so the shared instance no longer points at this module.
         // Both observers are then removed through the resolver of the context that instance
         // keeps.
         localMediaConstants.moduleHolder = null;
         ContentResolver contentResolver = localMediaConstants.context.getContentResolver();
         contentResolver.unregisterContentObserver(localMediaConstants.imagesObserver);
         contentResolver.unregisterContentObserver(localMediaConstants.videosObserver);
      }
      // Both statics are reset even when instance was already null, so a later constructor call
      // starts from a fresh init.
      LocalMediaConstants.instance = null;
      LocalMediaConstants.secondaryInstance = null;
   }

   @ReactMethod
   public final void query(String query, Promise promise) {
      BackgroundExecutor.getInstance().execute(new MediaQueryTask(promise, this, query));
   }

   @ReactMethod
   public final void queryContentUri(String uri, Promise promise) {
      BackgroundExecutor.getInstance().execute(new ContentUriResolveTask(promise, this, uri));
   }

   @ReactMethod
   public final void refresh(String uri, Promise promise) {
      BackgroundExecutor.getInstance().execute(new ThumbnailSizeTask(uri, promise));
   }

   @ReactMethod
   public final void sanitizeUriForId(String uri, Promise promise) {
      BackgroundExecutor.getInstance().execute(new SanitizeFileNameTask(uri, promise));
   }

   @ReactMethod
   public final void start(Promise promise) {
      BackgroundExecutor.getInstance().execute(new MediaStartTask(promise));
   }
}
