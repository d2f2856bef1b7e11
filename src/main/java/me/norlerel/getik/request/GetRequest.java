/*
 * Sends GET requests built from the URL, headers and cookies kept in the base class. Each setter
 * is overridden with a covariant return so a chain such as queryParameter(...).header(...) stays
 * typed as GetRequest. Each as* method creates a new client and request from the current URL, so
 * changes made between calls apply to the next one.
 */
package me.norlerel.getik.request;

import java.io.IOException;
import java.util.function.Supplier;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public class GetRequest extends BaseRequest {
    public GetRequest(@NotNull String url) {
        super(url);
    }

    @Override
    @NotNull
    public GetRequest queryParameter(@NotNull String name, @NotNull String value) {
        // The base call returns BaseRequest; returning this keeps the subtype for chaining.
        super.queryParameter(name, value);
        return this;
    }

    @Override
    @NotNull
    public GetRequest header(@NotNull String headerName, @NotNull String headerValue) {
        // Writes into the base class's live map, the same effect as the base header().
        super.getHeaderNameHeaderValue().put(headerName, headerValue);
        return this;
    }

    @Override
    @NotNull
    public GetRequest cookie(@NotNull String name, @NotNull String value) {
        super.getCookieNameCookieValueMap().put(name, value);
        return this;
    }

    @Override
    @NotNull
    public GetRequest cookie(Supplier<Cookie.Builder> cookieBuilderSupplier) {
        super.getCookieBuilderSupplierList().add(cookieBuilderSupplier);
        return this;
    }

    @NotNull
    protected Request createRequest(@NotNull HttpUrl httpUrl) {
        Request.Builder requestBuilder = new Request.Builder();
        // No method is set, so Request.Builder's default, GET, is used.
        requestBuilder.url(httpUrl);
        super.applyHeaders(requestBuilder);

        return requestBuilder.build();
    }

    /**
     * The caller must close the returned Response; IOException is thrown as is, not wrapped.
     */
    public @NotNull Response asResponse() throws IOException {
        OkHttpClient okHttpClient = super.createOkHttpClient(super.getHttpUrl());
        Request request = createRequest(super.getHttpUrl());

        return super.createResponse(okHttpClient, request);
    }

    /**
     * For example, new GetRequest(url).queryParameter("q", "x").asString() sends one GET to
     * url?q=x and returns the body text.
     */
    public @NotNull String asString() {
        OkHttpClient okHttpClient = super.createOkHttpClient(super.getHttpUrl());
        Request request = createRequest(super.getHttpUrl());

        return super.asString(okHttpClient, request);
    }

    public int asCode() {
        OkHttpClient okHttpClient = super.createOkHttpClient(super.getHttpUrl());
        Request request = createRequest(super.getHttpUrl());

        return super.asCode(okHttpClient, request);
    }

    public void asEmpty() {
        OkHttpClient okHttpClient = super.createOkHttpClient(super.getHttpUrl());
        Request request = createRequest(super.getHttpUrl());

        super.asEmpty(okHttpClient, request);
    }

    @Override
    public String getUrl() {
        return super.getUrl();
    }
}
