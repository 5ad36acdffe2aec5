/*
 * Holds complex numbers as interleaved real and imaginary pairs in a double array and updates them
 * in place, one element at a time. A vector either owns a fresh zeroed array or is a view built
 * from another vector that shares that vector's array, so writes through a view change the parent.
 * Every element-wise method walks this vector's size elements from its offset and reads the other
 * operand from that operand's offset in step, so the operand must hold at least as many elements.
 * The twiddle methods change only element s, multiplying it by one of four rotations built from a
 * Twiddle's cos and sin.
 */
package app.support;

public final class ComplexVector {
    /** Interleaved real and imaginary parts. */
    public final double[] data;
    /**
     * Counts complex elements, not doubles, so a vector spans 2 * size slots of data.
     */
    public final int size;
    /**
     * Index in data of this vector's first real part. It is always even, because both constructors
     * set it to zero or to an element index shifted left by one.
     */
    public final int offset;

    public ComplexVector(int length) {
        this.data = new double[length << 1];
        this.size = length;
        this.offset = 0;
    }
    /**
     * start and end are element indices into index.data counted from its beginning, not from
     * index's own offset. For example, start 2 and end 5 give three elements beginning at data[4].
     */
    public ComplexVector(ComplexVector index, int start, int end) {
        this.size   = end - start;
        this.data   = index.data;
        this.offset = start << 1;
    }
    /** Squares every element in place. */
    public final void square() {
        int s = offset, limit = s + (size << 1);
        for (int i = s; i < limit; i += 2) {
            double cReal = data[i];
            double cImag = data[i + 1];
            // Uses (a+bi)^2 = (a^2 - b^2) + 2abi, with both parts read before either is written.
            data[i]     = cReal*cReal + (-cImag)*cImag;
            data[i + 1] = cReal*2.0 * cImag;
        }
    }
    public final void multiply(ComplexVector index) {
        int q = index.offset;
        double[] qData = index.data;
        int s = offset, limit = s + (size << 1);
        for (int i = s; i < limit; i += 2) {
            double cReal = data[i];
            double cImag = data[i + 1];
            double qReal = qData[q];
            double qImag = qData[q + 1];
            // Both operands are read into locals before any write, so the product uses the old
            // values even when the operand is this vector at the same offset.
            data[i]     = cReal*qReal + (-cImag)*qImag;
            data[i + 1] = cReal*qImag + cImag*qReal;
            q += 2;
        }
    }
    public final void setReal(int index, double d) {
        data[(index << 1) + offset] = d;
    }
    public final void setImag(int index, double d) {
        data[(index << 1) + offset + 1] = d;
    }
    public final void multiplyConj(ComplexVector index) {
        int q = index.offset;
        double[] qData = index.data;
        int s = offset, limit = s + (size << 1);
        for (int i = s; i < limit; i += 2) {
            double cReal = data[i];
            double cImag = data[i + 1];
            double qReal = qData[q];
            double qImag = qData[q + 1];
            // Multiplies by the operand's conjugate, (a+bi)(c-di) = (ac+bd) + (bc-ad)i. qData[q]
            // on the next line holds the same value as qReal.
            data[i]     = cReal*qReal + cImag*qImag;
            data[i + 1] = (-cReal)*qImag + qData[q]*cImag;
            q += 2;
        }
    }
    public final void multiplyTwiddle(Twiddle t, int s) {
        // Element s is counted from this vector's offset.
        int cAt = (s << 1) + offset;
        double cReal = data[cAt];
        double cImag = data[cAt + 1];
        double realTwiddleFactor = t.cos;
        // Holding -sin in this local makes the two lines below compute the element times (cos +
        // i·sin).
        double nimgTwiddleFactor = -t.sin;
        data[cAt]     = cReal*realTwiddleFactor + cImag*nimgTwiddleFactor;
        data[cAt + 1] = cReal*(-nimgTwiddleFactor) + cImag*realTwiddleFactor;
    } // (a + bi)*(c + di) = (ac - bd) + (ad + bc)i

    public final void multiplyTwiddleConj(Twiddle t, int s) {
        int cAt = (s << 1) + offset;
        double cReal = data[cAt];
        double cImag = data[cAt + 1];
        double realTwiddleFactor = t.cos;
        // With -sin held here, the result is the element times (cos - i·sin).
        double nimgTwiddleFactor = -t.sin;
        data[cAt]     = cReal*realTwiddleFactor + cImag*(-nimgTwiddleFactor);
        data[cAt + 1] = cReal*nimgTwiddleFactor + cImag*realTwiddleFactor;
    } // (a + bi)*(c - di) = (ac + bd) + (bc - ad)i

    public final void multiplyComponents(ComplexVector index) {
        int kAt = index.offset;
        double[] kSrc = index.data;
        int s = offset, limit = s + (size << 1);
        for (int i = s; i < limit; i += 2) {
            double cReal = data[i];
            double kReal = kSrc[kAt];
            double kImag = kSrc[kAt + 1];
            // Only this element's real part is used and its imaginary part is overwritten. For
            // example, 2+5i with operand 3+4i becomes 6+8i.
            data[i]     = cReal*kReal;
            data[i + 1] = cReal*kImag;
            kAt += 2;
        }
    }

    public final void multiplyTwiddleNeg(Twiddle t, int s) {
        int cAt = (s << 1) + offset;
        double cReal = data[cAt];
        double cImag = data[cAt + 1];
        // The result is the element times (-sin + i·cos), which is the cos + i·sin product turned
        // a further quarter turn.
        double realTwiddleFactor = -t.sin;
        double nimgTwiddleFactor = t.cos;
        data[cAt] = cReal*realTwiddleFactor + (-cImag)*nimgTwiddleFactor;
        data[cAt + 1] =  cReal*nimgTwiddleFactor + cImag*realTwiddleFactor;
    } // (a + bi)*(-d + ci) = (-ad - bc) + (ac - bd)i
    public final void multiplyTwiddleConjNeg(Twiddle t, int s) {
        int cAt = (s << 1) + offset;
        double cReal = data[cAt];
        double cImag = data[cAt + 1];
        // The result is the element times (-sin - i·cos).
        double realTwiddleFactor = -t.sin;
        double nimgTwiddleFactor = t.cos;
        data[cAt]     = cReal*realTwiddleFactor + cImag*nimgTwiddleFactor;
        data[cAt + 1] =  -cReal*nimgTwiddleFactor + cImag*realTwiddleFactor;
    } // (a + bi)*(-d - ci) = (-ad + bc) + (-ac - bd)i
}
