/*
 * Walks every field of each R inner class except styleable, looks up the id the packaged resources
 * give that name, and asserts the two are equal. More than 200 matches are required, so a lookup
 * that finds nothing cannot pass.
 */
package com.gallevex.byd_school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The ids that aapt gives the packaged resources are the ones the committed R.java compiles in. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void everyPackagedResourceHasItsRJavaId() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int checked = 0;
		for (Class<?> type : R.class.getClasses()) {
			if (type.getSimpleName().equals("styleable")) {
				continue;
			}
			for (Field f : type.getFields()) {
				// getIdentifier returns 0 for a name the packaged resources lack; such fields are
				// skipped and not counted.
				int byName = res.getIdentifier(f.getName(), type.getSimpleName(), "com.gallevex.byd_school");
				if (byName != 0) {
					assertEquals(type.getSimpleName() + "/" + f.getName(), f.getInt(null), byName);
					checked++;
				}
			}
		}
		assertTrue("resources checked: " + checked, checked > 200);
	}
}
