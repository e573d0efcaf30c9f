// Stand-in for the Facebook SDK's GraphResponse: the answer to a GraphRequest.
package com.facebook;

public final class GraphResponse {

    GraphResponse() {
    }
}
