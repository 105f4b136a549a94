package com.s1.lib.plugin.interfaces;

public interface ServicePluginInterface extends PluginInterface {
	public static interface DownloadListener2 {
		void onDownloadStart();

		void onDownloadProgress();

		void onDownloadComplete();

		void onDownloadError();

		void onDownloadCancel();
	}

	
	public void startService();
	/**
	 * 广告统计
	 * 
	 * @param enumType
	 *            统计类型
	 * @param accountId
	 */
	public void adAnalysis(int enumType, String accountId);

	/**
	 * 广告统计
	 * 
	 * @param enumType
	 *            统计类型
	 * @param accountId
	 * @param parmas
	 */
	public void adAnalysis(int enumType, String accountId, String parmas);

	/**
	 * 开始下载
	 * 
	 * @param fileDesc
	 * @param fileName
	 */
	public void download(final String yousuUrl, final String fileDesc,
			final String fileName, final int downloadId, final String fileType,
			String dir);

	/**
	 * 开始下载
	 * 
	 * @param yousuUrl
	 * @param fileDesc
	 * @param fileName
	 * @param downloadId
	 * @param fileType
	 * @param iconId
	 * @param dir
	 */
	public void download(final String yousuUrl, final String fileDesc,
			final String fileName, final int downloadId, String fileType,
			int iconId, String dir);

	/**
	 * 设置下载的监听
	 * 
	 * @param customerDownloadFrame
	 *            : 实现了DownloadListener2接口的对象
	 */
	public void registerDownloadListener(DownloadListener2 customerDownloadFrame);

	/**
	 * 计费统计
	 * 
	 * @param orderId
	 *            订单号
	 * @param payMoney
	 *            :商品的支付金额
	 */
	public void recordPayment(String orderId, String payMoney);

	/**
	 * 更新游戏日志
	 */
	public void updateGameLog(String loInfo, String areaPosition,
			String gameName, String gameSrvr);

	/**
	 * 推送
	 */
	public void push(int serPort, String isPushAd, String serIp,
			String userName, String password);
}
