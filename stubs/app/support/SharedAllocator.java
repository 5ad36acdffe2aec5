// Stand-in for the video player library's buffer allocator (renamed into app.support): hands out
// byte buffers and counts them on its tracker.
package app.support;

public final class SharedAllocator {
    public final AllocationTracker tracker;

    public SharedAllocator(AllocationTracker tracker) {
        this.tracker = tracker;
    }

    public byte[] allocate(int size) {
        tracker.allocatedBytes.addAndGet(size);
        return new byte[size];
    }

    public void release(byte[] buffer) {
        tracker.allocatedBytes.addAndGet(-buffer.length);
    }
}
