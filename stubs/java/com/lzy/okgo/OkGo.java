/* Stand-in for the OkGo library, which no registry here serves: requests that the OkServer stand-in downloads over okhttp3. */
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

public class OkGo {
    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }
}
