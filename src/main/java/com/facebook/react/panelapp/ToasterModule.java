/*
 * Posts notification-style toasts for JavaScript callers. Both bridge methods read optional fields
 * from a ReadableMap and build a Notification.Builder on the "vr_notifications_default" channel.
 * They set shell flags in both the builder extras and a NotificationExtras object, make sure the
 * channel exists, post through NotificationManager and resolve the promise with null. The guiding
 * toast adds one close action and can reuse a caller id. createToast maps icon and duration enums
 * and can attach a routing broadcast. An IllegalArgumentException during the build rejects the
 * promise instead.
 */
package com.facebook.react.panelapp;

import app.support.AndroidCompatUtil;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import app.support.CollectionUtils;
import app.support.ConfigDefaults;
import app.support.ContextHolder;
import app.support.ExceptionFactory;
import app.support.Logger2;
import app.support.NotificationExtras;
import app.support.NotificationIdGenerator;
import app.support.PairHelper;
import app.support.Preconditions2;
import com.facebook.react.bridge.ReactContext;
import app.support.SharedHelpers;
import support.TextHelpers;
import app.support.ToastDuration;
import app.support.ToastDurationFormatter;
import app.support.ToastIcon;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Person;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;
import com.lorletix.horizonmediaplayer.R;

import java.util.AbstractCollection;
import java.util.Iterator;

@ReactModule(name="ToasterModule")
public final class ToasterModule extends ReactContextBaseJavaModule implements TurboModule {
   public ToasterModule(ReactContext reactContext, int i){
      super(reactContext);
   }

   public ToasterModule(ReactContext reactContext){
      super(reactContext);
   }

   @ReactMethod
   public final void createDismissibleGuidingToast(double d, ReadableMap readableMap, Promise promise) {
      String title = null;
      String message = null;
      String drawableIdentifier = null;
      String tag = null;
      // The context is fetched once and then used for the icons, the PendingIntent, the builder
      // and the system service lookups.
      Context context = ContextHolder.getContext(this);
      try {
         // A null map leaves all four fields null, so the toast has no title, message or tag. The
         // optional keys are read only when present and non-null, while tag and title are read
         // unconditionally.
         if (readableMap != null) {
            if (readableMap.hasKey("drawableIdentifier") && !readableMap.isNull("drawableIdentifier")) {
               drawableIdentifier = readableMap.getString("drawableIdentifier");
            }
            if (readableMap.hasKey("message") && !readableMap.isNull("message")) {
               message = readableMap.getString("message");
            }
            tag = readableMap.getString("tag");
            title = readableMap.getString("title");
         }
         String drawableUri = null;
         AbstractCollection actions = SharedHelpers.newArrayList();
         AbstractCollection persons = SharedHelpers.newArrayList();
         // The JS number is truncated toward zero, so 12.9 becomes 12. A value of 0 later means a
         // generated id is used.
         int notificationId = (int) d;
         // One close action is always added. It carries a broadcast PendingIntent with request
         // code 0, wrapping the intent from AndroidCompatUtil.emptyIntent.
         Notification.Action.Builder actionBuilder = new Notification.Action.Builder(Icon.createWithResource(context, R.drawable.oc_icon_close_filled_24), "icon_action", PendingIntent.getBroadcast(context, 0, AndroidCompatUtil.emptyIntent(), 67108864));
         Bundle bundle = CollectionUtils.newBundle();
         // These flags mark the close button as an enabled guiding action that is neither primary
         // nor of the long button type.
         bundle.putBoolean("primary_button_long_type", false);
         bundle.putBoolean("primary_guiding_action", false);
         bundle.putBoolean("guiding_action_is_enabled", true);
         actions.add(actionBuilder.addExtras(bundle).build());
         // Only a non-empty identifier produces a media URI. It combines the identifier with an
         // android.resource prefix built from this app's package name and "/drawable/".
         if (!TextUtils.isEmpty(drawableIdentifier)) {
            drawableUri = TextHelpers.appendToString(drawableIdentifier, Preconditions2.concatParts("android.resource://", context.getPackageName(), "/drawable/"));
         }
         // NotificationExtras holds settings alongside the builder extras and is applied through
         // builder.extend. All its fields must be set before that call.
         NotificationExtras notificationExtras = new NotificationExtras(0);
         Notification.Builder builder = new Notification.Builder(context, "vr_notifications_default");
         if (!TextUtils.isEmpty(title)) {
            builder.setContentTitle(title).setTicker(title);
         }
         if (!TextUtils.isEmpty(message)) {
            builder.setStyle(new Notification.BigTextStyle().bigText(message)).setContentText(message);
         }
         notificationExtras.persistent = true;
         builder.setPriority(1).getExtras().putBoolean("vrshell_aui_persist", false);
         builder.getExtras().putBoolean("system_can_auto_group", true);
         // Guiding toasts are always silent: sound is turned off in the extras object, and
         // prevent_sound is set on the builder.
         notificationExtras.soundEnabled = false;
         builder.getExtras().putBoolean("prevent_sound", true);
         if (!TextUtils.isEmpty("guiding_toast_notification")) {
            notificationExtras.notificationType = "guiding_toast_notification";
            builder.getExtras().putString("oculus_notification_type", "guiding_toast_notification");
         }
         builder.setSmallIcon(R.drawable.oc_icon_notifications_filled_24);
         builder.getExtras().putBoolean("has_small_icon", false);
         if (!TextUtils.isEmpty(null)) {
            builder.getExtras().putString("custom_app_attribution_name", null);
         }
         if (!TextUtils.isEmpty(null)) {
            builder.getExtras().putString("oculus_notification_action_display_type", null);
         }
         Iterator actionIterator = actions.iterator();
         while (actionIterator.hasNext()) {
            builder.addAction((Notification.Action) actionIterator.next());
         }
         Iterator personIterator = persons.iterator();
         while (personIterator.hasNext()) {
            builder.addPerson((Person) personIterator.next());
         }
         if (drawableUri != null) {
            notificationExtras.mediaUri = drawableUri;
         }
         // Notification.Builder.extend applies the extender right away, so any later change to
         // notificationExtras would not reach the posted notification.
         builder.extend(notificationExtras);
         // The channel is created each call, or refreshed if it already exists; its id and name
         // are both vr_notifications_default. If no NotificationManager is returned, this step is
         // skipped.
         NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
         if (notificationManager != null) {
            NotificationChannel notificationChannel = new NotificationChannel("vr_notifications_default", "vr_notifications_default", 4);
            notificationChannel.setDescription("The default vr notifications channel");
            notificationManager.createNotificationChannel(notificationChannel);
         }
         // A max and progress of 0 with indeterminate set to false shows no progress bar.
         builder.setProgress(0, 0, false);
         NotificationManager notificationManager2 = (NotificationManager) context.getSystemService("notification");
         if (notificationManager2 == null) {
            Logger2.warn("AbstractVrNotifBuilder", "Notification manager is could not be returned, can not toast!");
         } else {
            // When the id is 0, the shared counter supplies the next value, so a counter at 41
            // gives 42. Any other id is used as given, so a second call with the same tag and id
            // replaces the earlier notification.
            notificationManager2.notify(tag, notificationId == 0 ? NotificationIdGenerator.idCounter.incrementAndGet() : notificationId, builder.build());
         }
         promise.resolve(null);
      } catch (IllegalArgumentException e) {
         promise.reject(e);
      }
   }

