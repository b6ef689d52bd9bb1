// Stand-in for the bundled xUtils-2 copy's request parameters (xUtils RequestParams). Callers only
// name the type and always pass null, so it carries nothing.
package com.dalrozo.vj.outside.android.xutils.http;

public class RequestParams {
}
