// Stands for the Weibo SDK's text of a shared message (com.sina.weibo.sdk.api.TextObject), which no registry serves.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
