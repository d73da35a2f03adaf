/*
 * Samples system-wide CPU load once per call and reports whether it is below the configured
 * threshold, for use as a Callable task.
 */
package lsu.workThread;

import java.lang.management.ManagementFactory;
import java.util.concurrent.Callable;

import com.sun.management.OperatingSystemMXBean;

import lsu.constants.UtilConstants;

//监控本机CPU使用率：低于UtilConstants.Public.CpuRatio时为true
public class MonitorComputerRunning implements Callable<Boolean> {
	private Boolean bCpuRate;

	public MonitorComputerRunning(Boolean bCpuRate) {
		this.bCpuRate = bCpuRate;
	}

	@Override
	public Boolean call() {
		OperatingSystemMXBean os = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		// getCpuLoad gives 0.0 to 1.0, so 0.35 becomes 35.0, which passes if CpuRatio is 50.
		double cpuRatio = os.getCpuLoad() * 100;
		System.out.println("CPU使用率: " + cpuRatio + "%");
		bCpuRate = cpuRatio < UtilConstants.Public.CpuRatio;
		return bCpuRate;
	}
}
