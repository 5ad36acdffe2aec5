/*
 * Applies one fixed forwarding action to each accepted object: kind 0 appends it to a Guava
 * ImmutableList.Builder, kind 1 passes it on to another EventConsumer only when it is a
 * HeroExoPlayer2EventListener, and any other kind ignores it.
 */
package app.support;

import com.facebook.video.heroplayer.service.heroexoplayer2.HeroExoPlayer2EventListener;
import com.google.common.collect.ImmutableList;

public final class ListenerForwarder implements EventConsumer {
    // Selects which forwarding behaviour this instance performs
    public final int kind;
    public final Object target;

    public ListenerForwarder(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                ((ImmutableList.Builder) this.target).add(obj);
                return;
            case 1:
                EventConsumer eventConsumer = (EventConsumer) this.target;
                if (obj instanceof HeroExoPlayer2EventListener) {
                    eventConsumer.accept(obj);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
