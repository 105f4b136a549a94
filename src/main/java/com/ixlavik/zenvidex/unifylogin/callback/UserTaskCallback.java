package com.ixlavik.zenvidex.unifylogin.callback;

import com.ixlavik.zenvidex.unifylogin.bean.Tasktype;
import com.ixlavik.zenvidex.unifylogin.bean.UserInfo;

/**
 * 统一账号任务完成回调
 */
public interface UserTaskCallback {

    /**
     * 用户任务完成，上报该信息
     *
     * @param userInfo        用户信息
     * @param tasktype        任务类型
     * @param currentProgress 当前进度
     * @param totalProgress   总进度
     */
    void taskComplete(UserInfo userInfo, Tasktype tasktype, double currentProgress, double totalProgress);

    /**
     * 任务转移
     *
     * @param type     转移类型
     * @param data     转移数据
     * @param listener 结果回调
     */
    void taskTransfer(Tasktype.TaskTransferType type, Object data, UnifyListener listener);
}
