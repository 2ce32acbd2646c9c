/*
 * Pairs a task payload with the pipe it belongs to. recycle offers the message back into that
 * pipe, so a pipe must be set before recycle is called.
 */
package com.pritenor.video.cpplugin;

import android.compact.impl.TaskPayload;

public class PluginMessage {

    MessagePipe pipe;

    TaskPayload payload;

    public PluginMessage() {
    }

    public PluginMessage(MessagePipe pipe, TaskPayload payload) {
        this();
        this.pipe = pipe;
        this.payload = payload;
    }

    /**
     * 将消息重新放回所属的管道
     */
    public void recycle() {
        pipe.offer(this);
    }

    public TaskPayload getPayload() {
        return payload;
    }

    public void setPayload(TaskPayload payload) {
        this.payload = payload;
    }

}
