// Stands for the WeChat open SDK's request base (com.tencent.mm.opensdk.modelbase.BaseReq), which no registry serves.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    /** Names the request, so its answer can be matched to it. */
    public String transaction;
}
