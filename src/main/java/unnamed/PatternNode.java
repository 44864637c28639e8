package unnamed;

import com.google.zxing.common.BitArray;

abstract class PatternNode {
    static final PatternNode ROOT = new RangeNode(null, 0, 0);
    private final PatternNode parent;

    PatternNode(PatternNode parent) {
        this.parent = parent;
    }

    // Creates a LeftNode that follows this node.
    final PatternNode extendLeft(int length, int color) {
        return new LeftNode(this, length, color);
    }

    // Creates a RangeNode that follows this node.
    final PatternNode extendRight(int length, int color) {
        return new RangeNode(this, length, color);
    }

    final PatternNode getParent() {
        return parent;
    }

    /**
     * Appends the bits of this node to the given array.
     *
     * @param bits Array to be filled.
     * @param sequence Input bytes.
     */
    abstract void writeTo(BitArray bits, byte[] sequence);
}
