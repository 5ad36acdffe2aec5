/*
 * Clamps start and end into [0, 1] with start no greater than end. Then, on each
 * createRenderEffect call, builds two AGSL runtime shaders that share one blur routine and entry
 * point and differ only in sampling axis, gives both identical uniforms, and chains them into one
 * RenderEffect.
 */
package app.support;

import android.graphics.RenderEffect;
import android.graphics.RuntimeShader;

/**
 * Two-pass (horizontal, then vertical) Gaussian blur whose radius fades out along a vertical
 * gradient between {@code start} and {@code end}.
 */
public final class ProgressiveBlurEffect {
    private static final String TAG = "ProgressiveBlurEffect";

    public final float start;
    public final float end;

    public ProgressiveBlurEffect(float start, float end) {
        // Each bound is clamped on its own with a logged warning, e.g. start -0.2 becomes 0.0 and
        // end 1.3 becomes 1.0.
        if (start < 0.0f) {
            DebugLogger.w(TAG, "start must be >= 0.0, got: " + start + ", clamping to 0.0");
            start = 0.0f;
        } else if (start > 1.0f) {
            DebugLogger.w(TAG, "start must be <= 1.0, got: " + start + ", clamping to 1.0");
            start = 1.0f;
        }

        if (end < 0.0f) {
            DebugLogger.w(TAG, "end must be >= 0.0, got: " + end + ", clamping to 0.0");
            end = 0.0f;
        } else if (end > 1.0f) {
            DebugLogger.w(TAG, "end must be <= 1.0, got: " + end + ", clamping to 1.0");
            end = 1.0f;
        }

        // Order is checked after both clamps by lowering start, so start 0.9 with end 0.4 leaves
        // both at 0.4.
        if (start > end) {
            DebugLogger.w(TAG, "start must be <= end, got: " + start + " > " + end + ", clamping start to " + end);
            start = end;
        }
        this.start = start;
        this.end = end;
    }

    /**
     * maskTop is subtracted from each pixel's y and maskBottom divides the difference, giving a
     * gradient position clamped to [0, 1]; blurRadius is the radius reached where the gradient is
     * 1.
     */
    public final RenderEffect createRenderEffect(float maskTop, float maskBottom, float blurRadius, int width, int height) {
        // Sigma is half the radius but at least 1.0, and the centre sample has weight 1. Each loop
        // step for odd i folds taps i and i+1 into one sample, at an offset pulled toward the
        // heavier tap i.
        String common = """
                const float MAX_RADIUS = 150.0;

                float gaussian(float x, float sigma) {
                    return exp(-(x * x) / (2.0 * sigma * sigma));
                }

                vec4 blur(vec2 coord, float radius) {
                    float r = floor(radius);
                    float sigma = max(radius / 2.0, 1.0);
                    float weightSum = 1.0;
                    vec4 result = iChannel0.eval(coord);

                    for (float i = 1.0; i < MAX_RADIUS; i += 2.0) {""";

        // For radius 5.7, r is 5: pairs (1,2) and (3,4) are sampled, the loop breaks at i 5, and
        // the odd r adds one tap at 5. A radius below 1 gives r 0 and returns the centre sample
        // unchanged; from 150 up, sampling stops at the pair ending at 150.
        String horizontal = common + """

                        if (i >= r) { break; }

                        float weightL = gaussian(i, sigma);
                        float weightH = gaussian(i + 1.0, sigma);
                        float weight = weightL + weightH;
                        float offset = i + weightH / weight;

                        result += weight * iChannel0.eval(coord - vec2(offset, 0.0));
                        result += weight * iChannel0.eval(coord + vec2(offset, 0.0));
                        weightSum += weight * 2.0;
                    }

                    if (r < MAX_RADIUS && mod(r, 2.0) == 1.0) {
                        float weight = gaussian(r, sigma);
                        result += weight * iChannel0.eval(coord - vec2(r, 0.0));
                        result += weight * iChannel0.eval(coord + vec2(r, 0.0));
                        weightSum += weight * 2.0;
                    }

                    return result / weightSum;
                }""";

        // Identical to the horizontal pass except that offsets move along y.
        String vertical = common + """

                        if (i >= r) { break; }

                        float weightL = gaussian(i, sigma);
                        float weightH = gaussian(i + 1.0, sigma);
                        float weight = weightL + weightH;
                        float offset = i + weightH / weight;

                        result += weight * iChannel0.eval(coord - vec2(0.0, offset));
                        result += weight * iChannel0.eval(coord + vec2(0.0, offset));
                        weightSum += weight * 2.0;
                    }

                    if (r < MAX_RADIUS && mod(r, 2.0) == 1.0) {
                        float weight = gaussian(r, sigma);
                        result += weight * iChannel0.eval(coord - vec2(0.0, r));
                        result += weight * iChannel0.eval(coord + vec2(0.0, r));
                        weightSum += weight * 2.0;
                    }

                    return result / weightSum;
                }""";

        // With start 0.2, end 0.6, maskTop 100, maskBottom 400 and maxBlurRadius 40, a pixel at y
        // 280 has position 0.45, smoothstep gives about 0.684, and the radius is about 12.7.
        // Positions up to start get the full 40, and positions from end on get 0.
        String entry = """


                vec4 main(vec2 fragCoord) {
                    float gradientPos = clamp((fragCoord.y - maskRegion.x) / maskRegion.y, 0.0, 1.0);
                    float gradient = 1.0 - smoothstep(gradientStart, gradientEnd, gradientPos);
                    float blurRadius = mix(0.0, maxBlurRadius, gradient);

                    return blur(fragCoord, blurRadius);
                }""";

        String hSource = """
                uniform shader iChannel0;
                uniform vec2 iResolution;
                uniform vec2 maskRegion;
                uniform float maxBlurRadius;
                uniform float gradientStart;
                uniform float gradientEnd;

                """ + horizontal + entry;

        String vSource = """
                uniform shader iChannel0;
                uniform vec2 iResolution;
                uniform vec2 maskRegion;
                uniform float maxBlurRadius;
                uniform float gradientStart;
                uniform float gradientEnd;

                """ + vertical + entry;

        RuntimeShader h = new RuntimeShader(hSource);
        RuntimeShader v = new RuntimeShader(vSource);

        h.setFloatUniform("iResolution", width, height);
        v.setFloatUniform("iResolution", width, height);
        h.setFloatUniform("maskRegion", maskTop, maskBottom);
        v.setFloatUniform("maskRegion", maskTop, maskBottom);
        h.setFloatUniform("maxBlurRadius", blurRadius);
        v.setFloatUniform("maxBlurRadius", blurRadius);
        h.setFloatUniform("gradientStart", start);
        h.setFloatUniform("gradientEnd", end);
        v.setFloatUniform("gradientStart", start);
        v.setFloatUniform("gradientEnd", end);

        // Each pass names its input iChannel0, so the chain feeds one pass's output into the other
        // as that input.
        return RenderEffect.createChainEffect(
                RenderEffect.createRuntimeShaderEffect(h, "iChannel0"),
                RenderEffect.createRuntimeShaderEffect(v, "iChannel0"));
    }

}
