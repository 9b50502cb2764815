package com.gallevex.byd_school;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/** Starts the stub server before any test runs, so that Consts.baseUrlLocal points at it (see pom.xml). */
public class StubServerListener extends RunListener {
	@Override
	public void testRunStarted(Description description) {
		TestSupport.server();
	}
}
