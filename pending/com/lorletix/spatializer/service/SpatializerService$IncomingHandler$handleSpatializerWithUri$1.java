/*
 * Captures what one URI-based spatializer request needs: the handler, referrer, stereo divergence,
 * dilation, media URI, conversion id and a message copy. A0B rebuilds the object with those values
 * and a new continuation, ignoring its first argument. ADB hands its arguments to
 * SuspendLambdaHelper.invoke in swapped order, together with this instance.
 */
package com.lorletix.spatializer.service;

import X.IncomingHandler;
import X.SuspendLambdaHelper;
import X._16A;
import X._1B7;
import X._2OD;
import X._2Sv;
import android.os.Message;

public final class SpatializerService$IncomingHandler$handleSpatializerWithUri$1 extends _1B7 implements _2OD {
    public int label;
    public final /* synthetic */ IncomingHandler this$0;
    public final /* synthetic */ String $referrer;
    public final /* synthetic */ float $stereoDivergence;
    public final /* synthetic */ int $dilation;
    public final /* synthetic */ String $mediaUri;
    public final /* synthetic */ int $conversionId;
    public final /* synthetic */ Message $messageCopy;

    /**
     * Both String parameters are positional: str becomes the referrer and str2 the media URI. A0B
     * must pass them in that order, because swapping the two still compiles.
     */
    public SpatializerService$IncomingHandler$handleSpatializerWithUri$1(Message message, IncomingHandler incomingHandler, String str, String str2, _16A continuation, float f, int i, int i2) {
        super(continuation, 2);
        this.this$0 = incomingHandler;
        this.$referrer = str;
        this.$stereoDivergence = f;
        this.$dilation = i;
        this.$mediaUri = str2;
        this.$conversionId = i2;
        this.$messageCopy = message;
    }

    @Override
    public final _16A<_2Sv> A0B(Object obj, _16A<?> continuation) {
        return (_16A<_2Sv>) (_16A) new SpatializerService$IncomingHandler$handleSpatializerWithUri$1(this.$messageCopy, this.this$0, this.$referrer, this.$mediaUri, continuation, this.$stereoDivergence, this.$dilation, this.$conversionId);
    }

    @Override
    public final Object ADB(Object obj, Object obj2) {
        return SuspendLambdaHelper.invoke(obj2, obj, this);
    }
}
