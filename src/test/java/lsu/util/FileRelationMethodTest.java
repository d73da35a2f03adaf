/*
 * Round-trips a DataInfoPackage with every instance field set to a non-default value through the
 * XML file, and checks that a missing file reads as an empty list.
 */
package lsu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import lsu.dataStructure.DataInfoPackage;
import lsu.dataStructure.DataPackageLocationEnum;
import lsu.dataStructure.FaceGenderAgeCounts;

public class FileRelationMethodTest {
	private static List<Field> fields() {
		List<Field> fields = new ArrayList<>();
		for (Class<?> c : new Class<?>[] { DataInfoPackage.class, FaceGenderAgeCounts.class }) {
			for (Field field : c.getDeclaredFields()) {
				// Static fields such as serialVersionUID are skipped; setAccessible lets the test
				// read and write package-private fields.
				if (!Modifier.isStatic(field.getModifiers())) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}

	@Test
	public void everyFieldSurvivesTheXmlFile() throws Exception {
		DataInfoPackage dataInfoPackage = new DataInfoPackage();
		int n = 1;
		for (Field field : fields()) {
			Class<?> type = field.getType();
			// Values must differ from defaults because the bean encoder leaves out properties
			// equal to them, so a zero or false would pass without being written.
			field.set(dataInfoPackage, type == int.class ? n++ : type == boolean.class ? true
					: type == String.class ? "值" + n++ : DataPackageLocationEnum.COMPUTING_SERVER);
		}
		List<DataInfoPackage> list = new ArrayList<>();
		list.add(dataInfoPackage);
		FileRelationMethod.writeDataPackageXmlFile("roundTrip.xml", list);

		List<DataInfoPackage> read = FileRelationMethod.readDataPackageXmlFile("roundTrip.xml");
		assertEquals(1, read.size());
		// A field added to either class changes this count of 28, so the test has to be revisited
		// along with the new field.
		assertEquals(28, fields().size());
		for (Field field : fields()) {
			assertEquals(field.getName(), field.get(dataInfoPackage), field.get(read.get(0)));
		}
	}

	@Test
	public void aMissingFileGivesAnEmptyList() {
		assertTrue(FileRelationMethod.readDataPackageXmlFile("noSuchFile.xml").isEmpty());
	}
}