   @ReactMethod
   public final void createToast(double d, ReadableMap readableMap, Promise promise) {
      int smallIcon;
      PendingIntent pendingIntent;
      String text;
      boolean soundEnabled;
      // Every field starts as null, so keys that are absent keep the defaults chosen further down.
      String appIconUri = null;
      ToastDuration toastDuration = null;
      ToastIcon toastIcon = null;
      String id = null;
      String mediaAttachmentUri = null;
      String message = null;
      String routePackageUri = null;
      String routeParams = null;
      String title = null;
      Boolean suppressSound = null;
      Context context = ContextHolder.getContext(this);
      try {
         // Every key except id and title is optional and read only when present and non-null. The
         // duration and icon strings must match enum constant names exactly, because valueOf
         // throws IllegalArgumentException otherwise, which rejects the promise.
         if (readableMap != null) {
            if (readableMap.hasKey("appIconUri") && !readableMap.isNull("appIconUri")) {
               appIconUri = readableMap.getString("appIconUri");
            }
            if (readableMap.hasKey("duration") && !readableMap.isNull("duration")) {
               toastDuration = ToastDuration.valueOf(readableMap.getString("duration"));
            }
            if (readableMap.hasKey("icon") && !readableMap.isNull("icon")) {
               toastIcon = ToastIcon.valueOf(readableMap.getString("icon"));
            }
            id = readableMap.getString("id");
            if (readableMap.hasKey("mediaAttachmentUri") && !readableMap.isNull("mediaAttachmentUri")) {
               mediaAttachmentUri = readableMap.getString("mediaAttachmentUri");
            }
            if (readableMap.hasKey("message") && !readableMap.isNull("message")) {
               message = readableMap.getString("message");
            }
            if (readableMap.hasKey("routePackageUri") && !readableMap.isNull("routePackageUri")) {
               routePackageUri = readableMap.getString("routePackageUri");
            }
            if (readableMap.hasKey("routeParams") && !readableMap.isNull("routeParams")) {
               routeParams = readableMap.getString("routeParams");
            }
            if (readableMap.hasKey("suppressSound") && !readableMap.isNull("suppressSound")) {
               suppressSound = PairHelper.getBooleanProp(readableMap, "suppressSound");
            }
            title = readableMap.getString("title");
         }
         AbstractCollection actions = SharedHelpers.newArrayList();
         AbstractCollection persons = SharedHelpers.newArrayList();
         // An empty message is treated as absent, so neither the text nor the BigTextStyle is set.
         text = !TextUtils.isEmpty(message) ? message : null;
         // Icons are chosen by ordinal position, so the order of the ToastIcon constants must
         // match these cases; for example, the constant at position 2 gets the chat icon. When no
         // icon is given, smallIcon is -1, which later selects the default icon.
         if (toastIcon != null) {
            switch (toastIcon.ordinal()) {
               case 0:
                  smallIcon = R.drawable.ic_notif_accessibility;
                  break;
               case 1:
                  smallIcon = R.drawable.ic_notif_avatar;
                  break;
               case 2:
                  smallIcon = R.drawable.ic_notif_chat;
                  break;
               case 3:
                  smallIcon = R.drawable.ic_notif_check_alt;
                  break;
               case 4:
                  smallIcon = R.drawable.ic_notif_download;
                  break;
               case 5:
                  smallIcon = R.drawable.ic_notif_error;
                  break;
               case 6:
                  smallIcon = R.drawable.ic_notif_fitness;
                  break;
               case 7:
                  smallIcon = R.drawable.ic_notif_gear;
                  break;
               case 8:
                  smallIcon = R.drawable.ic_notif_hand_tracking_on;
                  break;
               case 9:
                  smallIcon = R.drawable.ic_notif_headset_casting;
                  break;
               case 10:
                  smallIcon = R.drawable.ic_notif_home;
                  break;
               case 11:
                  smallIcon = R.drawable.ic_notif_info;
                  break;
               case 12:
                  smallIcon = R.drawable.ic_notif_library;
                  break;
               case 13:
                  smallIcon = R.drawable.ic_notif_gallery;
                  break;
               case 14:
                  smallIcon = R.drawable.ic_notif_microphone;
                  break;
               case 15:
                  smallIcon = R.drawable.ic_notif_pac_cont;
                  break;
               case 16:
                  smallIcon = R.drawable.ic_notif_party;
                  break;
               case 17:
                  smallIcon = R.drawable.ic_notif_passthrough;
                  break;
               case 18:
                  smallIcon = R.drawable.ic_notif_phone;
                  break;
               case 19:
                  smallIcon = R.drawable.ic_notif_store;
                  break;
               case 20:
                  smallIcon = R.drawable.ic_notif_tv;
                  break;
               default:
                  // Reached only for an ordinal above 20. The exception is caught below and
                  // becomes a promise rejection.
                  throw ExceptionFactory.illegalArgumentWithDetail("Invalid toast icon: ", toastIcon.toString());
            }
         } else {
            smallIcon = -1;
         }
         // Duration is also chosen by ordinal: 0 is short, 1 is indefinite and 2 is long, and any
         // other ordinal throws. A null duration leaves the notification without a duration extra.
         Integer duration = null;
         if (toastDuration != null) {
            switch (toastDuration.ordinal()) {
               case 1:
                  duration = ConfigDefaults.INDEFINITE;
                  break;
               case 2:
                  duration = ConfigDefaults.LONG;
                  break;
               default:
                  throw ExceptionFactory.illegalArgumentWithDetail("Invalid toast duration: ", toastDuration.name());
               case 0:
                  duration = ConfigDefaults.SHORT;
                  break;
            }
         }
         // Sound plays unless suppressSound is explicitly true; a missing or null key keeps sound
         // on.
         if (suppressSound == null) {
            soundEnabled = true;
         } else {
            soundEnabled = !suppressSound.booleanValue();
         }
         // A content intent is built only when at least one routing field is given. A missing
         // route package defaults to this app's package name, and missing params default to an
         // empty string.
         if (routeParams == null && routePackageUri == null) {
            pendingIntent = null;
         } else {
            if (routePackageUri == null) {
               routePackageUri = context.getPackageName();
            }
            if (routeParams == null) {
               routeParams = "";
            }
            // The request code is derived from the toast's id, title and message.
            StringBuilder requestKey = SharedHelpers.newStringBuilder();
            // StringBuilder writes null as "null", so id "a", title "T" and no message join to
            // "a-T-null". That string's hashCode becomes the request code, so different toasts
            // usually get different PendingIntents.
            String[] parts = {id, title, message};
            requestKey.append(parts[0]);
            for (int index = 1; index < 3; index++) {
               requestKey.append("-").append(parts[index]);
            }
            int requestCode = requestKey.toString().hashCode();
            pendingIntent = null;
            if (context != null) {
               // The broadcast uses the LAUNCH action and is limited to the shell package named
               // here. It carries the route package, parsed as a Uri, under intent_data and the
               // params string under uri.
               PendingIntent broadcast = PendingIntent.getBroadcast(context, requestCode, new Intent("com.lorletix.vrshell.intent.action.LAUNCH").setPackage("com.lorletix.vrshell").putExtra("intent_data", Uri.parse(routePackageUri)).putExtra("uri", routeParams), 67108864);
               pendingIntent = broadcast != null ? broadcast : null;
            }
         }
         String mediaUri = mediaAttachmentUri != null ? mediaAttachmentUri : null;
         NotificationExtras notificationExtras = new NotificationExtras(0);
         Notification.Builder builder = new Notification.Builder(context, "vr_notifications_default");
         if (!TextUtils.isEmpty(title)) {
            builder.setContentTitle(title).setTicker(title);
         }
         if (!TextUtils.isEmpty(text)) {
            builder.setStyle(new Notification.BigTextStyle().bigText(text)).setContentText(text);
         }
         notificationExtras.persistent = true;
         builder.setPriority(1).getExtras().putBoolean("vrshell_aui_persist", false);
         builder.getExtras().putBoolean("system_can_auto_group", true);
         // prevent_sound is written only when sound is off; when sound is on, that extra is left
         // unset.
         if (soundEnabled) {
            notificationExtras.soundEnabled = true;
         } else {
            notificationExtras.soundEnabled = false;
            builder.getExtras().putBoolean("prevent_sound", true);
         }
         // The caller's id doubles as the notification type, and an empty id leaves the type
         // unset.
         if (id != null && !TextUtils.isEmpty(id)) {
            notificationExtras.notificationType = id;
            builder.getExtras().putString("oculus_notification_type", id);
         }
         if (duration != null) {
            notificationExtras.duration = duration;
            // The builder gets the formatted duration string, while NotificationExtras keeps the
            // raw Integer.
            builder.getExtras().putString("aui_notif_duration", ToastDurationFormatter.format(duration));
         }
         // has_small_icon records whether a caller-chosen icon was used. The fallback icon is set
         // in the other branch, so the notification always has a small icon.
         if (smallIcon != -1) {
            builder.setSmallIcon(smallIcon);
            builder.getExtras().putBoolean("has_small_icon", true);
         } else {
            builder.setSmallIcon(R.drawable.oc_icon_notifications_filled_24);
            builder.getExtras().putBoolean("has_small_icon", false);
         }
         if (!TextUtils.isEmpty(null)) {
            builder.getExtras().putString("custom_app_attribution_name", null);
         }
         if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
         }
         if (!TextUtils.isEmpty(null)) {
            builder.getExtras().putString("oculus_notification_action_display_type", null);
         }
         Iterator actionIterator = actions.iterator();
         while (actionIterator.hasNext()) {
            builder.addAction((Notification.Action) actionIterator.next());
         }
         Iterator personIterator = persons.iterator();
         while (personIterator.hasNext()) {
            builder.addPerson((Person) personIterator.next());
         }
         if (mediaUri != null) {
            notificationExtras.mediaUri = mediaUri;
         }
         if (appIconUri != null) {
            notificationExtras.appIconUri = appIconUri;
         }
         // The media and app icon URIs are assigned just above, so they are included when extend
         // applies the extras.
         builder.extend(notificationExtras);
         NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
         if (notificationManager != null) {
            NotificationChannel notificationChannel = new NotificationChannel("vr_notifications_default", "vr_notifications_default", 4);
            notificationChannel.setDescription("The default vr notifications channel");
            notificationManager.createNotificationChannel(notificationChannel);
         }
         NotificationManager notificationManager2 = (NotificationManager) context.getSystemService("notification");
         if (notificationManager2 == null) {
            Logger2.warn("AbstractVrNotifBuilder", "Notification manager is could not be returned, can not toast!");
         } else {
            // Unlike the guiding toast, every call here takes a new id from the shared counter and
            // uses no tag, so each toast is posted as a new notification instead of replacing an
            // earlier one.
            notificationManager2.notify(null, NotificationIdGenerator.idCounter.incrementAndGet(), builder.build());
         }
         promise.resolve(null);
      } catch (IllegalArgumentException e) {
         promise.reject(e);
      }
   }

   @Override
   public final String getName() {
      return "ToasterModule";
   }

   public ToasterModule(ReactContext reactContext, int i, int j){
      super(reactContext);
   }
}
