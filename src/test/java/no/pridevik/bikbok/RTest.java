/*
 * Walks every nested class of the generated R by reflection and checks each field against the
 * app's resources. For plain resource types, the entry name and the type name must match the
 * field. For styleable index fields, the array they index must hold the matching attr id.
 */
package no.pridevik.bikbok;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import java.lang.reflect.Field;

import no.pridevik.bikbok.host.AppTestCase;

import org.junit.Test;

public class RTest extends AppTestCase {

	@Test
	public void everyIdNamesItsResourceAndStyleablesHoldTheAttrIds() throws Exception {
		Resources res = app().getResources();
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				if (type == R.styleable.class) {
					if (field.getType() == int.class) {
						// The name is split only at its first underscore. So Foo_bar looks up
						// R.styleable.Foo and R.attr.bar, and any further underscores stay in the
						// attr name.
						String[] name = field.getName().split("_", 2);
						int[] attrs = (int[]) R.styleable.class.getField(name[0]).get(null);
						assertEquals(field.getName(), R.attr.class.getField(name[1]).getInt(null), attrs[field.getInt(null)]);
					}
				} else {
					int id = field.getInt(null);
					// Resource names may contain dots where field names have underscores, so the
					// entry name gets the same replacement before the comparison.
					assertEquals(field.getName(), res.getResourceEntryName(id).replace('.', '_'));
					assertEquals(field.getName(), type.getSimpleName(), res.getResourceTypeName(id));
				}
			}
		}
	}
}
