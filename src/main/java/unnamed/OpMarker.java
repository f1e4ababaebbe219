/*
 * Stands in a copied queue slot whose element was not yet written when the copy was made; indexVal
 * is the slot's index, so the late writer can find it and put its element there.
 */
package unnamed;

public final class OpMarker {
    public final int indexVal;

    public OpMarker(int indexVal) {
        this.indexVal = indexVal;
    }
}
