package com.lorletix.spatialify.service

import android.os.IBinder
import android.os.Messenger
import app.support.BaseService
import app.support.CollectionUtils
import app.support.SpatialifyClientSession

internal class SpatialifyService : BaseService() {

  // Track bound clients
  private val binderClients: MutableMap<IBinder, SpatialifyClientSession> =
      CollectionUtils.newMap()

  private var messenger: Messenger? = null
}
