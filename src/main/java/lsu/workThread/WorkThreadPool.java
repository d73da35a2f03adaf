/*
 * Submits download and face-counting tasks to one cached thread pool and returns their Futures, so
 * callers can wait for them or check completion.
 */
package lsu.workThread;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

//下载、计算任务的线程池
public class WorkThreadPool {
	/**
	 * Static, so every WorkThreadPool instance shares these threads: creating an instance per call
	 * adds none, and idle threads are reclaimed by the cached pool.
	 */
	private static final ExecutorService pool = Executors.newCachedThreadPool();

	//下载一个属于本运算服务器的数据包
	public Future<?> downloadImageFileWork() {
		return pool.submit(new DownLoadOneDataPackageImageFileFromDatabaseServer("downloadImageFileWork"));
	}

	//计算文件人脸数（虹软）
	public Future<?> computingImageFileFaceCountsWork(String path, int id, List<String> list_fileNameForDatabase) {
		return pool.submit(new ComputingFaceRecogFRR("computingImageFileFaceCountsWork" + id, path, id, list_fileNameForDatabase));
	}

	//计算文件人脸数（百度）
	public Future<?> computingImageFileFaceCountsWork1(String path, int id, List<String> list_fileNameForDatabase) {
		return pool.submit(new ComputingFaceRecogFRR1("computingImageFileFaceCountsWork1" + id, path, id, list_fileNameForDatabase));
	}
}
