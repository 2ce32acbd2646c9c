package com.pritenor.video.cpplugin;

import java.io.Serializable;

/**
 * 插件方法名称
 */
public interface PluginMethod extends Serializable {

    /**
     * 获取插件信息
     */
    String METHOD_GET_PLUGIN_INFOS = "getPluginInfos";

    /**
     * 向宿主发送消息
     */
    String METHOD_SEND_MESSAGES_TO_HOST = "sendMessagesToHost";
}
