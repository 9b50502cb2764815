package com.gallevex.byd_school;

import static org.junit.Assert.assertEquals;

import com.gallevex.byd_school.utils.FuncUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void login() {
		String name = TestSupport.loginNewUser();
		assertEquals(name, FuncUtil.getUserName(RuntimeEnvironment.getApplication()));
	}
}
