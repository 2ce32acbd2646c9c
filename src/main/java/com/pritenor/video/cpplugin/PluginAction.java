/*
 * Shared string keys for plugin interaction: the action parameter name and its two action values.
 */
package com.pritenor.video.cpplugin;

import java.io.Serializable;

/**
 * 插件交互过程交换的上下文参数
 */
public interface PluginAction extends Serializable {

    String NAME = "action";

    /**
     * 获取标识
     */
    String ACTION_GET_IDENTIFY = "getIdentify";

    /**
     * 设置任务载荷
     */
    String ACTION_SET_TASK_PAYLOAD = "setTaskPayload";

}
