/*
 * Drives the computing server's Swing window end to end. With a data server bound on port 1099, it
 * enters port 1100, clicks start, and checks the RMI binding, the log text and the package list
 * that arrived at login. It then clicks stop and checks that the binding and the Timer threads are
 * gone, starts again, and finally fires windowClosing and checks the exit message.
 */
package lsu.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

import lsu.TestFaces;
import lsu.constants.UtilConstants;
import lsu.dataStructure.DataInfoPackage;
import lsu.rmi.FaceRecogDatabaseServerImpl;
import lsu.util.FileRelationMethod;
import lsu.util.GetComputerInfo;

//运算服务器窗口（CI中在Xvfb下）：启动、停止、再启动、关闭
public class ComputingServerTest {
	/**
	 * Depth-first search of the component tree for a button with exactly this text; returns null
	 * if none matches.
	 */
	private static AbstractButton button(Container container, String text) {
		for (Component component : container.getComponents()) {
			if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())) {
				return (AbstractButton) component;
			}
			if (component instanceof Container) {
				AbstractButton button = button((Container) component, text);
				if (button != null) {
					return button;
				}
			}
		}
		return null;
	}

	@Test
	public void startStopStartAndClose() throws Exception {
		UtilConstants.DatabaseServer.IP = "127.0.0.1";
		UtilConstants.DatabaseServer.PATH_DATABASE = "images/";
		TestFaces.writeFaces("images/faces");
		new File(UtilConstants.Public.DATAINFOPACKAGEFILENAME).delete();
		//数据服务器的注册表在1099上；运算服务器在窗口中输入的端口1100上创建自己的注册表
		LocateRegistry.createRegistry(1099).rebind(UtilConstants.DatabaseServer.NAME_OBJECT, new FaceRecogDatabaseServerImpl("faces", "虹软sdk", 500));

		ComputingServer.main(new String[0]);
		JFrame frame = null;
		// Keeps the last frame listed, taken as the window main just opened; the cast assumes
		// every frame is a JFrame.
		for (Frame f : Frame.getFrames()) {
			frame = (JFrame) f;
		}
		assertEquals("运算服务器(IP：" + GetComputerInfo.getIP() + ")", frame.getTitle());
		AbstractButton start = button(frame, "启动运算服务器");
		AbstractButton stop = button(frame, "停止服务器");
		String url = "rmi://" + GetComputerInfo.getIP() + ":1100/" + UtilConstants.ComputingServer.NAME_OBJECT;

		// invokeAndWait runs each step on the event thread and blocks until it returns, so the
		// click's handler has finished before the lookup.
		SwingUtilities.invokeAndWait(() -> ComputingServer.port_text.setText("1100"));
		SwingUtilities.invokeAndWait(start::doClick);
		Naming.lookup(url);
		assertTrue(ComputingServer.jta.getText().contains("本运算服务器启动成功。。。"));
		//登录后数据服务器发来的数据包列表，其中的运算服务器地址带输入的端口
		List<DataInfoPackage> list = FileRelationMethod.readDataPackageXmlFile(UtilConstants.Public.DATAINFOPACKAGEFILENAME);
		// At 500 images per package, the five images form a single package.
		assertEquals(1, list.size());
		assertEquals(GetComputerInfo.getIP() + ":1100", list.get(0).getIp_port_ComputingServer());

		SwingUtilities.invokeAndWait(stop::doClick);
		try {
			// Only RemoteException, such as a refused connection, is expected; a NotBoundException
			// would propagate and fail the test, so stopping must leave nothing answering at that
			// URL.
			Naming.lookup(url);
			fail(url + " is still bound");
		} catch (RemoteException expected) {
		}
		//停止后定时的下载、计算不再运行
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Waits up to five seconds for each timer thread to end.
			if (thread.getName().startsWith("Timer-")) {
				thread.join(5000);
				assertFalse(thread.getName(), thread.isAlive());
			}
		}

		SwingUtilities.invokeAndWait(start::doClick);
		Naming.lookup(url);

		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			// Calling the listeners directly runs the close handling on this thread, so its output
			// is captured before System.out is restored.
			for (WindowListener listener : frame.getWindowListeners()) {
				listener.windowClosing(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
			}
		} finally {
			System.setOut(console);
		}
		assertTrue(out.toString("UTF-8"), out.toString("UTF-8").contains("运算服务器退出"));
	}
}
