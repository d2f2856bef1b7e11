/*
 * Collects a URL, query parameters, headers and cookies through chained setters, then turns them
 * into an OkHttp client and call for subclasses. A subclass builds a Request from getHttpUrl() and
 * passes it, with a client from createOkHttpClient, to createResponse or to asString, asCode or
 * asEmpty, which wrap IOException in RuntimeException. Cookies come two ways: name/value pairs
 * scoped to the URL host, and suppliers of Cookie.Builder that are run when a client is made. Both
 * kinds go into a jar that offers a URL only the cookies matching it. The header and cookie
 * collections reach subclasses through getters that return the live objects.
 */
package me.norlerel.getik.request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

public abstract class BaseRequest {

    /**
     * Replaced, not changed, by queryParameter, since HttpUrl is immutable; it stays non-null
     * because the constructor and setHttpUrl reject null.
     */
    @NotNull
    private HttpUrl httpUrl;
    @NotNull
    private final Map<String, String> headerNameHeaderValueMap;
    /**
     * Keyed by cookie name, so a repeated name keeps only its last value.
     */
    private final Map<String, String> cookieNameCookieValueMap;
    /**
     * Each supplier is called again every time a client is created, so each client gets freshly
     * built cookies.
     */
    private final List<Supplier<Cookie.Builder>> cookieBuilderSupplierList;

    public BaseRequest(@NotNull String url) {
        // HttpUrl.parse returns null for text it cannot parse as an http or https URL, so a bad
        // URL fails here with NullPointerException rather than at send time.
        this.httpUrl = Objects.requireNonNull(HttpUrl.parse(url));
        this.headerNameHeaderValueMap = new HashMap<>();
        this.cookieNameCookieValueMap = new HashMap<>();
        this.cookieBuilderSupplierList = new ArrayList<>();
    }

    public BaseRequest queryParameter(String name, String value) {
        HttpUrl.Builder httpUrlBuilder = httpUrl.newBuilder();
        // addQueryParameter appends and encodes, so calling queryParameter("a", "1") twice yields
        // ?a=1&a=1.
        httpUrlBuilder.addQueryParameter(name, value);
        this.httpUrl = httpUrlBuilder.build();
        return this;
    }

    @NotNull
    public BaseRequest header(@NotNull String headerName, @NotNull String headerValue) {
        headerNameHeaderValueMap.put(headerName, headerValue);
        return this;
    }

    @NotNull
    public BaseRequest cookie(@NotNull String name, @NotNull String value) {
        cookieNameCookieValueMap.put(name, value);
        return this;
    }

    @NotNull
    public BaseRequest cookie(Supplier<Cookie.Builder> cookieBuilderSupplier) {
        cookieBuilderSupplierList.add(cookieBuilderSupplier);
        return this;
    }

    @NotNull
    protected List<Cookie> createCookieList(
            @NotNull HttpUrl httpUrl,
            @NotNull Map<String, String> cookieNameCookieValueMap,
            @NotNull List<Supplier<Cookie.Builder>> cookieBuilderSupplierList) {
        List<Cookie> cookieList = new ArrayList<>();
        // Each pair becomes a cookie for the request host and its subdomains, with the builder's
        // default path "/", so it matches every path there.
        for (Map.Entry<String, String> cookieNameCookieValue : cookieNameCookieValueMap.entrySet()) {
            String cookieName = cookieNameCookieValue.getKey();
            String cookieValue = cookieNameCookieValue.getValue();

            Cookie.Builder builder = new Cookie.Builder();
            builder.name(cookieName);
            builder.value(cookieValue);

            String host = httpUrl.host();
            builder.domain(host);

            Cookie cookie = builder.build();
            cookieList.add(cookie);
        }

        for (Supplier<Cookie.Builder> cookieBuilderSupplier : cookieBuilderSupplierList) {
            // The supplied builder must have its name, value and domain set, or build() throws
            // while the client is being created.
            cookieList.add(cookieBuilderSupplier.get().build());
        }
        return cookieList;
    }

    @NotNull
    protected CookieJar createCookieJar(@NotNull List<Cookie> cookieList) {
        // The jar ignores cookies set by responses and offers each URL, redirects included, only the
        // cookies whose domain and path match it.
        return new CookieJar() {
            @Override
            public void saveFromResponse(@NotNull HttpUrl httpUrl, @NotNull List<Cookie> list) {
            }

            @Override
            public @NotNull List<Cookie> loadForRequest(@NotNull HttpUrl httpUrl) {
                return cookieList.stream().filter(cookie -> cookie.matches(httpUrl)).toList();
            }
        };
    }

    protected void applyHeaders(@NotNull Request.Builder requestBuilder) {
        // addHeader appends rather than replaces, but the map holds one value per name, so each
        // name is sent once.
        headerNameHeaderValueMap.forEach(requestBuilder::addHeader);
    }

    @NotNull
    protected OkHttpClient createOkHttpClient(@NotNull HttpUrl httpUrl) {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        // A new client and cookie list are built on every call, so cookies added after an earlier
        // request are included in the next one.
        okHttpClientBuilder.cookieJar(createCookieJar(createCookieList(httpUrl, cookieNameCookieValueMap, cookieBuilderSupplierList)));

        return okHttpClientBuilder.build();
    }

    @NotNull
    protected Response createResponse(
            @NotNull OkHttpClient okHttpClient,
            @NotNull Request request) throws IOException {
        // execute() blocks until the response headers arrive; the caller owns the returned
        // Response and must close it.
        return okHttpClient
                .newCall(request)
                .execute();
    }

    @NotNull
    protected String asString(
            @NotNull OkHttpClient okHttpClient,
            @NotNull Request request) {
        // A missing body yields an empty string; an I/O failure surfaces as an unchecked exception,
        // as in asCode.
        try {
            try (Response response = createResponse(okHttpClient, request)) {
                ResponseBody responseBody = response.body();

                if (responseBody == null) {
                    return "";
                }

                // string() reads the whole body into memory; the try-with-resources then closes
                // the response.
                return responseBody.string();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    protected int asCode(
            @NotNull OkHttpClient okHttpClient,
            @NotNull Request request) {
        try {
            try (Response response = createResponse(okHttpClient, request)) {
                // Only the status line is needed, so the body is never read before the response is
                // closed.
                return response.code();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    protected void asEmpty(
            @NotNull OkHttpClient okHttpClient,
            @NotNull Request request) {
        try {
            // The request is sent and the response is closed at once, discarding any body.
            Response response = createResponse(okHttpClient, request);
            if (response != null) {
                response.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

//    Getters, setters
    public String getUrl() {
        // The string form includes every query parameter added so far.
        return httpUrl.url().toString();
    }

    @NotNull
    public HttpUrl getHttpUrl() {
        return httpUrl;
    }

    @NotNull
    public Map<String, String> getHeaderNameHeaderValue() {
        // Live map: entries put here change the headers of later requests, which is how subclass
        // header() overrides work.
        return headerNameHeaderValueMap;
    }

    public Map<String, String> getCookieNameCookieValueMap() {
        return cookieNameCookieValueMap;
    }

    public List<Supplier<Cookie.Builder>> getCookieBuilderSupplierList() {
        return cookieBuilderSupplierList;
    }

    public void setHttpUrl(@NotNull HttpUrl httpUrl) {
        // Checked at runtime because the annotation alone does not stop a null argument.
        if (httpUrl == null) {
            throw new NullPointerException("httpUrl is marked non-null but is null");
        }
        this.httpUrl = httpUrl;
    }
}
