/*
 * Groups the fields used to produce head poses: the tracker, a pose buffer, a handler thread and
 * handler, a Choreographer, a frame callback and frame source, a clock, a timing source and frame
 * counters. The constructor sets only the tracker and a new pose buffer, so every other field
 * starts as null, false or zero.
 */
package com.lorletix.spatializer.client.headpose;

import X.Clock;
import X.FrameSource;
import X.PoseBuffer;
import X.TimingSource;

import android.os.Handler;
import android.os.HandlerThread;
import android.system.ErrnoException;
import android.view.Choreographer;

import com.lorletix.headposetracker.HeadposeTracker;

import java.io.IOException;

public final class HeadposeProducer {
  public final PoseBuffer poseBuffer;
  public final HeadposeTracker tracker;
  /**
   * running is volatile, so a write on one thread is seen by reads on another thread without
   * locking.
   */
  public volatile boolean running;
  public HandlerThread handlerThread;
  public Handler handler;
  public Choreographer.FrameCallback frameCallback;
  public FrameSource frameSource;
  public Choreographer choreographer;
  public Clock clock;
  public TimingSource timingSource;
  public int frameCount;
  public long lastFrameTime;

  public HeadposeProducer(final HeadposeTracker tracker) throws ErrnoException, IOException {
    this.tracker = tracker;
    poseBuffer = new PoseBuffer();
  }
}
