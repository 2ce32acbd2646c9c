// Stands for the plugin framework's task payload (android.compact.impl.TaskPayload), which no registry serves: the data a message between the host and a plugin carries.
package android.compact.impl;

import java.io.Serializable;

/**
 * What one message between the host and a plugin carries: the plugin it concerns (its identify,
 * the content provider's id), where it goes (the host or that plugin), the action, and the data as
 * text (JSON by convention).
 */
public class TaskPayload implements Serializable {

    /** The target of a payload meant for the host. */
    public static final String TARGET_HOST = "host";

    private String identify;
    private String target;
    private String action;
    private String data;
    private long time;

    public TaskPayload() {
        time = System.currentTimeMillis();
    }

    public TaskPayload(String identify, String target, String action, String data) {
        this();
        this.identify = identify;
        this.target = target;
        this.action = action;
        this.data = data;
    }

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public boolean isForHost() {
        return TARGET_HOST.equals(target);
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /** When the payload was made (epoch ms). */
    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "TaskPayload{identify=" + identify + ", target=" + target + ", action=" + action + ", data=" + data + "}";
    }
}
