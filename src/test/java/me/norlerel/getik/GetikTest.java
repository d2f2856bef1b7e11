/*
 * Runs Getik requests against a local MockWebServer that is started before each test and shut down
 * after it. Each test enqueues the answers first, then fires requests through the builders and
 * reads back what the server recorded. The tests cover a GET with query, header and two kinds of
 * cookie, each terminal method (asString, asCode, asEmpty, asResponse), a multipart POST with a
 * file, cookies dropped on a redirect to another host, and failure when nothing is listening.
 */
package me.norlerel.getik;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import me.norlerel.getik.request.PostRequest;

import okhttp3.Cookie;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class GetikTest {

    /**
     * JUnit makes a new test instance for each test method, so every test gets a fresh server.
     */
    MockWebServer server = new MockWebServer();

    @BeforeEach
    void start() throws Exception {
        server.start();
    }

    @AfterEach
    void stop() throws Exception {
        server.shutdown();
    }

    @Test
    void getSendsQueryHeaderAndCookiesAndReadsTheAnswer() throws Exception {
        server.enqueue(new MockResponse().setBody("127.0.0.1"));
        String url = server.url("/ip.txt").toString();
        String body = Getik.get(url).queryParameter("q", "1").header("X-Token", "t").cookie("session", "s")
                .cookie(() -> new Cookie.Builder().name("lang").value("ru").domain("localhost")).asString();

        assertEquals("127.0.0.1", body);
        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        assertEquals("/ip.txt?q=1", request.getPath());
        assertEquals("t", request.getHeader("X-Token"));
        assertEquals("session=s; lang=ru", request.getHeader("Cookie"));

        // A 404 comes back from asCode as a plain status rather than an exception.
        server.enqueue(new MockResponse().setResponseCode(404));
        assertEquals(404, Getik.get(url).asCode());
        server.enqueue(new MockResponse().setBody("x"));
        Getik.get(url).asEmpty();
        server.enqueue(new MockResponse().setBody("whole"));
        // asResponse hands over the open Response, so the caller must close it; the try block
        // does.
        try (Response response = Getik.get(url).asResponse()) {
            assertEquals("whole", response.body().string());
        }
        // Each of the four calls consumed exactly one enqueued answer.
        assertEquals(4, server.getRequestCount());
    }

    @Test
    void postSendsMultipartPartsAndFiles(@TempDir Path temp) throws Exception {
        File file = Files.writeString(temp.resolve("note.txt"), "file body").toFile();
        server.enqueue(new MockResponse().setResponseCode(201));
        int code = new PostRequest(server.url("/upload").toString()).queryParameter("id", "7")
                .header("X-Token", "t").cookie("session", "s").partParameter("name", "value").partParameter("file", file).asCode();

        assertEquals(201, code);
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/upload?id=7", request.getPath());
        assertEquals("t", request.getHeader("X-Token"));
        assertEquals("session=s", request.getHeader("Cookie"));
        assertTrue(request.getHeader("Content-Type").startsWith("multipart/form-data"));
        String body = request.getBody().readUtf8();
        assertTrue(body.contains("name=\"name\"") && body.contains("value"));
        assertTrue(body.contains("filename=\"note.txt\"") && body.contains("file body"));

        server.enqueue(new MockResponse().setBody("empty ok"));
        // A POST with no parts, headers or cookies still sends and reads the body.
        assertEquals("empty ok", new PostRequest(server.url("/upload").toString()).asString());
    }

    @Test
    void cookiesFollowARedirectOnlyToTheirOwnHost() throws Exception {
        try (MockWebServer other = new MockWebServer()) {
            other.enqueue(new MockResponse().setBody("moved"));
            // The second server's URL gets a numeric host in place of the first server's host
            // name, so the redirect crosses to a host the cookie was not set for.
            String otherHost = other.url("/").newBuilder().host("127.0.0.1").build().toString();
            server.enqueue(new MockResponse().setResponseCode(302).setHeader("Location", otherHost));

            assertEquals("moved", Getik.get(server.url("/").toString()).cookie("session", "s").asString());
            assertEquals("session=s", server.takeRequest().getHeader("Cookie"));
            // The redirected request carries no Cookie header, while the first hop did.
            assertNull(other.takeRequest().getHeader("Cookie"));
        }
    }

    @Test
    void asStringAndAsCodeFailWhenTheServerCannotBeReached() throws Exception {
        String url = server.url("/ip.txt").toString();
        // Once the server is shut down, the URL points at a closed port. Both asString and asCode
        // must throw a RuntimeException there, instead of returning a body or a code.
        server.shutdown();
        assertThrows(RuntimeException.class, () -> Getik.get(url).asString());
        assertThrows(RuntimeException.class, () -> Getik.get(url).asCode());
    }
}
