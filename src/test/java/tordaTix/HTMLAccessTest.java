/*
 * Tests HTMLAccess against a local HTTP server on a free port. The server answers by path and
 * records the raw query of each request. The test checks that a long answer and then a short one
 * are each read exactly, that the arguments are encoded into the query, and that an error answer
 * from the CGI becomes an IOException with that text.
 */
package tordaTix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class HTMLAccessTest {
	@Test
	void readsEachCgiAnswerExactlyWithItsArgumentsEncoded() throws Exception {
		String[] query = new String[1];
		// Port 0 lets the system pick a free port, which is read back below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			query[0] = exchange.getRequestURI().getRawQuery();
			String path = exchange.getRequestURI().getPath();
			byte[] answer = (path.equals("/long") ? "a long first answer" : path.equals("/fail")
					? "ERROR FROM CGI: no model" : "short").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			HTMLAccess access = new HTMLAccess();
			assertEquals("a long first answer", access.read(url + "/long", "a b", "x/y"));
			// The arguments a b and x/y must arrive as a~b+x%2Fy.
			assertEquals("a~b+x%2Fy", query[0]);
			// The short answer must come back whole, with nothing left over from the longer one
			// before it.
			assertEquals("short", access.read(url + "/short"));
			access.close();
			// read still works after close, and the error text becomes the exception's message.
			IOException error = assertThrows(IOException.class, () -> access.read(url + "/fail", "m"));
			assertEquals("ERROR FROM CGI: no model", error.getMessage());
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}
}
