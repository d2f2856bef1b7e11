/*
 * Sends POST requests whose body is multipart/form-data, built from text parts and file parts on
 * top of the base class's URL, headers and cookies. Setters return PostRequest so calls can be
 * chained. The part maps live here and are only read when createRequest builds the body, which
 * each as* method does anew along with a new client.
 */
package me.norlerel.getik.request;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Util;

import org.jetbrains.annotations.NotNull;

public class PostRequest extends BaseRequest {

    /**
     * Text parts keyed by name; a repeated name keeps its last value, and parts follow HashMap
     * order, not the order they were added.
     */
    private final Map<String, String> partNameValueMap;
    /**
     * Files are only referenced here; their bytes are read when the body is written, so a missing
     * file fails at send time with an IOException.
     */
    private final Map<String, File> partNameFileMap;

    public PostRequest(@NotNull String url) {
        super(url);
        this.partNameValueMap = new HashMap<>();
        this.partNameFileMap = new HashMap<>();
    }

    @Override
    public PostRequest queryParameter(String name, String value) {
        // The base call returns BaseRequest; returning this keeps the PostRequest type for
        // chaining.
        super.queryParameter(name, value);
        return this;
    }

    @Override
    @NotNull
    public PostRequest header(@NotNull String headerName, @NotNull String headerValue) {
        super.getHeaderNameHeaderValue().put(headerName, headerValue);
        return this;
    }

    @Override
    @NotNull
    public PostRequest cookie(@NotNull String name, @NotNull String value) {
        super.getCookieNameCookieValueMap().put(name, value);
        return this;
    }

    @Override
    @NotNull
    public PostRequest cookie(Supplier<Cookie.Builder> cookieBuilderSupplier) {
        super.getCookieBuilderSupplierList().add(cookieBuilderSupplier);
        return this;
    }

    public PostRequest partParameter(String partName, String value) {
        this.partNameValueMap.put(partName, value);
        return this;
    }

    public PostRequest partParameter(String name, File file) {
        this.partNameFileMap.put(name, file);
        return this;
    }

    @NotNull
    protected MultipartBody createMultipartBody() {
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
        // Without FORM the builder would use multipart/mixed, which form handlers do not parse as
        // fields.
        multipartBodyBuilder.setType(MultipartBody.FORM);
        // Text parts are added before file parts.
        partNameValueMap.forEach(multipartBodyBuilder::addFormDataPart);

        partNameFileMap.forEach((partName, file) -> {
            // Every file is sent as plain bytes, whatever its real content.
            MediaType mediaType = MediaType.parse("application/octet-stream");
            RequestBody requestBody = RequestBody.create(file, mediaType);
            // The file's own name is sent as the part's filename.
            multipartBodyBuilder.addFormDataPart(partName, file.getName(), requestBody);
        });

        // MultipartBody.Builder.build() throws IllegalStateException when no part was added, so an
        // empty part is added when there are no parameters.
        if (partNameValueMap.isEmpty() && partNameFileMap.isEmpty()) {
            multipartBodyBuilder.addPart(Util.EMPTY_REQUEST);
        }

        return multipartBodyBuilder.build();
    }

    @NotNull
    protected Request createRequest(@NotNull HttpUrl httpUrl) {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(httpUrl);
        super.applyHeaders(requestBuilder);

        MultipartBody multipartBody = createMultipartBody();
        // post() sets the method to POST, and the body supplies the Content-Type with its
        // boundary.
        requestBuilder.post(multipartBody);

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
     * For example, new PostRequest(url).partParameter("a", "1").asString() sends one form part
     * named a and returns the body text.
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
