package com.lorletix.spatialify.service

import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.os.Messenger
import app.support.BaseService
import app.support.CollectionUtils
import app.support.SpatialifyClientSession
import app.support.SpatialifyServiceHandler

class SpatialifyService : BaseService() {

  // Track bound clients
  val binderClients: MutableMap<IBinder, SpatialifyClientSession> =
      CollectionUtils.newMap()

  private var messenger: Messenger? = null

  // Every bind gets the one messenger; its handler keys a session on each client's replyTo.
  override fun onBind(intent: Intent): IBinder {
    val callingPackage = packageManager.getNameForUid(Binder.getCallingUid()) ?: ""
    val bound = messenger ?: Messenger(SpatialifyServiceHandler(this, callingPackage).handler)
    messenger = bound
    return bound.binder
  }
}
