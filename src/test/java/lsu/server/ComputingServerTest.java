package lsu.server;

import static org.junit.Assert.assertEquals;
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
import java.rmi.NotBoundException;
import java.rmi.registry.LocateRegistry;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

import lsu.TestFaces;
import lsu.constants.UtilConstants;
import lsu.rmi.FaceRecogDatabaseServerImpl;
import lsu.util.FileRelationMethod;
import lsu.util.GetComputerInfo;

//运算服务器窗口（CI中在Xvfb下）：启动、停止、再启动、关闭
public class ComputingServerTest {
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
		//数据服务器与运算服务器共用本JVM中的一个注册表
		ComputingServer.rg = LocateRegistry.createRegistry(1099);
		ComputingServer.rg.rebind(UtilConstants.DatabaseServer.NAME_OBJECT, new FaceRecogDatabaseServerImpl("faces", "虹软sdk", 500));

		ComputingServer.main(new String[0]);
		JFrame frame = null;
		for (Frame f : Frame.getFrames()) {
			frame = (JFrame) f;
		}
		assertEquals("运算服务器(IP：" + GetComputerInfo.getIP() + ")", frame.getTitle());
		AbstractButton start = button(frame, "启动运算服务器");
		AbstractButton stop = button(frame, "停止服务器");
		String url = "rmi://" + GetComputerInfo.getIP() + ":1099/" + UtilConstants.ComputingServer.NAME_OBJECT;

		SwingUtilities.invokeAndWait(start::doClick);
		Naming.lookup(url);
		assertTrue(ComputingServer.jta.getText().contains("本运算服务器启动成功。。。"));
		//登录后数据服务器发来的数据包列表
		assertEquals(1, FileRelationMethod.readDataPackageXmlFile(UtilConstants.Public.DATAINFOPACKAGEFILENAME).size());

		SwingUtilities.invokeAndWait(stop::doClick);
		try {
			Naming.lookup(url);
			fail(url + " is still bound");
		} catch (NotBoundException expected) {
		}

		SwingUtilities.invokeAndWait(start::doClick);
		Naming.lookup(url);

		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			for (WindowListener listener : frame.getWindowListeners()) {
				listener.windowClosing(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
			}
		} finally {
			System.setOut(console);
		}
		assertTrue(out.toString("UTF-8"), out.toString("UTF-8").contains("运算服务器退出"));
	}
}
