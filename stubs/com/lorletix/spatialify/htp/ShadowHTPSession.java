// Stand-in for libspatialify_htp (the depth model run on the device's DSP) under Robolectric: a
// session is the depth model at the path it is created with, an ONNX Runtime session made as the
// image conversion makes its own; a depth map is the model's output for the image, dilated.
package com.lorletix.spatialify.htp;

import ai.onnxruntime.OnnxJavaType;
import ai.onnxruntime.OnnxTensor;
import ai.onnxruntime.OrtEnvironment;
import ai.onnxruntime.OrtSession;
import android.util.Log;
import com.lorletix.spatialify.image.ImageSpatializer;
import com.lorletix.spatialify.image.ShadowImageSpatializer;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(HTPSession.class)
public class ShadowHTPSession {
    private static final AtomicLong nextHandle = new AtomicLong(1);
    private static final Map<Long, OrtSession> sessions = new ConcurrentHashMap<>();

    /** 0 when the file is missing or holds no model the runtime can load. */
    @Implementation
    protected long createHTPSession(String modelPath) {
        try (InputStream model = new FileInputStream(modelPath)) {
            OrtSession session = ImageSpatializer.Companion.createSession(OrtEnvironment.getEnvironment(), model);
            long handle = nextHandle.getAndIncrement();
            sessions.put(handle, session);
            return handle;
        } catch (Exception e) {
            Log.e("HTPSession", "Cannot load the depth model " + modelPath, e);
            return 0;
        }
    }

    /**
     * Reads the width x height RGBA image at the start of inputBuffer and writes its depth map, one
     * byte a pixel (larger is nearer), right after it.
     */
    @Implementation
    protected void generateHTPDepthMap(long session, ByteBuffer inputBuffer, int width, int height, int dilation)
            throws Exception {
        int pixels = width * height;
        if (inputBuffer.capacity() < pixels * 5) {
            throw new IllegalArgumentException("Buffer of " + inputBuffer.capacity() + " bytes for " + width + "x" + height);
        }
        ByteBuffer rgb = ByteBuffer.allocateDirect(pixels * 3);
        for (int i = 0; i < pixels; i++) {
            rgb.put(inputBuffer.get(i * 4)).put(inputBuffer.get(i * 4 + 1)).put(inputBuffer.get(i * 4 + 2));
        }
        rgb.rewind();
        float[] depth = depthMap(session, rgb, width, height, dilation);
        for (int i = 0; i < pixels; i++) {
            inputBuffer.put(pixels * 4 + i, (byte) Math.round(depth[i] * 255f));
        }
    }

    /**
     * The session's depth (0 far .. 1 near) of an RGB image in NHWC bytes, dilated by dilation
     * pixels so near edges keep their depth.
     */
    public static float[] depthMap(long session, ByteBuffer rgb, int width, int height, int dilation) throws Exception {
        OrtSession model = sessions.get(session);
        if (model == null) throw new IllegalStateException("No HTP session " + session);
        OrtEnvironment environment = OrtEnvironment.getEnvironment();
        byte[] depth;
        try (OnnxTensor input = OnnxTensor.createTensor(environment, rgb, new long[] {1, height, width, 3}, OnnxJavaType.UINT8);
                OrtSession.Result result = model.run(Collections.singletonMap(model.getInputNames().iterator().next(), input))) {
            ByteBuffer output = ((OnnxTensor) result.get(0)).getByteBuffer();
            depth = new byte[output.remaining()];
            output.get(depth);
        }
        return ShadowImageSpatializer.dilate(ShadowImageSpatializer.normalisedDepth(depth, width, height), width, height, dilation);
    }
}
