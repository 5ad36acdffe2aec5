/*
 * Carries the controller, a URL string, a request index, a SpatializedImageTarget and a
 * SpatializerClient for one URL load. A0B copies them into a new instance with the continuation it
 * is given. ADB forwards its two arguments, swapped, plus this instance to
 * SuspendLambdaHelper.invoke.
 */
package com.lorletix.spatializer.view;

import X.SpatializedImageController;
import X.SpatializedImageTarget;
import X.SpatializerClient;
import X.SuspendLambdaHelper;
import X._16A;
import X._1B7;
import X._2OD;
import X._2Sv;

public final class SpatializedImageView$loadUrlONNX$1 extends _1B7 implements _2OD {
    public int label;
    public final /* synthetic */ SpatializedImageController this$0;
    public final /* synthetic */ String $urlString;
    public final /* synthetic */ int $requestIndex;
    public final /* synthetic */ SpatializedImageTarget $siv;
    public final /* synthetic */ SpatializerClient $client;

    /**
     * The target and client come first and the controller third, unlike the field order. A0B
     * passes them back in this same order. Any new captured value must be added to both this
     * constructor and the call in A0B, or it is lost when A0B makes its copy.
     */
    public SpatializedImageView$loadUrlONNX$1(SpatializedImageTarget spatializedImageTarget, SpatializerClient spatializerClient, SpatializedImageController spatializedImageController, String str, _16A continuation, int i) {
        super(continuation, 2);
        this.this$0 = spatializedImageController;
        this.$urlString = str;
        this.$requestIndex = i;
        this.$siv = spatializedImageTarget;
        this.$client = spatializerClient;
    }

    @Override
    public final _16A<_2Sv> A0B(Object obj, _16A<?> continuation) {
        return (_16A<_2Sv>) (_16A) new SpatializedImageView$loadUrlONNX$1(this.$siv, this.$client, this.this$0, this.$urlString, continuation, this.$requestIndex);
    }

    @Override
    public final Object ADB(Object obj, Object obj2) {
        return SuspendLambdaHelper.invoke(obj2, obj, this);
    }
}
