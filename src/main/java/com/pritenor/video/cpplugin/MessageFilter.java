package com.pritenor.video.cpplugin;

/***
 * 消息过滤器，主要用来过滤特定类型的消息实例。
 */
public interface MessageFilter {

    /***
     * 判断是否接受该消息。
     *
     * @param task 消息实例
     * @return 是否接受
     */
    boolean accept(PluginMessage task);
}
