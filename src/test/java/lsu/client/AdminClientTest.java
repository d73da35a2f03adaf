/*
 * Binds a data server in a local registry on port 1099, then checks that AdminClient lists its URL
 * when given one argument and unbinds the named service when given two, leaving the registry
 * empty.
 */
package lsu.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

import org.junit.Test;

import lsu.rmi.FaceRecogDatabaseServerImpl;

public class AdminClientTest {
	@Test
	public void listsTheServicesAndClosesTheNamedOne() throws Exception {
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		Registry registry = LocateRegistry.createRegistry(1099);
		registry.rebind("faceRecogDatabaseServer", new FaceRecogDatabaseServerImpl("faces", "虹软sdk", 500));
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Console output is captured to read the listing; the finally block restores System.out
		// even if an assertion fails.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			AdminClient.main(new String[] { "127.0.0.1" });
			assertTrue(out.toString("UTF-8"), out.toString("UTF-8").contains("//127.0.0.1:1099/faceRecogDatabaseServer"));

			AdminClient.main(new String[] { "127.0.0.1", "faceRecogDatabaseServer" });
			assertEquals(0, registry.list().length);
		} finally {
			System.setOut(console);
		}
	}
}
