/*
 * Buffers messages for one consumer. The hub calls offer, which drops null or filter-rejected
 * messages and adds the rest at the head. poll, pollTimed and take remove from the tail, so
 * messages come out oldest first. All queue access is synchronized on the pipe, and the notifyAll
 * in offer wakes consumers waiting in pollTimed or take. At 65536 queued messages, offer discards
 * the oldest one before adding the new one. close unregisters the pipe from its hub once; a pipe
 * built without a hub is never registered.
 */
package com.pritenor.video.cpplugin;

import java.util.LinkedList;

public class MessagePipe {

    private static final int MAX_QUEUE_SIZE = 65536;

    private MessageHub hub;

    private MessageFilter filter;

    private boolean closed = false;

    private LinkedList<PluginMessage> packets;

    public MessagePipe() {
        packets = new LinkedList<PluginMessage>();
    }

    public MessagePipe(MessageHub msgHub, MessageFilter filter) {
        this.hub = msgHub;
        this.filter = filter;
        packets = new LinkedList<PluginMessage>();
    }

    /**
     * 按限定的超时时间毫秒数取数据
     *
     * @param timeout 超时时间
     * @return 数据实例
     */
    public synchronized PluginMessage pollTimed(long timeout) {
        PluginMessage text;

        if (packets.isEmpty()) {
            long start = System.currentTimeMillis();
            long now = start;
            long timeLeft;
            try {
                // The remaining time is recomputed after each wake-up, so an early wake-up only
                // waits out the rest; for example, with a 5000 ms timeout and a wake at 3000 ms,
                // it waits 2000 more.
                while (packets.isEmpty()
                        && (timeLeft = (timeout - (now - start))) > 0) {
                    wait(timeLeft);
                    now = System.currentTimeMillis();
                }
            } catch (Exception ex) {
                // An interrupt restores the thread's interrupt flag and then falls through,
                // returning a queued message or null.
                Thread.currentThread().interrupt();
            }
            text = packets.isEmpty() ? null : packets.removeLast();
        } else {
            text = packets.removeLast();
        }

        return text;
    }

    MessageFilter getFilter() {
        return filter;
    }

    /**
     * 向管道注入消息实例，如果满足订阅的条件则会添加到集合中去。
     *
     * @param payload 消息实例
     */
    protected synchronized void offer(PluginMessage payload) {
        if (payload == null || (filter != null && !filter.accept(payload)))
            return;

        // 队列已满时丢弃最早的消息
        if (packets.size() == MAX_QUEUE_SIZE) {
            packets.removeLast();
        }

        packets.addFirst(payload);
        notifyAll();
    }

    /**
     * 获取消息，无阻塞
     *
     * @return 消息实例
     */
    public synchronized PluginMessage poll() {
        return packets.isEmpty() ? null : packets.removeLast();
    }

    /**
     * 获取消息，在没有消息到来之前会引起线程的阻塞。
     *
     * @return 消息实例
     */
    public synchronized PluginMessage take() {
        // This blocks with no timeout; an interrupt ends the wait with null, and the thread keeps
        // its interrupt status.
        while (packets.isEmpty()) {
            try {
                wait();
            } catch (Exception ex) {
                Thread.currentThread().interrupt();
                return null;
            }
        }

        return packets.removeLast();
    }

    public void close() {
        if (!this.closed && this.hub != null) {
            this.closed = true;
            hub.removePipe(this);
        }
    }

}
