/*
 * Carries the controller, a URL string, a request index and a DraweeImageView for one URL load.
 * A0B copies these into a new instance bound to the given continuation. ADB forwards to
 * SuspendLambdaHelper.invoke with its two arguments swapped.
 */
package com.lorletix.spatializer.view;

import X.DraweeImageView;
import X.SpatializedImageController;
import X.SuspendLambdaHelper;
import X._16A;
import X._1B7;
import X._2OD;
import X._2Sv;

public final class SpatializedImageView$loadUrlHTP$1 extends _1B7 implements _2OD {
    public int label;
    public final /* synthetic */ SpatializedImageController this$0;
    public final /* synthetic */ String $urlString;
    public final /* synthetic */ int $requestIndex;
    public final /* synthetic */ DraweeImageView $sdv;

    public SpatializedImageView$loadUrlHTP$1(SpatializedImageController spatializedImageController, DraweeImageView draweeImageView, String str, _16A continuation, int i) {
        super(continuation, 2);
        this.this$0 = spatializedImageController;
        this.$urlString = str;
        this.$requestIndex = i;
        this.$sdv = draweeImageView;
    }

    @Override
    public final _16A<_2Sv> A0B(Object obj, _16A<?> continuation) {
        // The arguments follow the constructor's order (controller, view, URL, continuation,
        // index), not the field order. The first A0B argument is not used.
        return (_16A<_2Sv>) (_16A) new SpatializedImageView$loadUrlHTP$1(this.this$0, this.$sdv, this.$urlString, continuation, this.$requestIndex);
    }

    @Override
    public final Object ADB(Object obj, Object obj2) {
        return SuspendLambdaHelper.invoke(obj2, obj, this);
    }
}
