/*
 * Holds the values one buffer-based spatializer request needs (handler, referrer, stereo
 * divergence, dilation, a shared-memory buffer, image width and height, conversion id and a
 * message copy) so they travel together into later work. A0B ignores its first argument and builds
 * a fresh instance with the same captured values and the continuation it is given. ADB passes its
 * two arguments to SuspendLambdaHelper.invoke in swapped order, followed by this instance.
 */
package com.lorletix.spatializer.service;

import X.IncomingHandler;
import X.SuspendLambdaHelper;
import X._16A;
import X._1B7;
import X._2OD;
import X._2Sv;
import android.os.Message;
import android.os.SharedMemory;

public final class SpatializerService$IncomingHandler$handleSpatializerWithBuffer$1 extends _1B7 implements _2OD {
    public int label;
    public final /* synthetic */ IncomingHandler this$0;
    public final /* synthetic */ String $referrer;
    public final /* synthetic */ float $stereoDivergence;
    public final /* synthetic */ int $dilation;
    public final /* synthetic */ SharedMemory $spatializerBuffer;
    public final /* synthetic */ int $imageWidth;
    public final /* synthetic */ int $imageHeight;
    public final /* synthetic */ int $conversionId;
    public final /* synthetic */ Message $messageCopy;

    /**
     * The four int parameters map by position, not by field order: i is dilation, i2 the width, i3
     * the height and i4 the conversion id. They share a type, so passing them in the wrong order
     * still compiles. The call in A0B must keep this exact order.
     */
    public SpatializerService$IncomingHandler$handleSpatializerWithBuffer$1(Message message, SharedMemory sharedMemory, IncomingHandler incomingHandler, String str, _16A continuation, float f, int i, int i2, int i3, int i4) {
        super(continuation, 2);
        this.this$0 = incomingHandler;
        this.$referrer = str;
        this.$stereoDivergence = f;
        this.$dilation = i;
        this.$spatializerBuffer = sharedMemory;
        this.$imageWidth = i2;
        this.$imageHeight = i3;
        this.$conversionId = i4;
        this.$messageCopy = message;
    }

    @Override
    public final _16A<_2Sv> A0B(Object obj, _16A<?> continuation) {
        return (_16A<_2Sv>) (_16A) new SpatializerService$IncomingHandler$handleSpatializerWithBuffer$1(this.$messageCopy, this.$spatializerBuffer, this.this$0, this.$referrer, continuation, this.$stereoDivergence, this.$dilation, this.$imageWidth, this.$imageHeight, this.$conversionId);
    }

    @Override
    public final Object ADB(Object obj, Object obj2) {
        return SuspendLambdaHelper.invoke(obj2, obj, this);
    }
}
