// Stand-in for the phone's network boundary: refuses, in this process, every connect, send and
// name look-up that is not loopback, so that no packet leaves the machine in a test or a run.
// It also refuses the app's System.exit and records it, so that a test can see the app end its process.
package standin;

import java.net.InetAddress;
import java.security.Permission;

public class LoopbackGuard extends SecurityManager {
	public static volatile Integer exitStatus;
	private static String localName;

	public static synchronized void install() {
		if (!(System.getSecurityManager() instanceof LoopbackGuard)) {
			try {
				localName = InetAddress.getLocalHost().getHostName();
			} catch (Exception e) {
				localName = "localhost";
			}
			System.setSecurityManager(new LoopbackGuard());
		}
	}

	static boolean isLoopback(String host) {
		return host.equals("localhost") || host.equals(localName) || host.startsWith("127.") || host.equals("::1")
				|| host.equals("0:0:0:0:0:0:0:1") || host.equals("[::1]");
	}

	@Override
	public void checkConnect(String host, int port) {
		if (!isLoopback(host)) {
			throw new SecurityException("not loopback: " + host + ":" + port);
		}
	}

	@Override
	public void checkConnect(String host, int port, Object context) {
		checkConnect(host, port);
	}

	@Override
	public void checkMulticast(InetAddress address) {
		throw new SecurityException("multicast refused: " + address);
	}

	/**
	 * Refuses and records exit only when a com.ralvitra. frame is on the stack; SecurityManager
	 * instead checks the exitVM permission.
	 */
	@Override
	public void checkExit(int status) {
		for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
			if (e.getClassName().startsWith("com.ralvitra.")) {
				exitStatus = status;
				throw new SecurityException("exit " + status);
			}
		}
	}

	/**
	 * Grants all else; SecurityManager's default asks AccessController.
	 */
	@Override
	public void checkPermission(Permission perm) {
	}

	@Override
	public void checkPermission(Permission perm, Object context) {
	}
}
