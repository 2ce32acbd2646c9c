/*
 * Fans each plugin message out to each currently registered pipe, and each pipe applies its own
 * filter and queue. createPipe builds a pipe and registers it, and removePipe unregisters it. The
 * concurrent queue lets dispatch iterate while other threads add or remove pipes. The hub also
 * holds a timeout that cannot go below 5000 milliseconds.
 */
package com.pritenor.video.cpplugin;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 插件消息中心
 */
public class MessageHub {

    protected final ConcurrentLinkedQueue<MessagePipe> pipes = new ConcurrentLinkedQueue<MessagePipe>();

    private long timeout = 5000;

    /**
     * 构造函数，实例化携带超时信息的总线
     *
     * @param to 超时设置
     */
    public MessageHub(long to) {
        // Values below 5000, including zero or negative ones, are raised to 5000, so 2000 becomes
        // 5000 and 8000 stays 8000.
        timeout = to < 5000 ? 5000 : to;
    }

    /**
     * 获取超时设置，单位毫秒
     *
     * @return 超时值
     */
    public long getTimeout() {
        return timeout;
    }

    /**
     * 创建新的消息管道
     *
     * @param filter 消息过滤器
     * @return 新的消息管道
     */
    public MessagePipe createPipe(MessageFilter filter) {
        MessagePipe pipe = new MessagePipe(this, filter);
        pipes.add(pipe);
        return pipe;
    }

    /**
     * 将消息分发到所有管道中
     *
     * @param task 任务载荷
     */
    public void dispatch(PluginMessage task) {
        if (null != task) {
            for (MessagePipe pipe : pipes) {
                pipe.offer(task);
            }
        }
    }

    /**
     * 移除一个消息管道
     *
     * @param pipe 管道实例
     */
    public void removePipe(MessagePipe pipe) {
        try {
            pipes.remove(pipe);
        } catch (Throwable e) {
        	e.printStackTrace();
        }
    }

    /**
     * 获取有效的超时值
     *
     * @return 超时值
     */
    public long getValidTimeout() {
        return timeout >= 5000 ? timeout : 5000;
    }
}
