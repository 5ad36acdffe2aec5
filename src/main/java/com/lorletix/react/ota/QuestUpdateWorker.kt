package com.lorletix.react.ota

import android.content.Context
import androidx.work.WorkerParameters
import app.support.WorkerResult

/** The over-the-air update worker of the React bundle. */
class QuestUpdateWorker(context: Context, workerParameters: WorkerParameters, val flags: Int) :
    WorkerResult(context, workerParameters)
