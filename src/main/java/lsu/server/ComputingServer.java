/*
 * Runs a Swing window that registers this machine as an RMI computing server, announces it to a
 * database server, and then polls on a timer to download and process the image packages assigned
 * to it. The start button stores the chosen IP and port in UtilConstants, binds a
 * FaceRecogComputingServerImpl in a local registry and sends login info. It then schedules a task
 * that first asks MonitorComputerRunning whether the CPU allows work. Each tick reads
 * dataInfoPackages.xml, keeps the entries whose computing-server field equals this host's IP:port,
 * and moves them through three stages in order: download, face counting, then marking them
 * finished and reporting the list to the database server. Static fields carry state between the
 * button handlers, the timer task and the window listener, so stopping, restarting and closing all
 * depend on what start left behind.
 */
package lsu.server;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.locks.Lock;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

import lsu.constants.UtilConstants;
import lsu.dataStructure.ComputingServerInfo;
import lsu.dataStructure.DataInfoPackage;
import lsu.rmi.FaceRecogComputingServerImpl;
import lsu.rmi.IFaceRecogComputingServer;
import lsu.rmi.IFaceRecogDatabaseServer;
import lsu.util.FileAndDirUtil;
import lsu.util.FileRelationMethod;
import lsu.util.GetComputerInfo;
import lsu.workThread.MonitorComputerRunning;
import lsu.workThread.WorkThreadPool;

 /**
  * Every member is static; main builds the window once, and the handlers share state through the
  * static fields below.
  */
 public class ComputingServer
 {
	//线程池，用于提交CPU监控任务
	final static ExecutorService exec = Executors.newCachedThreadPool();
	private static ExecutorService pool;
	/**
	 * Result of the latest CPU check from MonitorComputerRunning; a tick does package work only
	 * when it is true.
	 */
	static Boolean bCpuRate = false;
	
	/**
	 * Checked on every tick together with bCpuRate; while it is true the tick skips all package
	 * work. Nothing in this class sets it.
	 */
	public static Boolean curWorkFinised = false ;
	
	/**
	 * Holds the database server's reply to sendDataInfoPackagesXmlToDatabaseServer; once true,
	 * later ticks stop resending the finished list. It stays false if that call throws, so the
	 * send is retried on the next tick that reaches the completion stage.
	 */
	public static Boolean bFileExist = false ;
	
	/**
	 * Created by the first start and reused by later starts; stop unexports it and resets it to
	 * null, so the next start creates a fresh registry on the port then entered.
	 */
	static Registry rg = null;
	/**
	 * A new Timer is made on each start; stop cancels it, and a cancelled Timer cannot accept new
	 * tasks.
	 */
	static Timer timerCpuRate = null;
	/**
	 * Built from the local IP, the port field and object_text, and used only by the stop handler
	 * to unbind; the bind itself uses the fixed name faceRecogComputingServer.
	 */
	static String ip_port = "";
	static JTextField folder_text;
	static JTextField port_text;
	static JTextArea jta;
	static JComboBox<String> cmb;
	
	/**
	 * Set by the start handler's lookup; the window-closing handler sends logout info only when
	 * this is non-null, that is, after a lookup has succeeded.
	 */
	static IFaceRecogDatabaseServer faceRecogDatabaseServer = null ;
	
	/*前台界面展示代码；
	 * 运算服务器启动后定时检测CPU使用率，满足条件则启动线程下载属于本服务器的图片，
	 * 下载完成后按SDK计算图片人脸数，全部计算完成后设置dataInfoPackages.xml文件的完成状态，
	 * 并将其信息发送至数据服务器。
	 */
	private static void createAndShowGUI() {
		  
		//设置本程序的外观
		try {
			// Picks Nimbus if it is installed; otherwise the default look and feel stays, and any
			// failure is only printed.
			for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
				if ("Nimbus".equals(info.getName())) {
					UIManager.setLookAndFeel(info.getClassName());
					break;
				}
			}
		} catch (Exception e) {
			System.out.println(e);
		}
		
		//提供对本地框架、外观、行为支持的类
		JFrame.setDefaultLookAndFeelDecorated(true);
		
		// The title uses the IP that main stores before calling this method.
		final JFrame frame = new JFrame("运算服务器(IP："+ UtilConstants.ComputingServer.IP+ ")");
		frame.setSize(350, 200);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setLayout(new BorderLayout());

		JPanel panel = new JPanel();
		JLabel label1 = new JLabel("连接数据集服务器的IP地址:");
		
		panel.add(label1);
		
		// Its text is copied into UtilConstants only when start is pressed, so later edits take
		// effect on the next start.
		final JTextField ip_text = new JTextField(10);
		ip_text.setText(UtilConstants.DatabaseServer.IP);
		panel.add(ip_text);

		JLabel label2 = new JLabel("端口:");
		panel.add(label2);
		port_text = new JTextField(5);
		port_text.setText(String.valueOf(UtilConstants.ComputingServer.PORT));
		port_text.setHorizontalAlignment(JTextField.CENTER);
		panel.add(port_text);

		// object_text is not added to any panel, so it keeps NAME_OBJECT and feeds ip_port
		// unchanged.
		final JTextField object_text = new JTextField(8);
		object_text.setText(UtilConstants.ComputingServer.NAME_OBJECT);
		final JButton beginServerButton = new JButton("启动运算服务器");
		final JButton stopServerButton = new JButton("停止服务器");
		beginServerButton.setEnabled(true);
		stopServerButton.setEnabled(false);

		beginServerButton.setBounds(10, 80, 80, 25);
		beginServerButton.setBackground(new Color(115, 161, 205));
		beginServerButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				UtilConstants.DatabaseServer.IP = ip_text.getText();//当连接数据集服务器IP地址修改后，立即更改Util类中IP地址数据
				// A port that is not an integer throws NumberFormatException here, before any
				// registry or lookup work happens.
				int gPort = Integer.parseInt(port_text.getText());
				UtilConstants.ComputingServer.PORT = gPort;//本运算服务器的端口
				String ip = "rmi://" + GetComputerInfo.getIP();
				
				String port = ":" + port_text.getText();
				ip_port = ip + port + "/" + object_text.getText();
				
				// 注册
				System.setProperty("java.rmi.server.hostname", GetComputerInfo.getIP());
				// java.rmi.server.hostname, set just above, decides the host written into stubs
				// exported after it, so it precedes creating and binding the remote object.
				try {
					// 创建注册表
					if (rg == null) {
						rg = LocateRegistry.createRegistry(gPort);
					}
					// The URL includes the port parsed above; for port 1099 it ends in
					// :1099/faceRecogComputingServer.
					String ip_port_computingServer = "rmi://" + GetComputerInfo.getIP() + ":" + gPort + "/" + "faceRecogComputingServer";
					System.out.println(ip_port_computingServer);
					IFaceRecogComputingServer faceRecogComputingServer = new FaceRecogComputingServerImpl();
					// rebind replaces any object already bound under this name instead of failing.
					Naming.rebind(ip_port_computingServer, faceRecogComputingServer);
					writeToTextArea("本运算服务器启动成功。。。");
				} catch (RemoteException ex) {
					writeToTextArea("连接数据服务器不成功, 请启动数据服务器。。。");
					ex.printStackTrace();
				} catch (MalformedURLException ex) {
					ex.printStackTrace();
				}
				// 启动/停止服务器监听按钮的enabled值分别设为false或true
				beginServerButton.setEnabled(false);
				// The buttons are swapped even when binding failed, so stop can still be pressed
				// to cancel the timer.
				stopServerButton.setEnabled(true);
				
				//连接数据库服务，并发送数据
				String ip_port_DatabaseServer = "rmi://"+UtilConstants.DatabaseServer.IP;
				ip_port_DatabaseServer += ":"+UtilConstants.DatabaseServer.PORT ;
				ip_port_DatabaseServer += "/"+"faceRecogDatabaseServer";
				
				// This record, with a login time and a null logout time, is also captured by the
				// timer task and sent again with the finished package list.
				ComputingServerInfo computingServerInfo = new ComputingServerInfo();
				computingServerInfo.setComputingServerName(GetComputerInfo.getUser());
				computingServerInfo.setComputingServerIP(GetComputerInfo.getIP());
				computingServerInfo.setComputingServerPort(gPort);
				computingServerInfo.setComputingServerObjectName("faceRecogComputingServer");
				/*设置时间*/
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String computingServerLoginTime = df.format(new Date());// new Date()为获取当前系统时间
				computingServerInfo.setComputingServerLoginTime(computingServerLoginTime);
				computingServerInfo.setComputingServerLogoutTime(null);
				
				try {
					// The stub is kept in the static field so that windowClosing knows the
					// database server was reached.
					faceRecogDatabaseServer = (IFaceRecogDatabaseServer) Naming.lookup(ip_port_DatabaseServer);
					faceRecogDatabaseServer.sendComputingServerInfoToDatabaseServer(computingServerInfo);//向数据服务器发送运算服务器信息
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				} catch (RemoteException e1) {
					e1.printStackTrace();
				} catch (NotBoundException e1) {
					e1.printStackTrace();
				}
				
				//*监控服务器cpu使用率
				//*使用率没超过则开启独立线程，复制图片
				// *开启独立线程，并行计算图片，
				// *计算完成后开启另一个线程复制图片，进入循环
				timerCpuRate = new Timer();
				// schedule with a period runs at fixed delay: first after 10 s, then 20 s after
				// each previous run. All runs share the single Timer thread, so a long tick (each
				// download or compute start sleeps 8 s) delays the next one but never overlaps it.
				timerCpuRate.schedule(new TimerTask() {
					@Override
					public void run()	
					{
				        System.gc();
						
						//服务器监控CPU使用率，若未超过，则开启并发子线程下载、计算
						MonitorComputerRunning monitorComputerRunning = new MonitorComputerRunning(false);
						// The CPU check runs on the cached pool, but result.get() below blocks
						// this timer thread until the check returns.
						Future<Boolean> result = exec.submit(monitorComputerRunning);//并行多线程CPU效率
						
						monitorComputerRunning = null ; 
						
						// Entries are matched by plain string equality with the local IP followed
						// by the port, such as :1099; an entry recorded under another host form or
						// port is ignored.
						String thisIpPort = GetComputerInfo.getIP()+":"+gPort;
						int len_computingServer = 0 ;
						try 
						{
							bCpuRate = result.get();
							System.out.println("\n*****bCpuRate: "+bCpuRate);
							if(bCpuRate&&(!curWorkFinised))
							{
								List<DataInfoPackage> list_dataInfoPackage = FileRelationMethod.readDataPackageXmlFile("dataInfoPackages.xml");
							   
							    int len = list_dataInfoPackage.size();
							    // An empty list ends the tick early; this return also skips the
							    // trailing System.gc().
							    if(len<=0)
							    {
							    	System.out.println("DataInfoPackage.xml don't exist!");
							    	return ;
							    }
							    
							    //查询属于本运算服务器的文件
							    for(int i=0;i<len;i++)
							    {
							    	// This first pass only counts this server's entries; the count
							    	// seeds both k and l.
							    	String sIpPort = list_dataInfoPackage.get(i).getIp_port_ComputingServer();
							    	if(thisIpPort.equals(sIpPort))
							    	{
							    		len_computingServer++ ;
							    	}
							    }
							    
							    // k counts own entries not yet downloaded: each downloaded one
							    // decrements it. With 3 own entries of which 2 are downloaded, k
							    // ends at 1 and the compute stage waits for a later tick.
							    int k = len_computingServer ;
							    //查询未下载的文件，没有下载文件，则启动线程下载
							    for(int i=0;i<len;i++)
							    {
							    	Boolean bIsDownload = list_dataInfoPackage.get(i).isDownloadImageFileFinised();
							    	String sIpPort = list_dataInfoPackage.get(i).getIp_port_ComputingServer();
							    	if(thisIpPort.equals(sIpPort))
							    	{
							    		if(!bIsDownload)
										{
											WorkThreadPool threadPool = new WorkThreadPool();
											// downloadImageFileWork takes no arguments, so it is
											// started once for each own entry not yet downloaded,
											// each start followed by an 8 s pause.
											threadPool.downloadImageFileWork();
											threadPool = null ;
											Thread.sleep(8000);
										}
										else
										{
											k--;
										}
							    	}
							    }
								
								// If no entry belongs to this server, the count is 0, so k and l
								// are both 0 and the completion stage runs with nothing to mark,
								// still rewriting the file and possibly sending it.
								if(k==0)
								{
									/*以下根据图片文件夹路径计算文件人脸数*/
								    int l = len_computingServer ;
								    //查询未计算的文件，则开启计算线程、计算下载文件夹内文件人脸
								    for(int i=0;i<len;i++)
								    {
								    	// l counts own entries not yet computed; each computed one
								    	// decrements it.
								    	Boolean bIsComputing = list_dataInfoPackage.get(i).isComputingImageFileFinised();
								    	String sIpPort = list_dataInfoPackage.get(i).getIp_port_ComputingServer();
								    	if(thisIpPort.equals(sIpPort))
								    	{
								    		if(!bIsComputing)//未计算完成，则执行计算
											{
								    			List<String> list_fileNameForDatabase = new ArrayList<>();
								    			/*获得本地运算图片路径*/
								    			String dir = System.getProperty("user.dir");
								    			
								    			// Images are read from the working directory, under
								    			// <databaseName>/img/<id>/.
								    			String path = dir+"/"+list_dataInfoPackage.get(i).getDatabaseName()+"/img"+"/"+list_dataInfoPackage.get(i).getId()+"/";
								    			System.out.println("path="+path);
								    			
								    			list_fileNameForDatabase = FileAndDirUtil.getFileList(path);
								    			
								    			String sdkNames[]={"虹软sdk","百度sdk"};
								    			
									    		// The SDK name must equal one of the two strings
									    		// exactly; an entry with any other name starts
									    		// nothing, is not counted down, and keeps l above 0.
									    		if(list_dataInfoPackage.get(i).getSdkName().equals(sdkNames[0]))
									    		{
													/*计算文件人脸数（虹软）*/
													WorkThreadPool threadPool = new WorkThreadPool();
													threadPool.computingImageFileFaceCountsWork(path,i,list_fileNameForDatabase);
													list_fileNameForDatabase = null ; 
													threadPool = null;
													Thread.sleep(8000);
													// break limits each tick to starting one
													// computation; since entry i was not counted down, l
													// stays above 0 and completion waits for a later
													// tick.
													break;
												}
												else if(list_dataInfoPackage.get(i).getSdkName().equals(sdkNames[1]))
												{
													/*计算文件人脸数（百度）*/
													WorkThreadPool threadPool = new WorkThreadPool();
													threadPool.computingImageFileFaceCountsWork1(path,i,list_fileNameForDatabase);
													list_fileNameForDatabase = null ; 
													threadPool = null;
													Thread.sleep(8000);
													break;
												}
											}
											else
											{
												l--;
											}
								    	}
								    }
								    
								  //本服务器的文件全部计算完成，则修改dataInfoPackage完成状态
								  if(l<=0)
								  {
									  /*修改dataInfoPackage.xml文件，设置完成状态*/
									    SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
										// l reaches 0 only when every own entry reports computing
										// finished; all entries completed in this tick share this
										// one finish time.
										String finishedTime = df2.format(new Date());// new Date()为获取当前系统时间
										
										for(int i=0;i<len;i++)
									    {
									    	Boolean bIsFinished = list_dataInfoPackage.get(i).isFinished();
									    	String sIpPort = list_dataInfoPackage.get(i).getIp_port_ComputingServer();
									    	if(thisIpPort.equals(sIpPort))
									    	{
									    		if(!bIsFinished)
												{
									    			// Entries that are already finished keep their
									    			// earlier finish time.
									    			list_dataInfoPackage.get(i).setFinished(true);
									    			list_dataInfoPackage.get(i).setFinishTime(finishedTime);
												}
									    	}
									    }
										
										// The write takes the lock object exposed by
										// FaceRecogComputingServerImpl, so it is serialized with
										// any other code holding that same lock.
										Lock lock2 = FaceRecogComputingServerImpl.lock; 
										lock2.lock();
										// The whole list, including other servers' entries, is
										// written back.
										FileRelationMethod.writeDataPackageXmlFile("dataInfoPackages.xml",list_dataInfoPackage);
										lock2.unlock();
										
										//远程调用数据服务器端方法，发送dataInfoPackages信息
										if(!bFileExist)//防止重复发送
										{
											System.out.println("以下代码，向数据服务器端发消息，并清空dataInfoPackages.xml文件*******************************************");
											String ip_port_databaseServer = "rmi://"+UtilConstants.DatabaseServer.IP;
											ip_port_databaseServer +=":"+UtilConstants.DatabaseServer.PORT ;
											ip_port_databaseServer += "/"+"faceRecogDatabaseServer";
											IFaceRecogDatabaseServer faceRecogDatabaseServer=null; 
											try {
												// This local variable shadows the static field, so
												// this lookup does not change what windowClosing
												// checks.
												faceRecogDatabaseServer = (IFaceRecogDatabaseServer)Naming.lookup(ip_port_databaseServer);
												
												//向数据服务器端发送当前运算完成文件
												bFileExist = faceRecogDatabaseServer.sendDataInfoPackagesXmlToDatabaseServer(computingServerInfo, list_dataInfoPackage);
											} catch (MalformedURLException e2) {
												e2.printStackTrace();
											} catch (RemoteException e2) {
												e2.printStackTrace();
											} catch (NotBoundException e2) {
												e2.printStackTrace();
											}
										}
								  }
								}
							    
							    list_dataInfoPackage = null;
							}
						}
						catch (InterruptedException e) 
						{
							// Interruption or a failure inside the CPU check is only printed; the
							// timer keeps its schedule.
							e.printStackTrace();
						}
						catch (ExecutionException e) 
						{
							e.printStackTrace();
						}
						
						System.gc();
					}
				}, 10000, 20000);
			}
		});
		panel.add(beginServerButton);

		stopServerButton.setBounds(10, 80, 80, 25);
		stopServerButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// 启动/停止服务器监听按钮的enabled值分别设为false或true
				beginServerButton.setEnabled(true);
				stopServerButton.setEnabled(false);
				// cancel stops future runs but lets a tick already in progress finish.
				timerCpuRate.cancel();
				try {
					// If unbind throws, the registry unexport below is skipped and rg keeps its
					// old value.
					Naming.unbind(ip_port);
					// With force set to true, the registry is unexported even while calls are in
					// progress.
					UnicastRemoteObject.unexportObject(rg, true);
					rg = null;
				} catch (Exception e1) {
					e1.printStackTrace();
				} // 解除绑定
				System.out.println("停止服务器: " + ip_port);
				
			}
		});
		panel.add(stopServerButton);

		frame.add(panel, BorderLayout.NORTH);

		JPanel panel3 = new JPanel();
		jta = new JTextArea("结果: ", 15, 75);
		jta.setEditable(false);
		jta.setLineWrap(true);
		jta.setForeground(Color.BLACK);
		jta.setFont(new Font("楷体", Font.BOLD, 16));
		jta.setBackground(new Color(206, 215, 222));

		JScrollPane jsp = new JScrollPane(jta);
		Dimension size = jta.getPreferredSize();
		jsp.setBounds(110, 90, size.width, size.height);
		panel3.add(jsp);

		frame.add(panel3, BorderLayout.SOUTH);
		
		//窗口监听器
		frame.addWindowListener(
				new WindowListener(){

					@Override
					public void windowOpened(WindowEvent e) {
						
					}

					// With EXIT_ON_CLOSE the frame passes this event to listeners before exiting,
					// so the remote logout call runs first and delays shutdown until it returns or
					// fails.
					@Override
					public void windowClosing(WindowEvent e) {
						//向数据服务器发送运算服务器关闭信息
						System.out.println("Windows closing!!!!!");
					
						//连接数据库服务，并发送数据
						if(faceRecogDatabaseServer==null)
						{
							// Without a stub from a successful start lookup, no logout is sent.
							return;
						}
						String ip_port_DatabaseServer = "rmi://"+UtilConstants.DatabaseServer.IP;
						ip_port_DatabaseServer += ":"+UtilConstants.DatabaseServer.PORT ;
						ip_port_DatabaseServer += "/"+"faceRecogDatabaseServer";
						
						ComputingServerInfo computingServerInfo = new ComputingServerInfo();
						computingServerInfo.setComputingServerName(GetComputerInfo.getUser());
						computingServerInfo.setComputingServerIP(GetComputerInfo.getIP());
						computingServerInfo.setComputingServerPort(UtilConstants.ComputingServer.PORT);
						computingServerInfo.setComputingServerObjectName("faceRecogComputingServer");
						/*设置时间*/
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String computingServerLogoutTime = df.format(new Date());// new Date()为获取当前系统时间
						computingServerInfo.setComputingServerLogoutTime(computingServerLogoutTime);
						// Login time is null here, mirroring the start record, which leaves the
						// logout time null.
						computingServerInfo.setComputingServerLoginTime(null);
						
						try {
							// The stub is looked up again rather than reused, so a database server
							// that was restarted can still be reached.
							faceRecogDatabaseServer = (IFaceRecogDatabaseServer) Naming.lookup(ip_port_DatabaseServer);
							faceRecogDatabaseServer.sendComputingServerClosingInfoToDatabaseServer(computingServerInfo);//向数据服务器发送运算服务器信息
						} catch (MalformedURLException e1) {
							e1.printStackTrace();
						} catch (RemoteException e1) {
							e1.printStackTrace();
						} catch (NotBoundException e1) {
							e1.printStackTrace();
						}
					}

					@Override
					public void windowClosed(WindowEvent e) {
						
					}

					@Override
					public void windowIconified(WindowEvent e) {
					}

					@Override
					public void windowDeiconified(WindowEvent e) {
						
					}

					@Override
					public void windowActivated(WindowEvent e) {
						
					}

					@Override
					public void windowDeactivated(WindowEvent e) {
						
					}
				});
		
		
		frame.setSize(600, 800);
		frame.setBounds(600, 200, 400, 100);
		// pack resizes the frame to its preferred size, replacing the sizes set above; only the
		// 600,200 location from setBounds remains.
		frame.pack();
		frame.setVisible(true);
	}
	public static void main(String[] args) {

		// This must run before createAndShowGUI, which puts this IP in the window title.
		UtilConstants.ComputingServer.IP=GetComputerInfo.getIP();
		
		/*启动Swing GUI 界面*/
		createAndShowGUI();
	}
	// 显示结果
	public static void writeToTextArea(String content) {
		// Each message goes on a new line after the text the area starts with.
		jta.append("\n" + content);
	}
}
