/* Stand-in for the OkGo library's GetRequest: the URL to get. */
package com.lzy.okgo.request;

public class GetRequest<T> {
    public final String url;

    public GetRequest(String url) {
        this.url = url;
    }
}
