/*
 * Callback interface through which a LoadResult or an AdError is delivered.
 */
package unnamed;

public interface AdResultListener {
    void onError(AdError error);

    void onResult(LoadResult result);
}
