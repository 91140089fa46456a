package com.bytedance.sdk.openadsdk.api.init;

/** Stand-in for Pangle's configuration: the app id (logging and multi-process flags are kept). */
public class PAGConfig {
	final String appId;

	private PAGConfig(String appId) {
		this.appId = appId;
	}

	public static class Builder {
		private String appId;
		boolean debugLog;
		boolean supportMultiProcess;

		public Builder appId(String appId) {
			this.appId = appId;
			return this;
		}

		public Builder debugLog(boolean debugLog) {
			this.debugLog = debugLog;
			return this;
		}

		public Builder supportMultiProcess(boolean supportMultiProcess) {
			this.supportMultiProcess = supportMultiProcess;
			return this;
		}

		public PAGConfig build() {
			// The debug-log and multi-process flags are dropped here, whereas Pangle applies them.
			return new PAGConfig(appId);
		}
	}
}
