/*
 * Apache HttpClient request type whose method is always PATCH. It extends the entity-enclosing
 * base so a body can be attached before execution.
 */
package com.cydebex.scg.network.request;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class UpdateChecklistRequest extends HttpEntityEnclosingRequestBase {
    private static final String METHOD_PATCH = "PATCH";

    public UpdateChecklistRequest(final String uri) {
        super();
        // URI.create throws IllegalArgumentException when the string is not a valid URI.
        setURI(URI.create(uri));
    }

    public UpdateChecklistRequest(final URI uri) {
        super();
        setURI(uri);
    }

    /**
     * Leaves the URI unset, so setURI must be called before the request is executed.
     */
    public UpdateChecklistRequest() {
        super();
    }

    @Override
    public String getMethod() {
        return METHOD_PATCH;
    }

}
