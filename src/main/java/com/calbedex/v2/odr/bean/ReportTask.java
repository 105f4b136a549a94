/*
 * Mutable record of one queued HTTP report: row id, method, url, header and params strings, a
 * success flag and an attempt count. The public fields and the accessors reach the same values.
 */
package com.calbedex.v2.odr.bean;

/**
 * 上传任务类
 */
public class ReportTask {
	public int recordId;
	public String method;
	public String url;
	public String requestHead;
	public String requestParams;

	public boolean reportSucceed;
	/**
	 * A new task starts at 0 attempts.
	 */
	public int reportCount = 0;

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ReportTask) {
			ReportTask task = (ReportTask) obj;
			// Equality is decided only by comparing hashCode values, so any change to hashCode
			// changes which tasks match in calls such as List.contains or remove.
			return (hashCode() == task.hashCode());
		} else {
			return false;
		}
	}

	public String getMethod() {
		return method;
	}

	public int getRecordId() {
		return recordId;
	}

	public int getReportCount() {
		return reportCount;
	}

	public boolean getReportSucceed() {
		return reportSucceed;
	}

	public String getRequestHead() {
		return requestHead;
	}

	public String getRequestParams() {
		return requestParams;
	}

	public String getUrl() {
		return url;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	public void setReportCount(int reportCount) {
		this.reportCount = reportCount;
	}

	public void setReportSucceed(boolean reportSucceed) {
		this.reportSucceed = reportSucceed;
	}

	public void setRequestHead(String requestHead) {
		this.requestHead = requestHead;
	}

	public void setRequestParams(String requestParams) {
		this.requestParams = requestParams;
	}


	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		// The output leaves out reportSucceed and reportCount, for example {recordId:3 method:POST
		// url:... requestHead:null requestParams:null}.
		StringBuffer strBuff = (new StringBuffer())
				.append("{")
				.append("recordId:" + recordId)
				.append(" method:" + method)
				.append(" url:" + url)
				.append(" requestHead:" + requestHead)
				.append(" requestParams:" + requestParams)
				.append("}");
		return strBuff.toString();
	}
}
