/*
 * Puts a JDK HttpServer on port 80 in place of the shop server. It answers with no body: 200 for
 * paths containing promotions and 500 for anything else. The test then checks the status carried
 * by each ProtocolException.
 */
package no.pridevik.bikbok.logic.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import no.pridevik.bikbok.host.AppHost;
import no.pridevik.bikbok.host.AppTestCase;

import org.junit.Test;

public class WebServiceHelperTest extends AppTestCase {

	@Test
	public void aNon2xxStatusOrAnEmptyAnswerIsAProtocolError() throws Exception {
		// Stopped first to free port 80 for this server.
		AppHost.stopShop();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		server.createContext("/", exchange -> {
			// A length of -1 sends no body. The special offers request, whose exception carries -1
			// rather than 500, is the one that got 200 with nothing to read.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().contains("promotions") ? 200 : 500, -1);
			exchange.close();
		});
		server.start();
		try {
			WebServiceHelper ws = WebServiceHelper.getInstance();
			assertEquals(500, assertThrows(ProtocolException.class, ws::listNewArrivalsItems).getStatus());
			assertEquals(-1, assertThrows(ProtocolException.class, ws::listSpecialOffers).getStatus());
		} finally {
			// Stopped in finally so port 80 is freed even when an assertion fails. AppTestCase's
			// stopShop then finds no shop to stop.
			server.stop(0);
		}
	}
}
