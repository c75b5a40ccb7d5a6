/*
 * Drives the network side of axWizard against the TradeServer stub. It covers a TR round trip and
 * a TR timeout, a refused then accepted logon, push delivery with RTS on and then off, resource
 * download into a root folder, and an open that fails. start gives every test a new server and a
 * new axWizard whose listener copies each event into msgs. await idles the main looper and takes
 * the first matching message out of msgs, so each message can match only once. After each test,
 * stop closes the wizard before it stops the server.
 */
package axis.core.wizard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import stubs.server.TradeServer;

/** The engine's frame rules against the stub server: TR round trip and timeout, logon, resource download. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class axWizardTest {

	/**
	 * Request bodies, logon fields and the expected server texts are all encoded in Big5.
	 */
	private static final Charset BIG5 = Charset.forName("Big5");
	private final List<Message> msgs = new ArrayList<Message>();
	private TradeServer server;
	private axWizard net;

	private axWizard start(File folder) throws Exception {
		server = new TradeServer(folder).start(0);
		net = new axWizard();
		// Copies each message with copyFrom so that its fields can still be read after the
		// listener returns.
		net.setOnWizardEventListener(m -> {
			Message c = new Message();
			c.copyFrom(m);
			msgs.add(c);
		});
		return net;
	}

	@After
	public void stop() {
		if (net != null) net.close();
		if (server != null) server.stop();
	}

	@Test
	public void trReplyCarriesKeyAndUnansweredTrTimesOut() throws Exception {
		start(null);
		net.navigateAxis(1, 5, "127.0.0.1", server.getPort(), 0);
		// An open connection shows as what 1 with arg1 0 and arg2 1.
		Message open = await(m -> m.what == 1);
		assertEquals(0, open.arg1);
		assertEquals(1, open.arg2);

		// The stub writes this version into its reply; it shows up as "2" in the 6 bytes at offset
		// 84.
		server.versionMajor = 2;
		net.sendPacket("clhovers", 7, "G".getBytes(BIG5), 1, 0, 0, null);
		// A TR reply is what 16, with the request key 7 in arg2, the body length 96 in arg1 and
		// the body as a byte array in obj.
		Message reply = await(m -> m.what == 16);
		assertEquals(7, reply.arg2);
		assertEquals(96, reply.arg1);
		byte[] body = (byte[]) reply.obj;
		assertEquals("0000", new String(body, 0, 4, BIG5));
		assertEquals("2", new String(body, 84, 6, BIG5).trim());

		// a TR the server leaves unanswered: what=22 with the key once the timeout has passed
		net.sendPacket("zzunknown", 9, new byte[] { 'x' }, 1, 4, 0, null);
		// The sleep lets the frame reach the stub; idleFor then moves the looper clock 31 seconds
		// ahead so the pending timeout fires without a real wait.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		Message timeout = await(m -> m.what == 22);
		// A timeout carries the key in arg1, while a reply carries it in arg2.
		assertEquals(9, timeout.arg1);
	}

	@Test
	public void logonRefusedWithServerMessageThenAcceptedWithAccounts() throws Exception {
		start(null);
		net.navigateAxis(1, 5, "127.0.0.1", server.getPort(), 1);
		await(m -> m.what == 1 && m.arg2 == 1);

		// The logon record goes as the third argument with its length, 65 + 256, as the fourth; a
		// refusal is what 5 with arg1 1 and the server's text in obj.
		net.navigateAxis(1, 2, logon("A123456789", "wrong"), 65 + 256, 1);
		Message refused = await(m -> m.what == 5);
		assertEquals(1, refused.arg1);
		assertEquals("密碼錯誤，請重新輸入", refused.obj);

		net.navigateAxis(1, 2, logon("a123456789", "1234"), 65 + 256, 1);
		Message ok = await(m -> m.what == 4);
		assertEquals(1, ok.arg1);
		// After an accepted logon, account data can be read by name; ACCNS holds tab-separated
		// fields.
		assertTrue(net.getAccountData("ACCNS").startsWith("F0200\tF0200-1234567P"));
	}

	@Test
	public void pushesReachOnPushWhileRtsIsOnAndNoticesReachTheWizard() throws Exception {
		start(null);
		List<String> pushed = new ArrayList<String>();
		// Records the push key, the number of records in the batch and fields 990 and 7 of the
		// last record.
		net.setOnPushListener((key, list, last) -> pushed.add(key + " " + list.size() + " " + last.getData(990) + " " + last.getData(7)));
		net.navigateAxis(1, 5, "127.0.0.1", server.getPort(), 0);
		await(m -> m.what == 1 && m.arg2 == 1);
		net.navigateAxis(1, 2, logon("A123456789", "1234"), 65 + 256, 0);
		await(m -> m.what == 4);

		Map<Integer, String> first = new LinkedHashMap<Integer, String>();
		first.put(990, "RPTS");
		Map<Integer, String> second = new LinkedHashMap<Integer, String>();
		second.put(990, "RPTF");
		second.put(7, "成交");
		// Both records come in one callback: list size 2, and the last record gives RPTF and 成交.
		server.push("2330", Arrays.asList(first, second));
		server.notice("990\tRPTS");
		// The notice follows the push, and the test reads pushed only once the notice has arrived,
		// so it relies on the push being handled before the notice.
		Message notice = await(m -> m.what == 18);
		assertEquals("990\tRPTS", notice.obj);
		assertEquals("[2330 2 RPTF 成交]", pushed.toString());

		// RTS off: the server is told and pushes are no longer handed on
		net.navigateAxis(2, 11, null, 0, 0);
		// This notice is awaited so that turning RTS off has been handled before the next push is
		// sent.
		server.notice("x");
		await(m -> m.what == 18);
		server.push("2330", Arrays.asList(first));
		// Once this later notice has arrived, the earlier push has been handled too, so pushed
		// staying at 1 shows the push was not passed on.
		server.notice("y");
		await(m -> m.what == 18);
		assertEquals(1, pushed.size());
		// the R frame reaches the server on its own connection thread
		long end = System.currentTimeMillis() + 5000;
		// The R frame is logged on a server thread, not the main looper, so the test polls the log
		// for up to 5 seconds.
		while (!server.log().contains("R 0") && System.currentTimeMillis() < end)
			Thread.sleep(10);
		assertTrue(server.log().contains("R 0"));
	}

	@Test
	public void resourceDownloadWritesServedFilesUnderTheRootFolder() throws Exception {
		File served = Files.createTempDirectory("served").toFile();
		new File(served, "tab").mkdirs();
		Files.write(new File(served, "tab/axis.menu").toPath(), "menu".getBytes(BIG5));
		Files.write(new File(served, "PALETTE.INI").toPath(), "[Black]".getBytes(BIG5));
		File root = Files.createTempDirectory("root").toFile();
		start(served);

		// Sets the root folder that downloaded files are written under; the (1, 6) call then
		// starts the download and what 3 ends it.
		net.navigateAxis(2, 16, root.getPath(), 0, 0);
		net.navigateAxis(2, 18, "GPHONE", 6, -1);
		net.navigateAxis(1, 6, "127.0.0.1", server.getPort(), -1);
		await(m -> m.what == 3);
		List<String> files = new ArrayList<String>();
		// Each downloaded file gives a what 6 event whose obj holds the file's relative path and
		// two tab-separated numbers.
		for (Message m : msgs) if (m.what == 6) files.add((String) m.obj);
		assertEquals("[PALETTE.INI\t1\t2, tab/axis.menu\t2\t2]", files.toString());
		assertArrayEquals("menu".getBytes(BIG5), Files.readAllBytes(new File(root, "tab/axis.menu").toPath()));
		net.navigateAxis(1, 7, null, 0, -1);

		// no server listening: the open is reported failed
		int port;
		// Binds a free port and closes it at once, so nothing listens on that port when the open
		// is tried.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		net.navigateAxis(1, 5, "127.0.0.1", port, 0);
		Message failed = await(m -> m.what == 1 && m.arg1 == 0);
		// A failed open is also what 1, but with arg1 0 and arg2 0.
		assertEquals(0, failed.arg2);
	}

	private static byte[] logon(String id, String pwd) {
		// Builds a 321-byte record filled with spaces, with the id at offset 0, the password at 15
		// and the option string at 55. It copies id.length() bytes, which matches the Big5 length
		// only for single-byte characters such as these.
		byte[] b = new byte[65 + 256];
		java.util.Arrays.fill(b, (byte) ' ');
		System.arraycopy(id.getBytes(BIG5), 0, b, 0, id.length());
		System.arraycopy(pwd.getBytes(BIG5), 0, b, 15, pwd.length());
		byte[] optn = "0BG0M\0G 1".getBytes(BIG5);
		System.arraycopy(optn, 0, b, 55, optn.length);
		return b;
	}

	private Message await(Predicate<Message> p) throws Exception {
		// Tries up to 1500 rounds of 10 ms, about 15 seconds. Removing the matched message lets a
		// later await for the same what find a newer one; the return right after the remove ends
		// the loop before the list is walked again.
		for (int i = 0; i < 1500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Message m : msgs) if (p.test(m)) { msgs.remove(m); return m; }
			Thread.sleep(10);
		}
		throw new AssertionError("no such message in " + msgs);
	}
}
