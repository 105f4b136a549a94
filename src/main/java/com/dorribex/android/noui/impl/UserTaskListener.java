/*
 * Passes task callbacks from the login library to handlers held in static fields of
 * UnifyloginPlugin. taskComplete sends the task name, progress and proportion as a JSON string to
 * userTaskHandler. taskTransfer stores the library's UnifyListener in
 * UnifyloginPlugin.unifyListener and forwards getPlayerInfo payloads to taskTransferHandler. When
 * a handler is unset, only a tip is shown and nothing is delivered.
 */
package com.dorribex.android.noui.impl;

import com.ixlavik.zenvidex.unifylogin.bean.Tasktype;
import com.ixlavik.zenvidex.unifylogin.bean.UserInfo;
import com.ixlavik.zenvidex.unifylogin.callback.UnifyListener;
import com.ixlavik.zenvidex.unifylogin.callback.UserTaskCallback;
import com.dorribex.android.noui.bean.TasktypeInfo;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;

import org.json.JSONException;
import org.json.JSONObject;

final class UserTaskListener implements UserTaskCallback {

    final UnifyloginPlugin plugin;

    UserTaskListener(UnifyloginPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void taskComplete(UserInfo userInfo, Tasktype tasktype, double progress,
            double proportion) {
        // tasktype.name() is read before any check, so a null tasktype throws here.
        plugin.showTips("onInitialize setmUserTaskCallback tasktype = " + tasktype.name() +
                "   progress = " + progress + "   proportion = " + proportion);
        TasktypeInfo taskTypeInfo = new TasktypeInfo();
        taskTypeInfo.tasktypeName = tasktype.name();
        taskTypeInfo.progress = progress;
        taskTypeInfo.proportion = proportion;


        PluginResult result = null;
        if (UnifyloginPlugin.userTaskHandler != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("tasktypeName", tasktype.name());
                jsonObject.put("progress", progress);
                jsonObject.put("proportion", proportion);

                plugin.showTips("showUserCenter setmUserTaskCallback taskHandlerUnity  " + jsonObject.toString());

                // The payload is a JSON string: for example, progress 0.5 and proportion 1.0 give
                // "progress":0.5 and "proportion":1.0 alongside the task name.
                result = new PluginResult(Status.OK, jsonObject.toString());

                UnifyloginPlugin.userTaskHandler.onHandlePluginResult(result);


            } catch (JSONException e) {
                // If building the JSON fails, only a tip is shown and the handler receives
                // nothing.
                plugin.showTips("showUserCenter setmUserTaskCallback JSONException ");
            }
        } else {
            plugin.showTips("showUserCenter setmUserTaskCallback taskHandlerUnity is null   ");
        }

    }

    @Override
    public void taskTransfer(Tasktype.TaskTransferType type, Object object,
            UnifyListener unifyListener) {


        plugin.showTips("taskTransfer.type: " +type +" /object: "+object);

        // The listener is stored before the handler check, so every call replaces it, even when no
        // handler is set.
        UnifyloginPlugin.unifyListener = unifyListener;
        if (UnifyloginPlugin.taskTransferHandler != null) {
            PluginResult result;
            // Only getPlayerInfo is forwarded, as object.toString(); other transfer types reach no
            // handler.
            if (type == Tasktype.TaskTransferType.getPlayerInfo) {
                result = new PluginResult(Status.OK, object.toString());
                UnifyloginPlugin.taskTransferHandler.onHandlePluginResult(result);
            }
        }else{
            plugin.showTips("taskTransfer.taskTransferHandlerUnity is null ");
        }
    }
}
