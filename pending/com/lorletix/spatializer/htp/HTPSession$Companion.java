/*
 * Creates the shared HTP session on demand as a suspendable call that ends with true or false. If
 * HTPSession.instance is already set, it returns true at once. Otherwise it makes sure the model
 * file is on disk, downloading it when absent, then builds the session and stores it in that
 * static field. A null download result, or an exception while building the session, yields false.
 * The continuation's label records progress: 0 on first entry, and 1 when resumed after the
 * download suspended.
 */
package com.lorletix.spatializer.htp;

import X.Continuation;
import X.CoroutineSingletons;
import X.EnsureHtpSessionContinuation;
import X.Errors;
import X.Helpers;
import X.ObjectHelpers;
import X.ResultUnwrapper;

import android.util.Log;

import com.lorletix.spatializer.utils.SpatialConversionModelFetcher;

import java.io.File;

public final class HTPSession$Companion {
   public HTPSession$Companion() {
   }

   public HTPSession$Companion(int unused) {
   }

   public final Object ensureHtpSession(Continuation<? super Boolean> completion) {
      EnsureHtpSessionContinuation continuation;
      // Reuse the caller's continuation when resuming, otherwise start a new one
      label31: {
         if (completion instanceof EnsureHtpSessionContinuation) {
            EnsureHtpSessionContinuation existing = (EnsureHtpSessionContinuation)completion;
            if (existing.$t == 8) {
               continuation = existing;
               // A set sign bit marks a resume of this same call. Adding Integer.MIN_VALUE clears
               // it by overflow, so label 0x80000001 becomes 1.
               if ((continuation.label & -2147483648) != 0) {
                  continuation.label += Integer.MIN_VALUE;
                  break label31;
               }
            }
         }

         continuation = new EnsureHtpSessionContinuation(this, completion, 8);
      }

      Object result = continuation.result;
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      int label = continuation.label;
      // Label 1 means the download finished after suspending. Its failure is rethrown here, and
      // its value in result falls through to the null check below.
      if (label != 0) {
         if (label == 1) {
            ResultUnwrapper.throwOnFailure(result);
         } else {
            throw Errors.unreachable();
         }
      } else {
         ResultUnwrapper.throwOnFailure(result);
         if (HTPSession.instance != null) {
            return true;
         }

         SpatialConversionModelFetcher fetcher = new SpatialConversionModelFetcher();
         // The label and receiver are saved before the download can suspend, so the resumed call
         // takes the label 1 path.
         continuation.L$0 = this;
         continuation.label = 1;
         String modelFileName = SpatialConversionModelFetcher.modelFileName();
         File modelFile = Helpers.childFile(SpatialConversionModelFetcher.modelDirectory(), modelFileName);
         // An existing file serves as a non-null result, so the session is built without
         // downloading.
         result = modelFile;
         if (!modelFile.exists()) {
            result = SpatialConversionModelFetcher.download(fetcher, continuation, true);
            // The suspension marker goes back to the caller, which later re-enters with the
            // download's outcome in result.
            if (result == suspended) {
               return suspended;
            }
         }
      }

      if (result == null) {
         return false;
      } else {
         // The HTPSession constructor throws when storage, the model file or the native session is
         // unavailable. Any Exception is logged and turned into false, leaving instance unchanged.
         try {
            HTPSession.instance = new HTPSession();
            return true;
         } catch (Exception e) {
            Log.e("HTPSession", "Failed to create HTP session — Hexagon DSP may be unavailable", e);
            return ObjectHelpers.boxedFalse();
         }
      }
   }
}
