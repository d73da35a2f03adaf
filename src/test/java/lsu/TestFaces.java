/*
 * Builds a small labelled image set for tests: five tiny PNGs drawn as coloured bars, plus
 * matching gender and age label text with one label per image in file-name order.
 */
package lsu;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

//测试图片：五个图片及其标签（按文件名排序）
public class TestFaces {
	//30岁男性，70岁女性，无人脸，两个人脸，性别未知的100岁灰色人脸
	public static final String GENDER = "0\n1\n0\n0\n1\n";
	/**
	 * Each label string has five lines, one per image in name order from a_ to e_.
	 */
	public static final String AGE = "0\n1\n0\n0\n1\n";

	//删除上次运行留下的文件夹
	public static void delete(String dir) throws IOException {
		if (new File(dir).exists()) {
			try (Stream<Path> paths = Files.walk(Paths.get(dir))) {
				// Deepest paths come first, so each file is deleted before the folder that holds
				// it.
				paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			}
		}
	}

	public static void writeFaces(String dir) throws IOException {
		delete(dir);
		new File(dir).mkdirs();
		//逆序写入，文件夹的列表顺序与文件名顺序不同
		write(dir + "/e_grey.png", new Color(100, 100, 100), 5, 14);
		write(dir + "/d_two.png", new Color(10, 20, 200), 2, 6, 12, 16);
		write(dir + "/c_black.png", Color.BLACK);
		write(dir + "/b_woman.png", new Color(200, 70, 50), 5, 14);
		write(dir + "/a_man.png", new Color(50, 30, 200), 5, 14);
	}

	//20x10的黑色图片，每对x为一条该颜色的竖条（一个人脸）
	private static void write(String path, Color color, int... bars) throws IOException {
		BufferedImage image = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
		Graphics graphics = image.getGraphics();
		graphics.setColor(color);
		for (int i = 0; i < bars.length; i += 2) {
			// Width is x2 - x1 + 1, so both ends are inclusive: the pair 5, 14 fills columns 5 to
			// 14, ten pixels.
			graphics.fillRect(bars[i], 0, bars[i + 1] - bars[i] + 1, 10);
		}
		ImageIO.write(image, "png", new File(path));
	}
}
