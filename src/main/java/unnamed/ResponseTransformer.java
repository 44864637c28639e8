/*
 * Single-method contract that converts a raw network response into a transformed one.
 */
package unnamed;

import app.data.network.response.model.TransformedResponse;

public interface ResponseTransformer {

    /** Transforms the given response. */
    TransformedResponse transform(RawResponse rawResponse);
}
